/*
 * Settings menu that sends each tapped item to its screen: login, user center, about, help or
 * password change. Password change first checks the current user's active flag and sends an
 * inactive user to login instead. Checking for updates happens elsewhere: this item sends a
 * broadcast with action ACTION_CHECK_UPGRAD, closes the screen and shows a checking toast.
 */
package com.miberen.activity.settings;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.miberen.R;
import com.miberen.activity.base.BaseActivity;
import com.miberen.activity.usercenter.LoginActivity;
import com.miberen.activity.usercenter.UserCenterActivity;

public class SettingActivity extends BaseActivity {
	@Override
	protected void initialize() {
		setTopTitle(R.string.setting);
	}

	public void doOnClick(View view) {
		switch (view.getId()) {
		case R.id.tv_login_layout_setting:
			gotoActivity(LoginActivity.class);
			break;
		case R.id.tv_login_layout_changepassword:
			if (!getAppContext().getCurrentUser().getIsActive()) {
				// 如果用户不是登录状态，设置密码之前先去登录
				gotoActivity(LoginActivity.class);
			} else {
				gotoActivity(ModifyPasswordActivity.class);
			}
			break;
		case R.id.tv_user_center_layout_setting:
			gotoActivity(UserCenterActivity.class);
			break;
		case R.id.tv_about_us_layout_setting:
			gotoActivity(AboutActivity.class);
			break;
		case R.id.tv_help_layout_setting:
			gotoActivity(ManualActivity.class);
			break;
		case R.id.tv_check_updating_layout_setting:
			// 检查更新
			Intent intent = new Intent();
			intent.setAction("ACTION_CHECK_UPGRAD");
			sendBroadcast(intent);
			
			finish();
			
			Toast.makeText(SettingActivity.this, "正在检查...", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	@Override
	protected View getContentView() {
		return inflateView(R.layout.layout_setting, null);
	}
}
