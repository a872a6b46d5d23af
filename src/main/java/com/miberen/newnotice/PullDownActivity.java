/*
 * Supplies no content view and does no setup; both base-class hooks are empty.
 */
package com.miberen.newnotice;

import android.view.View;

import com.miberen.activity.base.BaseActivity;

public class PullDownActivity extends BaseActivity {

	@Override
	protected View getContentView() {
		return null;
	}


	@Override
	protected void initialize() {
		
	}
}
