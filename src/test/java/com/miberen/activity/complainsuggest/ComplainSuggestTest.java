/*
 * Opens the complaint and suggestion forms from the menu list. It checks their required-field
 * toasts, the login prompt on the suggestion form and the success toast. The user is logged out
 * after each test. Each test ends by waiting until no thread declared inside the screen class is
 * alive, so a submit thread does not run into the next test.
 */
package com.miberen.activity.complainsuggest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.miberen.R;
import com.miberen.TestSupport;
import com.miberen.activity.usercenter.LoginActivity;
import com.miberen.application.MiberenApplication;
import com.miberen.model.User;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ComplainSuggestTest {

	@After
	public void logOut() {
		((MiberenApplication) RuntimeEnvironment.getApplication()).logout();
	}

	/**
	 * A new menu is built on each call. The chosen row must start the expected class, which is
	 * then built from that intent.
	 */
	private static <T extends Activity> T openRow(int row, Class<T> screen) {
		ComplainSuggestActiity menu = Robolectric.buildActivity(ComplainSuggestActiity.class).setup().get();
		((ListView) menu.findViewById(R.id.lv_main_layout_complain_suggest)).performItemClick(null, row, row);
		Intent next = shadowOf(menu).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Lets time pass for the toasts to run out until no submit thread of the screen is left. */
	private static void waitForWorkersToEnd(final Class<?> screen) throws Exception {
		// Each poll advances the looper by one second so toast timers run out. Only threads whose
		// own class is nested in the screen class are counted. A plain Thread running a Runnable
		// is not caught by this check.
		TestSupport.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getClass().getEnclosingClass() == screen);
		});
	}

	@Test
	public void letterNeedsPhoneAndContentAndShowsTheReply() throws Exception {
		// Marks the user active with no server login, so the form sees a logged-in user.
		User.getInstance().setIsActive(true);
		Activity a = openRow(0, LettersComplainActivity.class);
		a.findViewById(R.id.btn_submit_layout_letters_complain).performClick();
		assertEquals("请输入电话号码!", ShadowToast.getTextOfLatestToast());
		type(a, R.id.edt_phone_layout_letters_complain, "13100000000");
		a.findViewById(R.id.btn_submit_layout_letters_complain).performClick();
		assertEquals("请输入反映内容!", ShadowToast.getTextOfLatestToast());
		type(a, R.id.edt_problem_content_layout_letters_complain, "窗口民警态度生硬");
		a.findViewById(R.id.btn_submit_layout_letters_complain).performClick();
		TestSupport.waitFor(() -> ShadowToast.showedToast("提交成功，我们会尽快处理。"));
		// The letters screen stays open after a successful submit.
		assertFalse(a.isFinishing());
		waitForWorkersToEnd(LettersComplainActivity.class);
	}

	@Test
	public void suggestionAsksToLogInFirstThenShowsTheReply() throws Exception {
		// Logs out at the start so the first submit is made as a logged-out user.
		logOut();
		Activity a = openRow(1, PeopleComplainActivity.class);
		a.findViewById(R.id.commit).performClick();
		assertEquals("请输入标题!", ShadowToast.getTextOfLatestToast());
		type(a, R.id.title, "建议延长户籍窗口办公时间");
		a.findViewById(R.id.commit).performClick();
		assertEquals("请输入内容!", ShadowToast.getTextOfLatestToast());
		type(a, R.id.content, "周末也能办理户籍业务");
		a.findViewById(R.id.commit).performClick();
		// The login dialog appears after the submit click, so it is polled for. Its positive
		// button must start the login screen.
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您还没有登录", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		final Intent[] login = new Intent[1];
		TestSupport.waitFor(() -> (login[0] = shadowOf(a).getNextStartedActivity()) != null);
		assertEquals(LoginActivity.class.getName(), login[0].getComponent().getClassName());

		// The typed title and content are still in the form, so marking the user active and
		// pressing commit again is enough to submit.
		User.getInstance().setIsActive(true);
		a.findViewById(R.id.commit).performClick();
		TestSupport.waitFor(() -> ShadowToast.showedToast("提交成功，我们会尽快处理。"));
		waitForWorkersToEnd(PeopleComplainActivity.class);
	}
}
