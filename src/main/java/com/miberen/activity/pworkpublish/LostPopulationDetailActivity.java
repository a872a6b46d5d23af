/*
 * Shows one person's name, sex and age from the string array that LostPopulationListActivity
 * passes under EK_NAME_LOST_POPULATION_INFO.
 */
package com.miberen.activity.pworkpublish;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.miberen.R;
import com.miberen.activity.base.BaseActivity;

public class LostPopulationDetailActivity extends BaseActivity {

	@Override
	protected void initialize() {
		setTopTitle(R.string.lost_population_detail);
		Bundle bundle = getIntent().getExtras();
		// name, age, sex, clothing
		String[] infos = bundle.getStringArray("EK_NAME_LOST_POPULATION_INFO");
		
		TextView tvName = (TextView) findViewById(R.id.tv_name_value_layout_lost_population_detail);
		TextView tvSex = (TextView) findViewById(R.id.tv_sex_value_layout_lost_population_detail);
		TextView tvAge = (TextView) findViewById(R.id.tv_age_value_layout_lost_population_detail);
		
		// The sex view takes index 2 and the age view index 1; the clothing entry at index 3 is
		// not displayed.
		tvName.setText(infos[0]);
		tvSex.setText(infos[2]);
		tvAge.setText(infos[1]);
	}

	@Override
	protected View getContentView() {
		return inflateView(R.layout.layout_lost_population_detail, null);
	}

}
