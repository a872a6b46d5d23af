/*
 * Robolectric tests for registering, logging in and out, auto-login at start, and the heartbeat
 * thread, driven through SplashActivity's user icon and the login and register screens. setUp
 * keeps the application's current User and logs out, so each test begins logged out and later
 * reads that same User object. home() builds the splash screen and advances its main looper 3
 * seconds so delayed startup work has run. The icon's drawable resource shows whether the app
 * treats the user as logged in.
 */
package com.miberen;

import static com.miberen.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.miberen.activity.usercenter.LoginActivity;
import com.miberen.activity.usercenter.RegisterActivity;
import com.miberen.application.MiberenApplication;
import com.miberen.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private MiberenApplication app;
	private User user;

	@Before
	public void setUp() {
		app = (MiberenApplication) RuntimeEnvironment.getApplication();
		user = app.getCurrentUser();
		app.logout();
	}

	static ActivityController<SplashActivity> home() {
		ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return c;
	}

	private static int icon(SplashActivity home) {
		// getCreatedFromResId gives the drawable resource the icon background was created from,
		// either user_icon_logined or user_icon_not_login in these tests.
		return shadowOf(home.findViewById(R.id.ib_user_icon_layout_main_metro).getBackground()).getCreatedFromResId();
	}

	private static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails unless the next started activity is cls, then builds that activity from the
		// intent.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private void save(String phone, String password) {
		user.setPhoneNo(phone);
		user.setPassWord(password);
		// Stores the phone and password through the application; savedAccountLogsInAtStart shows
		// the splash screen logging in from them.
		app.saveUserLoginInfo();
	}

	@Test
	public void registerFromHomeIconSavesAccountAndLogsIn() throws Exception {
		user.setPhoneNo("12345"); // a short number, as a SIM may report it at first start
		final ActivityController<SplashActivity> home = home();
		home.get().findViewById(R.id.ib_user_icon_layout_main_metro).performClick();
		RegisterActivity register = next(home.get(), RegisterActivity.class);
		String phone = TestSupport.newPhone();
		((EditText) register.findViewById(R.id.edt_phone_no_layout_layout_tel_res)).setText(phone);
		register.findViewById(R.id.btn_one_key_register_layout_tele_register).performClick();
		// The icon switches to the logged-in drawable once registration's login finishes in the
		// background.
		waitFor(() -> icon(home.get()) == R.drawable.user_icon_logined);
		home.destroy();
		assertEquals("注册成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(register.isFinishing());
		// The saved password is the phone from its eighth character on; for example, 13912345678
		// gives 5678.
		assertEquals(phone.substring(7), app.getSharedPreferences("miberen", 0).getString("USER_PASSWORD", null));
		assertEquals(phone, app.getSharedPreferences("miberen", 0).getString("USER_NAME", null));
		assertTrue(user.getUserId().length() > 0);
	}

	@Test
	public void registerRejectsShortAndRegisteredPhone() throws Exception {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		EditText phone = (EditText) register.findViewById(R.id.edt_phone_no_layout_layout_tel_res);
		phone.setText("1380000000");
		register.findViewById(R.id.btn_one_key_register_layout_tele_register).performClick();
		// Ten digits are refused at once with a toast.
		assertEquals("输入手机号有误！", ShadowToast.getTextOfLatestToast());
		phone.setText("13800000000");
		register.findViewById(R.id.btn_one_key_register_layout_tele_register).performClick();
		// An already registered number leaves the screen open and saves no account.
		waitFor(() -> ShadowToast.getTextOfLatestToast().contains("已注册"));
		assertFalse(register.isFinishing());
		assertFalse(app.hasRegisterInfo());
	}

	@Test
	public void loginAndLogoutFromHomeIcon() throws Exception {
		// The saved password 9999 is replaced by 0000 typed into the form; a good login sets user
		// ID 1001 and stores a session cookie.
		save("13800000000", "9999");
		final ActivityController<SplashActivity> home = home();
		home.get().findViewById(R.id.ib_user_icon_layout_main_metro).performClick();
		final LoginActivity login = next(home.get(), LoginActivity.class);
		((EditText) login.findViewById(R.id.edt_password_layout_login)).setText("0000");
		login.findViewById(R.id.btn_login_layout_login).performClick();
		waitFor(() -> login.isFinishing());
		assertEquals("登录成功!", ShadowToast.getTextOfLatestToast());
		assertEquals("1001", user.getUserId());
		assertEquals("ASP.NET_SessionId", app.getDefaultHttpClient().getCookieStore().getCookies().get(0).getName());
		assertEquals(R.drawable.user_icon_logined, icon(home.get()));

		home.get().findViewById(R.id.ib_user_icon_layout_main_metro).performClick();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Confirming logout clears the cookie store and turns the icon back to not logged in.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		home.destroy();
		assertFalse(user.getIsActive());
		assertTrue(app.getDefaultHttpClient().getCookieStore().getCookies().isEmpty());
		assertEquals(R.drawable.user_icon_not_login, icon(home.get()));
	}

	@Test
	public void loginRejectsEmptyFieldAndWrongPassword() throws Exception {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		EditText name = (EditText) login.findViewById(R.id.edt_user_name_layout_login);
		EditText password = (EditText) login.findViewById(R.id.edt_password_layout_login);
		name.setText("13800000000");
		// An empty password is refused with a toast before any login attempt.
		password.setText("");
		login.findViewById(R.id.btn_login_layout_login).performClick();
		assertEquals("请输入正确的用户名和密码！", ShadowToast.getTextOfLatestToast());
		password.setText("1234");
		login.findViewById(R.id.btn_login_layout_login).performClick();
		// The button is enabled again when the attempt ends, so this waits for the failed login to
		// finish.
		waitFor(() -> login.findViewById(R.id.btn_login_layout_login).isEnabled());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("错误"));
		assertFalse(login.isFinishing());
		assertFalse(user.getIsActive());
	}

	@Test
	public void savedAccountLogsInAtStart() throws Exception {
		save("13800000000", "0000");
		final ActivityController<SplashActivity> home = home();
		waitFor(() -> icon(home.get()) == R.drawable.user_icon_logined);
		home.destroy();
		assertTrue(user.getIsActive());
		assertEquals("1001", user.getUserId());
	}

	@Test
	public void heartbeatRunsUntilHomeIsDestroyed() throws Exception {
		ActivityController<SplashActivity> home = home();
		// The splash screen's heartThread is alive after start and must end within 5 s of destroy;
		// the join timeout keeps the test from hanging.
		Thread heart = home.get().heartThread;
		assertTrue(heart.isAlive());
		home.destroy();
		heart.join(5000);
		assertFalse(heart.isAlive());
	}
}
