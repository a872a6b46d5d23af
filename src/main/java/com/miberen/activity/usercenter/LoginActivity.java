/*
 * Shows the login form, fills it from the application's current user and shows either the login or
 * the logout button depending on whether that user is active. A login click checks both fields,
 * disables the button, shows a progress dialog and runs login() on a new thread. login() posts the
 * phone and password as JSON and reads a uid from the reply. It then hands a LOGIN_SUCCESS or
 * LOGIN_FAILED message to LoginHandler, which closes the dialog and reports the result. A receiver
 * for the login-success action swaps the buttons while the screen is open.
 */
package com.miberen.activity.usercenter;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.miberen.R;
import com.miberen.activity.base.BaseActivity;
import com.miberen.application.MiberenApplication;
import com.miberen.model.User;
import com.miberen.util.PostDataUtil;
import com.miberen.util.Utils;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
	/**
	 * Values of Message.what shared by login() on the worker thread and LoginHandler; LoginHandler
	 * ignores any other value.
	 */
	private static final int LOGIN_SUCCESS = 1000;
	private static final int LOGIN_FAILED = 1001;
	private EditText edtUserName;
	private EditText edtPassword;
	private LoginHandler handler;
	/**
	 * Swaps the login button for the logout button when the login-success action arrives.
	 * onDestroy() unregisters it only if hasRegisterReceiver was set, since unregistering a
	 * receiver that was never registered throws IllegalArgumentException.
	 */
	private BroadcastReceiver receiver;
	private Button btnLogin;
	private Button btnLogout;
	// 是否注册了receiver
	private boolean hasRegisterReceiver = false;

	@Override
	protected void initialize() {
		setTopTitle(R.string.login);
		edtUserName = (EditText) findViewById(R.id.edt_user_name_layout_login);
		edtPassword = (EditText) findViewById(R.id.edt_password_layout_login);
		btnLogin = (Button) findViewById(R.id.btn_login_layout_login);
		btnLogout = (Button) findViewById(R.id.btn_logout_layout_login);
		dialog = new ProgressDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		handler = new LoginHandler(this);
		MiberenApplication appContext = (MiberenApplication) getApplication();
		User user = appContext.getCurrentUser();
		// A stored phone number fills both fields with the saved credentials; otherwise the fields
		// are only enabled for typing.
		if (user.hasPhoneNo()) {
			edtUserName.setText(user.getPhoneNo());
			edtPassword.setText(user.getPassWord());
		} else {
			edtUserName.setEnabled(true);
			edtPassword.setEnabled(true);
		}
		// 如果已经登录。就只显示退出登录按钮，否则只显示登录按钮
		boolean hasLogin = getAppContext().getCurrentUser().getIsActive();
		if (hasLogin) {
			btnLogin.setVisibility(View.GONE);
		} else {
			btnLogout.setVisibility(View.GONE);
		}
		// 注册广播，登录按钮状态的转换
		initBroadcastReceiver();
	}
	/**
	 * Created in initialize(). The show and dismiss helpers null-check it and test isShowing(), so
	 * repeated calls change nothing.
	 */
	private ProgressDialog dialog;
	/**
	 * Holds the activity weakly so a pending message does not keep a finished activity alive; each
	 * case reads the referent again through get().
	 */
	private static class LoginHandler extends Handler {
		private WeakReference<LoginActivity> activityWeakRefer;

		private LoginHandler(LoginActivity loginActivity) {
			this.activityWeakRefer = new WeakReference<LoginActivity>(
					loginActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOGIN_FAILED:
				activityWeakRefer.get().dismissProgressDialog();
				// A non-String obj, including null from a failed request, becomes empty text, and
				// empty text falls back to the default failure message.
				String text = (msg.obj instanceof String) ? (String) msg.obj
						: "";
				if (text.equals("")) {
					text = "登录失败！";
				}
				Utils.showError(activityWeakRefer.get(), text);
				activityWeakRefer.get().btnLogin.setEnabled(true);
				break;
			case LOGIN_SUCCESS:
				activityWeakRefer.get().dismissProgressDialog();
				Utils.showTip(activityWeakRefer.get(), "登录成功!", Toast.LENGTH_SHORT);
				activityWeakRefer.get().finish();
				activityWeakRefer.get().btnLogin.setEnabled(true);
				break;
			}
		}

	}
	
	private void initBroadcastReceiver() {
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("ACTION_LOGIN_SUCCESS")) {
					// Acts only while the login button is still visible, so a repeated broadcast
					// changes nothing.
					if (btnLogin.getVisibility() == View.VISIBLE) {
						btnLogin.setVisibility(View.GONE);
						btnLogout.setVisibility(View.VISIBLE);
					}
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("ACTION_LOGIN_SUCCESS");
		registerReceiver(receiver, filter);
		hasRegisterReceiver = true;
	}

	private void showProgressDialog() {
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}

	private void dismissProgressDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * @return 返回登陆Ui页面
	 */
	@Override
	protected View getContentView() {
		return inflateView(R.layout.layout_login, null);
	}

	public void doOnClick(View view) {
		final int viewID = view.getId();
		if (viewID == R.id.register) {
			gotoActivity(RegisterActivity.class);
		} else if (viewID == R.id.btn_login_layout_login) {
			final String userName = edtUserName.getText().toString();
			final String password = edtPassword.getText().toString();
			// Both fields must be non-empty, and an already active user only gets a notice.
			// Otherwise the button stays disabled until LoginHandler re-enables it after the
			// result arrives.
			if (!userName.equals("") && !password.equals("")) {
				if (getAppContext().getCurrentUser().getIsActive()) {
					Utils.showTip(LoginActivity.this, "已经登录！");
				} else {
					btnLogin.setEnabled(false);
					showProgressDialog();
					new Thread(new Runnable() {
						
						public void run() {
							login();
						}
					}).start();
				} 
			} else {
				Utils.showError(this, "请输入正确的用户名和密码！");
			}
		} else if (viewID == R.id.btn_logout_layout_login) {
			// Logs out through the application object and closes this screen.
			getAppContext().logout();
			Utils.showTip(this, "成功退出!", Toast.LENGTH_SHORT);
			finish();
		}
	}

	/**
	 * 登录，能从返回结果中取得uid表示登录成功，然后更新用户信息
	 */
	private void login() {
		// 联网登录，获取信息，处理信息，保存数据。
		// 当前的用户对象
		MiberenApplication appContext = (MiberenApplication) getApplication();
		// This shared User object is changed only after a uid has been found in the reply.
		User user = appContext.getCurrentUser();
		// 将用户重新填写的输入框信息，更新到user中
		String userName = edtUserName.getText().toString().trim();
		String password = edtPassword.getText().toString().trim();

		// 生成登录的内容Item 存放在jsonObject中
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("phone", userName);
			jsonObject.put("password", password);
		} catch (JSONException e) {
			e.printStackTrace();
			// The Runnable runs on the handler's thread, where handleMessage is called directly;
			// the return keeps the request from being sent.
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					Message message = Message.obtain(handler, LOGIN_FAILED);
					message.obj = "内部异常！";
					handler.handleMessage(message);
				}
			});
			return;
		}
		String values = jsonObject.toString();
		String loginResult = PostDataUtil.login(this, appContext.getDefaultHttpClient(), values, null);
		// A null uid is the failure signal; the raw reply then becomes the error text shown by
		// LoginHandler.
		String uid = Utils.getUIDFromLoginResult(loginResult);
		if (uid == null) {
			// 登录失败,显示loginResult
			// 显示失败信息
			final Message message = Message.obtain(handler, LOGIN_FAILED);
			message.obj = loginResult;
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					handler.handleMessage(message);
				}
			});
		} else {
			// 更新用户信息中的用户名密码uid，
			user.setPhoneNo(userName);
			user.setPassWord(password);
			user.setIsActive(true);
			user.setUserId(uid);
			// 保存登录信息
			appContext.saveUserLoginInfo();
			appContext.sendLoginSuccessBroadcast();
			// 成功
			final Message message = Message.obtain(handler, LOGIN_SUCCESS);
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					handler.handleMessage(message);
				}
			});
		}
	}

	@Override
	public void onDestroy() {
		if (hasRegisterReceiver) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}
}
