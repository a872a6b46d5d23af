/*
 * Tests the appeal screen, its history list and the reply detail against the server. signedIn
 * fakes a login by marking the User singleton active with a phone, with no server call, and logOut
 * undoes it after each test. history opens the appeal screen as a given phone and presses the
 * history button. It returns the JSON that the next started screen carries, which is how the tests
 * read what the server holds. Starts and toasts that follow server calls are polled for.
 */
package com.miberen.activity.appealnonstop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppealNonstopTest {

	@After
	public void logOut() {
		((MiberenApplication) RuntimeEnvironment.getApplication()).logout();
	}

	private static void signedIn(String phone) {
		User.getInstance().setPhoneNo(phone);
		User.getInstance().setIsActive(true);
	}

	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * A one-element array lets the lambda store the intent it found. Each poll takes an intent off
	 * the queue, and the first non-null one is returned.
	 */
	private static Intent next(final Activity a) throws Exception {
		final Intent[] started = new Intent[1];
		TestSupport.waitFor(() -> (started[0] = shadowOf(a).getNextStartedActivity()) != null);
		return started[0];
	}

	/**
	 * showedToast looks at every toast shown so far, not only the latest, so a later toast cannot
	 * hide the one awaited.
	 */
	private static void waitForToast(final String text) throws Exception {
		TestSupport.waitFor(() -> ShadowToast.showedToast(text));
	}

	private static String history(String phone) throws Exception {
		signedIn(phone);
		AppealNonstopActivity a = open(AppealNonstopActivity.class, null);
		a.findViewById(R.id.btn_right_layout_wrapper).performClick();
		return next(a).getStringExtra("EK_APPEAL_HISTORY_JSON_STR");
	}

	@Test
	public void formSubmitsAppealUnderAccountPhoneAndCloses() throws Exception {
		String phone = TestSupport.newPhone();
		signedIn(phone);
		AppealNonstopActivity a = open(AppealNonstopActivity.class, null);
		a.findViewById(R.id.tv_appeal_form_tip).performClick();
		View submit = a.findViewById(R.id.btn_submit_appeal_form_layout_appeal_nonstop);
		type(a, R.id.edt_phone_layout_appeal_nonstop, "13100000000");
		submit.performClick();
		// The field checks run inside the click, so the toast is asserted at once. With only the
		// phone filled, the name is reported missing first.
		assertEquals("请输入姓名！", ShadowToast.getTextOfLatestToast());
		type(a, R.id.edt_name_layout_appeal_nonstop, "李四");
		submit.performClick();
		assertEquals("请输入咨询内容！", ShadowToast.getTextOfLatestToast());
		type(a, R.id.edt_appeal_content_layout_appeal_nonstop, "路口信号灯不亮");
		a.findViewById(R.id.custom_spinner_police_type_layout_appeal_nonstop).performClick();
		ListView types = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lv_main_layout_drop_down_list_view);
		// Position 1 in the drop-down list is the choice whose stored code the history check later
		// expects as CATEGORY "02".
		types.performItemClick(null, 1, 1);
		submit.performClick();
		TestSupport.waitFor(() -> a.isFinishing());
		assertTrue(ShadowToast.showedToast("成功提交诉求！"));

		// The history is read under the account's phone, not the 13100000000 typed into the form,
		// so the appeal must be stored under the signed-in account.
		String appeals = history(phone);
		assertTrue(appeals, appeals.contains("\"NAME\":\"李四\"") && appeals.contains("\"CATEGORY\":\"02\"")
				&& appeals.contains("\"CONTENT\":\"路口信号灯不亮\""));
	}

	@Test
	public void historyOpensRepliesAndTellsWhenNoneYet() throws Exception {
		// Uses the existing history of 13800000000. Item 1 has no reply, so it gives only a toast
		// and starts nothing. Item 0 has a reply, and its detail screen is built from the intent
		// it starts.
		AppealHistoryActivity h = open(AppealHistoryActivity.class,
				new Intent().putExtra("EK_APPEAL_HISTORY_JSON_STR", history("13800000000")));
		ListView list = (ListView) h.findViewById(R.id.lv_appeal_history_layout_appeal_history);
		list.performItemClick(null, 1, 1);
		waitForToast("工作人员尚未回复，请耐心等待，谢谢。");
		assertNull(shadowOf(h).getNextStartedActivity());

		list.performItemClick(null, 0, 0);
		AppealReplyDetailActivity d = open(AppealReplyDetailActivity.class, next(h));
		assertEquals("小区门口夜间常有车辆乱停，影响通行。",
				((TextView) d.findViewById(R.id.tv_content_appeal_content_layout_appeal_reply)).getText().toString());
		assertEquals("您好，辖区派出所已安排民警加强夜间巡查，并联系交警部门施划禁停标线。",
				((TextView) d.findViewById(R.id.tv_content_reply_content_layout_appeal_reply)).getText().toString());
	}

	@Test
	public void historyTellsWhenNoAppealsAndAsksToLogIn() throws Exception {
		// A new phone has no appeals, so pressing history only shows a toast.
		signedIn(TestSupport.newPhone());
		AppealNonstopActivity a = open(AppealNonstopActivity.class, null);
		View history = a.findViewById(R.id.btn_right_layout_wrapper);
		history.performClick();
		waitForToast("还没有提交任何诉求！");
		assertNull(shadowOf(a).getNextStartedActivity());

		// Once logged out, the same button starts the login screen and shows its toast within the
		// click, without waiting.
		logOut();
		history.performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void replyThatIsNotJsonOrFailsShowsError() throws Exception {
		signedIn("13800000000");
		// The history is supplied inline with ID "0". Asking the server for that item's reply must
		// end in the failure toast with code 101.
		AppealHistoryActivity h = open(AppealHistoryActivity.class,
				new Intent().putExtra("EK_APPEAL_HISTORY_JSON_STR", "[{\"ID\":\"0\",\"CONTENT\":\"已撤回的诉求\"}]"));
		ListView list = (ListView) h.findViewById(R.id.lv_appeal_history_layout_appeal_history);
		list.performItemClick(null, 0, 0);
		waitForToast("查询回复失败：101");

		logOut();
		list.performItemClick(null, 0, 0);
		assertEquals(LoginActivity.class.getName(), next(h).getComponent().getClassName());
		waitForToast("错误：用户尚未登录");
		// After the login start there must be no further start queued.
		assertNull(shadowOf(h).getNextStartedActivity());
	}

	@Test
	public void smsMailAndHotLineCarryTheAppeal() throws Exception {
		AppealNonstopActivity a = open(AppealNonstopActivity.class, null);
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		// The last sent message is cleared so that nothing sent earlier in the process can satisfy
		// the null check below.
		sms.clearLastSentTextMessageParams();
		a.findViewById(R.id.btn_send_email_layout_appeal_nonstop).performClick();
		// With no content typed, the mail button only shows a toast.
		assertEquals("请输入诉求内容！", ShadowToast.getTextOfLatestToast());
		type(a, R.id.edt_content_layout_appeal_nonstop, "路灯不亮");
		a.findViewById(R.id.btn_send_email_layout_appeal_nonstop).performClick();
		// The started intent wraps the mail intent in EXTRA_INTENT, so the mail fields are read
		// from the inner intent.
		Intent mail = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "appeal@police-office.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("路灯不亮", mail.getStringExtra(Intent.EXTRA_TEXT));

		a.findViewById(R.id.btn_call_police_work_hot_line_layout_appeal_nonstop).performClick();
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:055500000110", call.getDataString());

		View send = a.findViewById(R.id.btn_send_sms_layout_appeal_nonstop);
		// A wrong code sends nothing. Copying the code shown on screen into the field then lets
		// the message go out.
		type(a, R.id.edt_auth_code_layout_appeal_nonstop, "x");
		send.performClick();
		assertEquals("请输入正确验证码！", ShadowToast.getTextOfLatestToast());
		assertNull(sms.getLastSentTextMessageParams());
		type(a, R.id.edt_auth_code_layout_appeal_nonstop,
				((TextView) a.findViewById(R.id.tv_auth_code_layout_appeal_nonstop)).getText().toString());
		send.performClick();
		ShadowSmsManager.TextSmsParams sent = sms.getLastSentTextMessageParams();
		assertEquals("10600000000000000", sent.getDestinationAddress());
		assertEquals("路灯不亮", sent.getText());
		// The button stays disabled after sending. Firing the sent PendingIntent plays the
		// delivery report, after which the screen must finish.
		assertFalse(send.isEnabled());
		sent.getSentIntent().send();
		TestSupport.waitFor(() -> a.isFinishing());
	}
}
