/*
 * Drives the rows of SettingActivity and the screens they start. setUp logs out and builds a new
 * settings screen before each test. newAccount registers a new phone on the server through
 * PostDataUtil.postData, then logs in through TestSupport. The password tests then check the
 * server, the toast and the password stored on the device.
 */
package com.miberen;

import static com.miberen.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.miberen.activity.settings.AboutActivity;
import com.miberen.activity.settings.ManualActivity;
import com.miberen.activity.settings.ModifyPasswordActivity;
import com.miberen.activity.settings.SettingActivity;
import com.miberen.activity.usercenter.LoginActivity;
import com.miberen.activity.usercenter.UserCenterActivity;
import com.miberen.application.MiberenApplication;
import com.miberen.model.User;
import com.miberen.util.PostDataUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private MiberenApplication app;
	private SettingActivity settings;

	@Before
	public void setUp() {
		app = (MiberenApplication) RuntimeEnvironment.getApplication();
		app.logout();
		settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	/**
	 * Asserts the row started the expected class, then builds that class from the very intent, so
	 * it receives the same extras.
	 */
	private Activity open(int row, Class<? extends Activity> cls) {
		settings.findViewById(row).performClick();
		Intent intent = shadowOf(settings).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** A new account on the server, logged in. */
	private User newAccount() throws Exception {
		// newPhone gives eleven characters such as "13912345678". substring(7) is then "5678", a
		// four-character password, the shortest the length check accepts.
		String phone = TestSupport.newPhone();
		PostDataUtil.postData(app, null, "http://web.service.example/ModuleHandles.ashx?pn=Register",
				"{\"phone\":\"" + phone + "\",\"password\":\"" + phone.substring(7) + "\"}", false);
		return TestSupport.logIn(phone, phone.substring(7));
	}

	private static void fill(Activity a, String old, String pass, String again) {
		((EditText) a.findViewById(R.id.edt_old_password_layout_modify_password)).setText(old);
		((EditText) a.findViewById(R.id.edt_new_password_layout_modify_password)).setText(pass);
		((EditText) a.findViewById(R.id.edt_re_new_password_layout_modify_password)).setText(again);
		a.findViewById(R.id.btn_submit_layout_modify_password).performClick();
	}

	@Test
	public void changePasswordStoresItOnServerAndDevice() throws Exception {
		// While logged out, this row must lead to the login screen. After newAccount the same row
		// leads to ModifyPasswordActivity.
		open(R.id.tv_login_layout_changepassword, LoginActivity.class);
		User user = newAccount();
		String phone = user.getPhoneNo();
		final Activity modify = open(R.id.tv_login_layout_changepassword, ModifyPasswordActivity.class);
		fill(modify, phone.substring(7), "abc123", "abc123");
		waitFor(() -> modify.isFinishing());
		assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
		// The new password must be written to the "miberen" preferences under USER_PASSWORD.
		assertEquals("abc123", app.getSharedPreferences("miberen", 0).getString("USER_PASSWORD", null));
		app.logout();
		// Logging in again with the new password shows the server took it; logIn fails on its
		// timeout if the account never becomes active.
		TestSupport.logIn(phone, "abc123");
	}

	@Test
	public void changePasswordChecks() throws Exception {
		User user = newAccount();
		final Activity modify = open(R.id.tv_login_layout_changepassword, ModifyPasswordActivity.class);
		String old = user.getPassWord();
		// Each case is the old password, the new one, the repeat, and the expected toast, all run
		// on the same screen. Prefixing "0000" makes the old password wrong. "abc" is 3
		// characters, below 4. "abcdefghijk" is 11, above 10. The underscore breaks the
		// letters-and-digits rule, and "abcd" against "abce" fails the match.
		String[][] cases = { { "", "abcd", "abcd", "旧密码不能为空！" }, { "0000" + old, "abcd", "abcd", "旧密码不正确！" },
				{ old, "abc", "abc", "密码长度不能少于4位！" }, { old, "abcdefghijk", "abcdefghijk", "密码长度不能超过10位！" },
				{ old, "ab_cd", "ab_cd", "密码中只能包含字母和数字！" }, { old, "abcd", "abce", "两次输入的新密码不一致！" } };
		for (String[] c : cases) {
			fill(modify, c[0], c[1], c[2]);
			waitFor(() -> c[3].equals(ShadowToast.getTextOfLatestToast()));
		}
		// The in-memory user now holds "9999", so entering "9999" as the old password matches it,
		// but not the account's real password. The expected result is an error toast, an open
		// screen and an unchanged stored password.
		user.setPassWord("9999");
		fill(modify, "9999", "abcd", "abcd");
		waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("错误"));
		assertFalse(modify.isFinishing());
		assertEquals(old, app.getSharedPreferences("miberen", 0).getString("USER_PASSWORD", null));
	}

	@Test
	public void aboutHelpAndUserCenterOpen() {
		TextView version = (TextView) open(R.id.tv_about_us_layout_setting, AboutActivity.class)
				.findViewById(R.id.tv_version_name_layout_about);
		assertTrue(version.getText().toString().endsWith("1.0"));
		WebView manual = (WebView) open(R.id.tv_help_layout_setting, ManualActivity.class).findViewById(R.id.wv_main_layout_manual);
		assertEquals("file:///android_asset/miberen_manual.html", shadowOf(manual).getLastLoadedUrl());
		open(R.id.tv_user_center_layout_setting, UserCenterActivity.class);
	}

	@Test
	public void checkForUpdateReportsNoUpdate() throws Exception {
		// Clicking the update row finishes the settings screen at once. The toast is only expected
		// later, so it is polled for.
		ActivityController<SplashActivity> home = AccountTest.home();
		settings.findViewById(R.id.tv_check_updating_layout_setting).performClick();
		assertTrue(settings.isFinishing());
		waitFor(() -> "已经是最新版本，感谢您的使用".equals(ShadowToast.getTextOfLatestToast()));
		home.destroy();
	}
}
