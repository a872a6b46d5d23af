/*
 * A TextView styled as a spinner that opens a PopupWindow holding a ListView below itself when
 * clicked and shows the chosen row as its text. Either setAdapter fills the list and shows item 0
 * as the starting text. A row click replaces the text, notifies the ITextChangeListener only when
 * the text actually changed, and closes the popup, which also closes on a second click or when the
 * view loses focus.
 */
package com.miberen.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miberen.R;

import java.util.ArrayList;
import java.util.List;

public class CustomDropDownSpinner extends TextView {

	private Drawable drawableRight;
	private PopupWindow dropDownWindow;
	private ITextChangeListener listener;
	private ListView dropDownListView;

	public CustomDropDownSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The popup and its ListView must exist before initListener, which attaches the row click
		// listener to dropDownListView.
		initDropDownWindow();

		setFocusable(true);
		setClickable(true);

		drawableRight = context.getResources().getDrawable(
				R.drawable.down_arrow);
		// setCompoundDrawables draws only within the drawable's bounds, so the arrow is given its
		// intrinsic size first.
		drawableRight.setBounds(0, 0, drawableRight.getIntrinsicWidth(),
				drawableRight.getIntrinsicHeight());
		setCompoundDrawables(null, null, drawableRight, null);

		setBackgroundResource(R.drawable.bg_spinner_light_normal);
		setPadding(10, 0, 10, 0);

		initListener();
	}

	public CustomDropDownSpinner(Context context) {
		this(context, null);
	}

	public void setAfterTextChangedListener(ITextChangeListener listener) {
		this.listener = listener;
	}

	private void initDropDownWindow() {
		View dropDownWindowView = LayoutInflater.from(getContext()).inflate(
				R.layout.layout_drop_down_list_view, null);
		dropDownListView = (ListView) dropDownWindowView
				.findViewById(R.id.lv_main_layout_drop_down_list_view);
		dropDownWindow = new PopupWindow(dropDownWindowView);
		dropDownWindow.setFocusable(true);
		Drawable drawable = getResources().getDrawable(R.drawable.bg_trasparent);
		dropDownWindow.setBackgroundDrawable(drawable);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// super.onTouchEvent still runs so the click listener fires; returning true keeps this
		// view receiving the rest of each gesture, which lets ACTION_UP restore the normal
		// background.
		super.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setBackgroundResource(R.drawable.bg_spinner_light_pressed);
			break;
		case MotionEvent.ACTION_UP:
			setBackgroundResource(R.drawable.bg_spinner_light_normal);
			break;
		}
		return true;
	}

	@Override
	public boolean isInEditMode() {
		return true;
	}

	public void initListener() {
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleDropDownWindow();
			}
		});

		setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (v.equals(CustomDropDownSpinner.this) && !hasFocus) {
					dismissDropDownWindowIfIsShowing();
				}
			}
		});

		dropDownListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A String item is shown as is and any other non-null item by its toString; a null
				// item leaves the text unchanged.
				Object obj = parent.getItemAtPosition(position);
				// The old text is captured first so that picking the row already shown, such as
				// clicking A while A is displayed, closes the popup without notifying the
				// listener.
				String textOriginal = getText().toString();
				if (obj instanceof String) {
					customSetText((String) obj);
				} else {
					if (obj != null) {
						customSetText(obj.toString());
					}
				}
				if (CustomDropDownSpinner.this.listener != null
						&& !textOriginal
								.equals(CustomDropDownSpinner.this.getText()
										.toString())) {
					CustomDropDownSpinner.this.listener
							.doAfterTextChange(getText().toString());
				}
				dismissDropDownWindowIfIsShowing();
			}
		});
	}

	private void toggleDropDownWindow() {
		if (dropDownWindow.isShowing()) {
			dropDownWindow.dismiss();
		} else {
			// The popup matches the spinner's current width, and its height is derived from the
			// spinner's own height rather than from the rows.
			int width = getWidth();
			int height = getHeight();
			dropDownWindow.setWidth(width);
			// Fewer than 4 items gives a height of four rows, for example 40 px × 4 = 160.
			// Otherwise the height is (height + 8) × 5, for example (40 + 8) × 5 = 240. With no
			// adapter set the list counts as empty.
			if (dropDownListView.getAdapter() == null
					|| dropDownListView.getAdapter().getCount() < 4) {
				dropDownWindow.setHeight(height * 4);
			} else {
				dropDownWindow.setHeight((height + 8) * 5);
			}
			
			dropDownWindow.showAsDropDown(CustomDropDownSpinner.this);
		}
	}

	private void dismissDropDownWindowIfIsShowing() {
		if (dropDownWindow.isShowing()) {
			dropDownWindow.dismiss();
		}
	}

	private void customSetText(String value) {
		setText(value);
	}

	public void setAdapter(String[] dropDownList) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < dropDownList.length; i++) {
			list.add(dropDownList[i]);
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
				R.layout.layout_simple_text_view, android.R.id.text1, list);
		this.dropDownListView.setAdapter(adapter);

		setDefaultValueAfterSetAdatper();
	}

	public void setAdapter(BaseAdapter adapter) {
		this.dropDownListView.setAdapter(adapter);

		setDefaultValueAfterSetAdatper();
	}

	/**
	 * Shows item 0 as the initial text, or blank for an empty adapter.
	 */
	private void setDefaultValueAfterSetAdatper() {
		// Both setAdapter overloads set an adapter before calling this, so getAdapter is not null
		// here.
		Object object = this.dropDownListView.getAdapter().getCount() > 0
				? this.dropDownListView.getAdapter().getItem(0) : null;
		String content = "";
		if (object instanceof String) {
			content = (String) object;
		} else {
			if (object != null) {
				content = object.toString();
			}
		}
		setText(content);
	}

	/**
	 * Leading and trailing spaces are trimmed, so the result can differ from getText().
	 */
	public String getSelectedString() {
		return getText().toString().trim();
	}

	/**
	 * Called only after a row click changes the text; the default text set by setAdapter does not
	 * call it.
	 */
	public interface ITextChangeListener {
		public void doAfterTextChange(String text);
	}

}
