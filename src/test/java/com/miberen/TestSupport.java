package com.miberen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.miberen.application.MiberenApplication;
import com.miberen.model.User;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** Shared steps of the tests: waiting for worker threads that talk to the replacement server, and logging in. */
public class TestSupport {

	/** Runs the main looper until the condition holds (worker threads post their results there), at most 20 s. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Deadline of 20 seconds from now.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Idles first, so results that worker threads posted to the main looper run before the
			// condition is read.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			// Checked only after the condition failed, so a condition that already holds never
			// times out.
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Gives worker threads time to finish their network call before the next round.
			Thread.sleep(50);
		}
	}

	/** Logs in with a saved account through the app's own auto-login, as at start. */
	public static User logIn(String phone, String password) throws Exception {
		final MiberenApplication app = (MiberenApplication) RuntimeEnvironment.getApplication();
		final User user = app.getCurrentUser();
		user.setPhoneNo(phone);
		user.setPassWord(password);
		// Cleared first, so the wait below ends only once autoLogin has set the account active
		// again.
		user.setIsActive(false);
		// Stored first, as autoLogin is the path the app takes at start with saved details.
		app.saveUserLoginInfo();
		app.autoLogin();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return user.getIsActive();
			}
		});
		return user;
	}

	/** Sends one touch event at x 10 and the given y, as a finger on the view. */
	public static void touch(View v, int action, int y) {
		v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, y, 0));
	}

	/** A phone number no other test uses. */
	public static String newPhone() {
		// Microseconds modulo 10^8, padded to 8 digits. For example, 123456789012 µs gives
		// 13956789012. Numbers repeat every 100 seconds.
		return "139" + String.format("%08d", (System.nanoTime() / 1000) % 100000000);
	}
}
