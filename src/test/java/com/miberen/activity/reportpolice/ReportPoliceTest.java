/*
 * Robolectric tests for the report-police screens: one-key alarm, online report with photo and
 * voice, SMS report, clue form and video recording. setUp mounts external storage, logs the app
 * out and registers the QuickReportTest.Media provider under the "media" authority, so each test
 * starts logged out with storage and media available. Tests log in, click dialog buttons, fake
 * photos and wait for toasts through the TestSupport and QuickReportTest helpers. They advance the
 * main looper by set durations to drive recording timers.
 */
package com.miberen.activity.reportpolice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elredor.QuickReportTest;
import com.miberen.R;
import com.miberen.TestSupport;
import com.miberen.activity.usercenter.LoginActivity;
import com.miberen.application.MiberenApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ReportPoliceTest {
	/**
	 * Held so a test can log out again when it finishes.
	 */
	private MiberenApplication app;

	@Before
	public void setUp() {
		// The voice and video paths write to external storage, so it is mounted by default. The
		// SD-card test overrides this.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app = (MiberenApplication) RuntimeEnvironment.getApplication();
		app.logout();
		Robolectric.setupContentProvider(QuickReportTest.Media.class, "media");
	}

	@Test
	public void alarmAndTipOffWithPhotoAndVoice() throws Exception {
		MobileReportPoliceActivity m = Robolectric.buildActivity(MobileReportPoliceActivity.class).setup().get();
		ListView lv = (ListView) m.findViewById(R.id.lv_main_layout_mobile_report_police);
		// While logged out, the first menu row must start the login screen instead of raising an
		// alarm.
		lv.performItemClick(null, 0, 0);
		assertEquals(LoginActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());

		TestSupport.logIn("13800000000", "0000");
		// After login the same row shows a confirmation dialog. Its positive button sends the
		// alarm, and the result is reported by a toast from asynchronous work.
		lv.performItemClick(null, 0, 0);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认一键报警？", shadowOf(confirm).getTitle().toString());
		QuickReportTest.click(confirm, DialogInterface.BUTTON_POSITIVE);
		QuickReportTest.waitToasts("报警信息已发出！");

		lv.performItemClick(null, 1, 1);
		// The report screen is built from the intent started by menu row 1, so it receives
		// whatever the menu put on it.
		OnlineReport516 r = Robolectric.buildActivity(OnlineReport516.class, shadowOf(m).getNextStartedActivity()).setup().get();
		View send = r.findViewById(R.id.btn_upload_onlineRe516);
		((EditText) r.findViewById(R.id.et_content_onlineRe516)).setText("路口有人占道经营");
		// Fakes a 640x480 photo through the take-picture button. After that the upload button must
		// be enabled.
		QuickReportTest.shoot(r, R.id.btn_takePic_onlineRe516, 640, 480);
		assertTrue(send.isEnabled());
		r.findViewById(R.id.btn_ok_onlineRe516).performClick();
		assertEquals(View.VISIBLE, send.getVisibility());
		r.findViewById(R.id.playVoice).performClick();
		// Before any recording exists, play must start nothing.
		assertNull(shadowOf(r).getNextStartedActivity());

		r.findViewById(R.id.recordBtn).performClick();
		// Ninety seconds of looper time runs the recording countdown to its end, after which the
		// time label reads 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
		assertEquals("0", ((TextView) r.findViewById(R.id.time)).getText().toString());
		File[] voice = new File(Environment.getExternalStorageDirectory(), "Miberen/OnlineReport/voice").listFiles();
		// Exactly one voice file of 72 bytes must exist in the app's voice folder on external
		// storage.
		assertEquals(1, voice.length);
		assertEquals(72, voice[0].length());
		r.findViewById(R.id.playVoice).performClick();
		Intent play = shadowOf(r).getNextStartedActivity();
		// Once a recording exists, play starts an intent whose data is that file's Uri.
		assertEquals(Uri.fromFile(voice[0]), play.getData());

		send.performClick();
		// Both success toasts must appear in this order. After the upload the take-picture button
		// is disabled.
		QuickReportTest.waitToasts("上传成功！", "上传成功2！");
		assertFalse(r.findViewById(R.id.btn_takePic_onlineRe516).isEnabled());
		app.logout();
	}

	@Test
	public void unstartedScreensSendSmsCheckCluesAndRecordVideo() {
		OnlineReportSMSActivity sms = Robolectric.buildActivity(OnlineReportSMSActivity.class).setup().get();
		View sendSms = sms.findViewById(R.id.btn_send_layout_online_report_sms);
		// Sending with empty content only shows a toast. With content, the button disables itself
		// and the shadow SmsManager records one message to the fixed destination carrying the
		// typed text.
		sendSms.performClick();
		assertEquals("请输入内容！", ShadowToast.getTextOfLatestToast());
		((EditText) sms.findViewById(R.id.edt_description_layout_online_report_sms)).setText("有人在路边烧垃圾");
		sendSms.performClick();
		assertFalse(sendSms.isEnabled());
		ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("15600000000", sent.getDestinationAddress());
		assertEquals("有人在路边烧垃圾", sent.getText());

		CluesReport clues = Robolectric.buildActivity(CluesReport.class).setup().get();
		assertEquals("请如实填写线索，我们将为举报人保密。", ((TextView) clues.findViewById(R.id.TJ1)).getText().toString());
		assertEquals("感谢您的支持！", ((TextView) clues.findViewById(R.id.TJ8)).getText().toString());
		((EditText) clues.findViewById(R.id.title)).setText("线索");
		// Only the title is filled in, so commit must reject the form with the required-fields
		// toast.
		clues.findViewById(R.id.commit).performClick();
		assertEquals("标题跟内容必须填写！", ShadowToast.getTextOfLatestToast());

		OnlineReportVideo video = Robolectric.buildActivity(OnlineReportVideo.class).setup().get();
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) video.findViewById(R.id.mediarecorder2_Surfaceview)).getFakeSurfaceHolder();
		// The fake holder never calls its callbacks by itself. surfaceCreated is invoked by hand
		// so the activity can prepare its recorder before Start is clicked.
		for (SurfaceHolder.Callback c : holder.getCallbacks())
			c.surfaceCreated(holder);
		View start = video.findViewById(R.id.mediarecorder2_VideoStartBtn);
		start.performClick();
		assertFalse(start.isEnabled());
		// Two seconds of looper time must show as the two-digit label "02".
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("02", ((TextView) video.findViewById(R.id.mediarecorder2_TextView05)).getText().toString());
		video.findViewById(R.id.mediarecorder2_VideoStopBtn).performClick();
		assertTrue(start.isEnabled());
		video.findViewById(R.id.mediarecorder2_VideoReturnBtn).performClick();
		assertTrue(video.isFinishing());
	}

	@Test
	public void videoNeedsAnSdCardAndStopsRecordingWhenTheScreenIsLeft() {
		// With storage removed, opening the screen toasts a no-card message and leaves Start
		// disabled.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		OnlineReportVideo noCard = Robolectric.buildActivity(OnlineReportVideo.class).setup().get();
		assertEquals("没有SD卡", ShadowToast.getTextOfLatestToast());
		assertFalse(noCard.findViewById(R.id.mediarecorder2_VideoStartBtn).isEnabled());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityController<OnlineReportVideo> screen = Robolectric.buildActivity(OnlineReportVideo.class).setup();
		OnlineReportVideo video = screen.get();
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) video.findViewById(R.id.mediarecorder2_Surfaceview)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback c : holder.getCallbacks())
			c.surfaceCreated(holder);
		View start = video.findViewById(R.id.mediarecorder2_VideoStartBtn);
		start.performClick();
		// The recorder is read from its field before the screen is left, so its state can still be
		// checked after teardown.
		MediaRecorder recorder = ReflectionHelpers.getField(video, "mMediaRecorder");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Pausing and stopping the screen, then destroying its surface, must leave the recorder
		// released.
		screen.pause().stop();
		for (SurfaceHolder.Callback c : holder.getCallbacks())
			c.surfaceDestroyed(holder);
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
		// After one more second is advanced, the label still reads "01", so the timer stops when
		// the screen is left, and Start is re-enabled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("01", ((TextView) video.findViewById(R.id.mediarecorder2_TextView05)).getText().toString());
		assertTrue(start.isEnabled());
	}
}
