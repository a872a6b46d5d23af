/*
 * Strips every character that is not an ASCII letter or digit from the watched EditText after each
 * edit, then moves the cursor to the end if anything was removed.
 */
package com.miberen.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 只允许输入字母和数字
 */
public class CustomTextWatcherCharNum implements TextWatcher {

	private EditText editText;

	public CustomTextWatcherCharNum(EditText editText) {
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String text = s.toString().replaceAll("[^0-9A-Za-z]", "");
		if (!text.equals(s.toString())) {
			// setText fires afterTextChanged again, but that pass finds nothing to strip, so the
			// equality check ends the recursion.
			editText.setText(text);
			editText.setSelection(text.length());
		}
	}
}
