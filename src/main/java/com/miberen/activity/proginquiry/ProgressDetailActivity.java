/*
 * Shows a progress-detail screen whose code, name, progress and query-date fields are filled with
 * fixed literal values; nothing from the caller is read.
 */
package com.miberen.activity.proginquiry;

import android.view.View;
import android.widget.TextView;

import com.miberen.R;
import com.miberen.activity.base.BaseActivity;

public class ProgressDetailActivity extends BaseActivity {
	
	@Override
	protected void initialize() {
		setTopTitle(R.string.progress_detail);
		TextView tvCode = (TextView) findViewById(R.id.tv_code_value_layout_progress_detail);
		TextView tvName = (TextView) findViewById(R.id.tv_name_value_layout_progress_detail);
		TextView tvProgress = (TextView) findViewById(R.id.tv_progress_value_layout_progress_detail);
		TextView tvQueryDate = (TextView) findViewById(R.id.tv_date_value_layout_progress_detail);
		// These texts are constants, so every query shows the same record, whatever serial number
		// was typed on the query screen.
		tvCode.setText("12345");
		tvName.setText("张三");
		tvProgress.setText("审核中");
		tvQueryDate.setText("2013-03-12");
	}
	
	@Override
	protected View getContentView() {
		return inflateView(R.layout.layout_progress_detail, null);
	}
}
