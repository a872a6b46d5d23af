/*
 * Changes the logged-in user's password. Input is checked in a fixed order and the first failure
 * shows a tip: old password present and equal to the cached one, new entries present, 4 to 10
 * characters, letters and digits only, and matching. Valid input goes as JSON (phone, old and new
 * password) to the server on a background thread. A reply containing "成功" updates the saved
 * preference and the cached user, then closes the screen; any other reply is shown as an error.
 */
package com.miberen.activity.settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.miberen.R;
import com.miberen.activity.base.BaseActivity;
import com.miberen.model.User;
import com.miberen.util.PostDataUtil;
import com.miberen.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPasswordActivity extends BaseActivity {

	private EditText edtOldPassword;
	private EditText edtNewPassword;
	private EditText edtReNewPassword;

	private Handler handler;

	private ProgressDialog wait;

	@Override
	protected void initialize() {
		setTopTitle(R.string.modify_password);

		// Created on the UI thread here, so runnables the worker thread posts to it run on the UI
		// thread.
		handler = new Handler();

		wait = new ProgressDialog(this);

		edtOldPassword = (EditText) findViewById(R.id.edt_old_password_layout_modify_password);
		edtNewPassword = (EditText) findViewById(R.id.edt_new_password_layout_modify_password);
		edtReNewPassword = (EditText) findViewById(R.id.edt_re_new_password_layout_modify_password);
	}

	@Override
	protected View getContentView() {
		return inflateView(R.layout.layout_modify_password, null);
	}

	public void doOnClick(View view) {
		switch (view.getId()) {
		case R.id.btn_submit_layout_modify_password:
			String oldPass = edtOldPassword.getText().toString().trim();
			final String newPass = edtNewPassword.getText().toString().trim();
			String reNewPass = edtReNewPassword.getText().toString().trim();

			wait.setCanceledOnTouchOutside(false);

			if (oldPass.equals("")) {
				Utils.showTip(this, "旧密码不能为空！", Toast.LENGTH_SHORT);
				break;
			}

			// 判断输入旧密码是否正确
			if (!oldPass.equals(getAppContext().getCurrentUser().getPassWord())) {
				Utils.showTip(this, "旧密码不正确！", Toast.LENGTH_SHORT);
				break;
			}

			if (newPass.equals("") || reNewPass.equals("")) {
				Utils.showTip(this, "请正确输入新密码！", Toast.LENGTH_SHORT);
				break;
			}

			// Bounds are inclusive: "abc" (3 characters) and an 11-character entry are rejected;
			// lengths 4 and 10 pass.
			if (newPass.length() < 4 || reNewPass.length() < 4) {
				Utils.showTip(this, "密码长度不能少于4位！", Toast.LENGTH_SHORT);
				break;
			}

			if (newPass.length() > 10 || reNewPass.length() > 10) {
				Utils.showTip(this, "密码长度不能超过10位！", Toast.LENGTH_SHORT);
				break;
			}

			if (!Utils.isOnlyContainsCharAndNum(oldPass) || !Utils.isOnlyContainsCharAndNum(newPass) || !Utils.isOnlyContainsCharAndNum(reNewPass)) {
				showTipOnUIThread("密码中只能包含字母和数字！");
				break;
			}

			// 判断两次输入密码是否一致
			if (!newPass.equals(reNewPass)) {
				Utils.showTip(this, "两次输入的新密码不一致！", Toast.LENGTH_SHORT);
				break;
			}

			wait.show();
			// 提交数据
			final String phone = getAppContext().getCurrentUser().getPhoneNo();
			
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("phone", phone);
				jsonObject.put("oldpass", oldPass);
				jsonObject.put("newpass", newPass);
			} catch (JSONException e) {
				e.printStackTrace();
				Utils.showError(this, "准备数据出错！", Toast.LENGTH_SHORT);
				break;
			}
			
			final String data = jsonObject.toString();

			// The network call runs off the UI thread; the returned text is searched for "成功" to
			// decide success.
			new Thread(new Runnable() {
				public void run() {
					String r = PostDataUtil.postData(ModifyPasswordActivity.this, new PostDataUtil.IPostDataCallback() {
						@Override
						public void doOnUserNotLogin() {

						}
					}, "https://web.portal.example/ModuleHandles.ashx?pn=ModifyPass", data, true);

					if (r.contains("成功")) {
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								// Updates USER_PASSWORD in the "miberen" preferences so later
								// reads get the new password.
								SharedPreferences preferences = getSharedPreferences("miberen", Activity.MODE_PRIVATE);
								SharedPreferences.Editor editor = preferences.edit();
								editor.putString("USER_PASSWORD", newPass);
								editor.commit();
							}
						});
						// The cached user must change too, since the old-password check above
						// reads it.
						User user = getAppContext().getCurrentUser();
						user.setPassWord(newPass);
						showTipOnUIThread("修改成功！");
						wait.dismiss();
						finish();
					} else {
						showErrorOnUIThread(r);
						wait.dismiss();
					}
				}
			}).start();
			break;
		case R.id.btn_cancel_layout_modify_password:
			finish();
			break;
		default:
			break;
		}
	}
}
