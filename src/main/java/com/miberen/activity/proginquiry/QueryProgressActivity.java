/*
 * Asks for a serial number and opens the progress detail screen when the field is non-empty; an
 * empty field shows an error instead. The typed value is only tested for emptiness and is not
 * passed on to the detail screen.
 */
package com.miberen.activity.proginquiry;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.miberen.R;
import com.miberen.activity.base.BaseActivity;
import com.miberen.util.Utils;

public class QueryProgressActivity extends BaseActivity {

	private EditText edtCode;

	@Override
	protected void initialize() {
		setTopTitle(R.string.query_progress);
		edtCode = (EditText) findViewById(R.id.edt_code_layout_query_progress);
		initBtnQueryProgressClickListener();
	}

	private void initBtnQueryProgressClickListener() {
		ImageButton ibQuery = (ImageButton) findViewById(R.id.ib_query_layout_query_progress);
		ibQuery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No trim is applied, so input made only of spaces counts as entered.
				if (edtCode.getText().toString().equals("")) {
					Utils.showError(QueryProgressActivity.this, "请输入流水号!");
				} else {
					gotoActivity(ProgressDetailActivity.class);
				}
			}
		});
	}

	@Override
	protected View getContentView() {
		return inflateView(R.layout.layout_query_progress, null);
	}

}
