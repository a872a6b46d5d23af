/*
 * Personal-center screen that sets its title and gives BaseActivity the user-center layout; it
 * adds no other behavior.
 */
package com.miberen.activity.usercenter;

import android.view.View;

import com.miberen.R;
import com.miberen.activity.base.BaseActivity;

public class UserCenterActivity extends BaseActivity {

	@Override
	protected void initialize() {
		setTopTitle(R.string.personal_center);
	}

	/**
	 * Empty, so clicks routed here have no effect.
	 */
	public void doOnClick(View view) {
	}

	@Override
	protected View getContentView() {
		return inflateView(R.layout.layout_user_center, null);
	}
}
