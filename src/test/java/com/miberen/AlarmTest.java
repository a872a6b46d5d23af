/*
 * Drives the home screen's alarm tile under Robolectric with a faked position and checks three
 * outcomes. A logged-out tap starts the login screen. A logged-in tap at 36.66, 117.02 shows a
 * confirm dialog, and its positive button leads to the sent toast. A tap at 39.9, 116.4 gives the
 * refusal toast, while a tap at 0.0, 0.0 still reaches the confirm dialog. Each test starts logged
 * out on a freshly built home screen.
 */
package com.miberen;

import static com.miberen.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.miberen.activity.usercenter.LoginActivity;
import com.miberen.application.MiberenApplication;
import com.miberen.model.MetroItem;
import com.miberen.util.GPSService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
	private ActivityController<SplashActivity> home;

	@Before
	public void setUp() {
		((MiberenApplication) RuntimeEnvironment.getApplication()).logout();
		home = AccountTest.home();
	}

	@After
	public void tearDown() {
		home.destroy();
		// The position lives in static fields that outlive the test, so they are reset here to
		// keep one test's position out of the next.
		GPSService.GPS_WD = 0.0;
		GPSService.GPS_JD = 0.0;
	}

	/**
	 * The position is set before any click so it is already in place when the tile's click handler
	 * runs. Every row must hold both a left and a right cell tagged with a MetroItem, or the cast
	 * or lookup fails. Each cell whose item matches the name is clicked.
	 */
	private void tapAlarmTile(double lat, double lng) {
		GPSService.GPS_WD = lat;
		GPSService.GPS_JD = lng;
		ViewGroup rows = (ViewGroup) home.get().findViewById(R.id.ll_main_content_layout_main_metro);
		for (int i = 0; i < rows.getChildCount(); i++) {
			for (int id : new int[] { R.id.rl_left_metro_item_layout_main_metro_one_line, R.id.rl_right_metro_item_layout_main_metro_one_line }) {
				View cell = rows.getChildAt(i).findViewById(id);
				if (((MetroItem) cell.getTag()).isNamed("一键报警")) {
					cell.performClick();
				}
			}
		}
	}

	/**
	 * Dialogs of the ProgressDialog type are skipped, so a spinner shown while work is pending is
	 * not taken for the confirm dialog. waitFor fails after its time limit if no other dialog is
	 * showing by then.
	 */
	private static AlertDialog confirmDialog() throws Exception {
		waitFor(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && !(d instanceof ProgressDialog) && d.isShowing();
		});
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void alarmNeedsLogin() {
		tapAlarmTile(36.66, 117.02);
		assertEquals(LoginActivity.class.getName(), shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void alarmInJinanIsConfirmedAndSent() throws Exception {
		TestSupport.logIn("13800000000", "0000");
		tapAlarmTile(36.66, 117.02);
		confirmDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "报警信息已发出！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void alarmOutsideJinanIsRefusedButAllowedWithoutFix() throws Exception {
		TestSupport.logIn("13800000000", "0000");
		tapAlarmTile(39.9, 116.4);
		waitFor(() -> "本功能仅适用于济南地区，如有紧急警情请拨打当地派出所！".equals(ShadowToast.getTextOfLatestToast()));
		// The second tap reuses the same screen, so the confirm dialog must appear even right
		// after a refusal.
		tapAlarmTile(0.0, 0.0);
		assertEquals("确认一键报警？", shadowOf(confirmDialog()).getTitle());
	}
}
