/*
 * Shows a wanted person's name and summary from the two string extras that WantedManListActivity
 * puts in the intent.
 */
package com.miberen.activity.pworkpublish;

import android.view.View;
import android.widget.TextView;

import com.miberen.R;
import com.miberen.activity.base.BaseActivity;

public class WantedManDetailActivity extends BaseActivity {

	@Override
	protected void initialize() {
		setTopTitle(R.string.wanted_man_detail);
		// Both keys are set by the list screen's click handler when the row item is a String
		// array.
		String name = getIntent().getExtras().getString("EK_WANTED_MAN_NAME");
		String summary = getIntent().getExtras().getString("EK_WANTED_MAN_SUMMARY");
		TextView tvName = (TextView) findViewById(R.id.tv_name_value_layout_wanted_man_detail);
		TextView tvSummary = (TextView) findViewById(R.id.tv_summary_value_layout_wanted_man_detail);
		tvName.setText(name);
		tvSummary.setText(summary);
	}

	@Override
	protected View getContentView() {
		return inflateView(R.layout.layout_wanted_man_detail, null);
	}

}
