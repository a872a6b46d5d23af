/*
 * Robolectric tests for the quick accident report feature. They walk the OnlineReport wizard
 * through photos, place, upload and phone and plate checks, and they cover the
 * RequestRPResultService polling and result dialog, the history list, help pages, thumbnails and
 * the upload and thumbnail helpers. Static helpers fake the camera by writing a JPEG where the
 * capture intent points, stub the media provider, click dialog buttons and drain the main looper,
 * and wait for started activities or toasts. Several tests post to the report service directly to
 * create a serial number (lsh) and its base info, then check what the screens show for it.
 */
package com.elredor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.elredor.Data.ServiceReturnData;
import com.elredor.OnlineReport.ElreDorNewDis;
import com.elredor.OnlineReport.ElreDorRecordList;
import com.elredor.OnlineReport.ElreDorServiceabilityCriteria;
import com.elredor.OnlineReport.OnlineReport;
import com.elredor.OnlineReport.RecordBySer;
import com.elredor.OnlineReport.RequestRPResultService;
import com.elredor.Utils.DisplayPic;
import com.elredor.Utils.GetImageThembnail;
import com.elredor.Utils.PostDataUtilForElreDor;
import com.elredor.Utils.UploadFile;
import com.elredor.dataBase.DBHelper;
import com.elredor.dataBase.HistoryRecord;
import com.elredor.widget.ReturnRecordMesDialog;
import com.miberen.R;
import com.miberen.TestSupport;
import com.miberen.activity.functional.MyLocationBDActivity;
import com.miberen.application.MiberenApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class QuickReportTest {
	/**
	 * Both posts in baseInfo go to this endpoint: InsertInfo replies with a record ID, and the
	 * second post uses that ID.
	 */
	private static final String INFO = "http://upload.example/ModuleHandles.ashx?pn=KckpInfo";
	private Application app;

	@Before
	public void setUp() {
		// Runs before each test so code that checks external storage state sees it as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app = RuntimeEnvironment.getApplication();
		((MiberenApplication) app).logout();
		// Registers Media under the authority "media", the authority MediaStore URIs use, so media
		// provider calls from the code reach this stub.
		Robolectric.setupContentProvider(Media.class, "media");
	}

	/** The host's media provider: a scanned file keeps its file URI, so the camera writes where the code reads. */
	public static class Media extends ContentProvider {
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return b;
		}

		/**
		 * Only call does any work here: query and getType return null, and insert, delete and
		 * update change nothing.
		 */
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/** The host's camera: writes a w x h JPEG to the file the capture intent names and returns the result. */
	public static File shoot(Activity a, int button, int w, int h) throws Exception {
		// The button must start ACTION_IMAGE_CAPTURE; the path of its EXTRA_OUTPUT URI is where
		// the fake shot is written.
		a.findViewById(button).performClick();
		Intent capture = shadowOf(a).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		File f = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// A blank w x h image; the code under test only needs a readable JPEG of those dimensions
		// at that path.
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", f);
		// receiveResult delivers RESULT_OK with null data to onActivityResult, using the request
		// code the activity started the capture with.
		shadowOf(a).receiveResult(capture, Activity.RESULT_OK, null);
		return f;
	}

	public static void click(AlertDialog d, int which) {
		d.getButton(which).performClick();
		// Button handlers may post work to the main looper; idling runs that work before the test
		// checks the outcome.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String message(AlertDialog d) {
		return shadowOf(d).getMessage().toString();
	}

	static Intent started(final Application app) throws Exception {
		// A one-element array lets the anonymous Callable hand back the intent it found, because a
		// captured local must be final.
		final Intent[] i = new Intent[1];
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// getNextStartedActivity removes the intent it returns, so it is stored the moment
				// it appears; reading the application's shadow also sees activities started by a
				// service.
				return (i[0] = shadowOf(app).getNextStartedActivity()) != null;
			}
		});
		return i[0];
	}

	public static void waitToasts(final String... texts) throws Exception {
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Returns true only when every given text has been shown as a toast, in any order.
				for (String t : texts)
					if (!ShadowToast.showedToast(t))
						return false;
				return true;
			}
		});
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void choosePlace(OnlineReport r, int pos) {
		r.findViewById(R.id.addressSpinner).performClick();
		// The place spinner opens a PopupWindow; clicking its drop-down ListView at pos picks the
		// place, with pos also passed as the row id.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ListView) popup.getContentView().findViewById(R.id.lv_main_layout_drop_down_list_view)).performItemClick(null, pos, pos);
	}

	private static int tab(OnlineReport r) {
		// Tab 0 is the first wizard step; the tests expect each accepted next to add one.
		return ((TabHost) r.findViewById(android.R.id.tabhost)).getCurrentTab();
	}

	private OnlineReport openWizard() {
		// Starts from Main and clicks the quick-report tile, then builds OnlineReport from the
		// intent Main started.
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		main.findViewById(R.id.rl_rapid_pay_layout_main).performClick();
		OnlineReport r = Robolectric.buildActivity(OnlineReport.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// The warning dialog shows on opening and must be accepted before any step can be used.
		AlertDialog warn = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("车辆如无法移动，请立即报警。", message(warn));
		click(warn, DialogInterface.BUTTON_POSITIVE);
		return r;
	}

	private static void next(OnlineReport r) {
		r.findViewById(R.id.nextButton).performClick();
	}

	/** Step 2's 上传 and the evidence dialog's 确定, after the upload finished. */
	private static void upload() throws Exception {
		// Accepts the upload prompt, then waits for the static OnlineReport.dialog to show and
		// checks that it reports the evidence as saved.
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return OnlineReport.dialog.isShowing();
			}
		});
		assertTrue(message((AlertDialog) OnlineReport.dialog).startsWith("证据已保存"));
		click((AlertDialog) OnlineReport.dialog, DialogInterface.BUTTON_POSITIVE);
	}

	private static void fill(OnlineReport r, String phone, String car, String car2) {
		((EditText) r.findViewById(R.id.phoneNumber)).setText(phone);
		((EditText) r.findViewById(R.id.carNum)).setText(car);
		((EditText) r.findViewById(R.id.carNum2)).setText(car2);
	}

	private static String post(String url, String body) {
		// Returns the raw reply text from PostDataUtilForElreDor.postData.
		return PostDataUtilForElreDor.postData(url, body);
	}

	private static String newLsh() {
		// Asks the report service for a new serial number, which later screens and the polling
		// service look up.
		return post("http://web.report-service.example/ModuleHandles.ashx?pn=KckpInfo", "{\"Processtype\":\"GetLSH\"}");
	}

	/** Place and base info of a report, as the wizard sends them (no photos). */
	private static void baseInfo(String lsh, String phoneA, String phoneB) {
		// InsertInfo creates the record for lsh at address "1" and replies with its ID; the second
		// post needs that ID to attach the GPS values, both phones and both plates.
		String id = post(INFO, "{\"Lsh\":\"" + lsh + "\",\"Address\":\"1\",\"Processtype\":\"InsertInfo\"}");
		assertEquals("操作成功！", post(INFO, "{\"Processtype\":\"\",\"ID\":\"" + id + "\",\"GPS_JD\":\"0.0\",\"GPS_WD\":\"0.0\",\"Phone_A\":\"" + phoneA
				+ "\",\"Phone_B\":\"" + phoneB + "\",\"CarOther\":\"鲁B54321\",\"CarMine\":\"鲁A12345\"}"));
	}

	private static List<String> rows(ListView lv) {
		List<String> r = new ArrayList<String>();
		for (int i = 0; i < lv.getCount(); i++) {
			// Each list item is a Map whose "Title" entry is compared with serial numbers, so rows
			// yields the listed lsh values in order.
			r.add((String) ((Map<?, ?>) lv.getItemAtPosition(i)).get("Title"));
		}
		return r;
	}

	@Test
	public void wizardUploadsEvidenceAndBaseInfoThenStartsResultWait() throws Exception {
		OnlineReport r = openWizard();
		// Position 1 is later expected in the stored addr column as "1".
		choosePlace(r, 1);
		// The first step takes two photos before next moves on to tab 1.
		shoot(r, R.id.bt6, 640, 480);
		shoot(r, R.id.bt6, 640, 480);
		next(r);
		assertEquals(1, tab(r));
		// The second step needs one photo before next shows the upload prompt.
		shoot(r, R.id.bt6_step03, 640, 480);
		next(r);
		assertEquals("现在上传吗？", message(ShadowAlertDialog.getLatestAlertDialog()));
		upload();
		// After the upload, ServiceReturnData.BASE_MESSAGE holds the new serial number, which must
		// be all digits.
		String lsh = ServiceReturnData.BASE_MESSAGE;
		assertTrue(lsh, lsh.matches("\\d+"));

		assertEquals(2, tab(r));
		String phone = TestSupport.newPhone();
		fill(r, phone, "鲁A12345", "鲁B54321");
		next(r);
		waitToasts("基本信息上传成功。");
		assertEquals(3, tab(r));
		// Queries the history service directly to confirm the server stored the typed phone and
		// marks the report as audit passed.
		String audit = post("http://web.example/ModuleHandles.ashx?pn=KckpHistory", "{\"LSH\":\"" + lsh + "\",\"Phone\":\"\"}");
		assertTrue(audit, audit.contains("\"KCKPAuditstatus\":\"审核通过\"") && audit.contains(phone));

		r.findViewById(R.id.tv_showMap_layoutStep04New).performClick();
		Intent map = shadowOf(r).getNextStartedActivity();
		assertEquals(MyLocationBDActivity.class.getName(), map.getComponent().getClassName());
		// The map screen receives 28 claim point titles.
		assertEquals(28, map.getStringArrayExtra("EK_CLAIM_POINTS_TITLE_ARRAY").length);
		next(r);
		assertEquals(4, tab(r));
		// The wizard saves the report locally; the last row must hold the phone, place and both
		// plates typed above.
		Cursor c = DBHelper.getInstance(r).query();
		assertTrue(c.moveToLast());
		assertEquals(Arrays.asList(phone, "1", "鲁A12345", "鲁B54321"), Arrays.asList(c.getString(c.getColumnIndex("phone")),
				c.getString(c.getColumnIndex("addr")), c.getString(c.getColumnIndex("car")), c.getString(c.getColumnIndex("otherCar"))));
		c.close();

		r.findViewById(R.id.FinishButton).performClick();
		// Finishing starts RequestRPResultService with the serial number and closes the wizard.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(RequestRPResultService.class.getName(), service.getComponent().getClassName());
		assertEquals(lsh, service.getExtras().getString("Lsh"));
		assertTrue(r.isFinishing());
	}

	@Test
	public void wizardStepChecksShowTheirMessages() throws Exception {
		OnlineReport r = openWizard();
		// Next with no photo is refused, and the wizard stays on the first step.
		next(r);
		assertEquals("请完成拍摄。", ShadowToast.getTextOfLatestToast());
		shoot(r, R.id.bt6, 64, 48);
		// The cancelled result changes nothing, so the next shot still fills the second slot.
		r.onActivityResult(OnlineReport.SELECTED_CODE, Activity.RESULT_CANCELED, null); // the gallery picker cancelled
		shoot(r, R.id.bt6, 64, 48);
		ImageView second = (ImageView) r.findViewById(R.id.pic2);
		Bitmap shown = ((BitmapDrawable) second.getDrawable()).getBitmap();
		// A third shot is refused with a toast, and pic2 keeps the bitmap it already showed.
		shoot(r, R.id.bt6, 64, 48);
		assertEquals("最多添加2张图片，请点击删除不需要的图片继续添加", ShadowToast.getTextOfLatestToast());
		assertSame(shown, ((BitmapDrawable) second.getDrawable()).getBitmap());
		next(r);
		assertEquals("请选择事发地点！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, tab(r));

		// Position 8 shows the address08 string as the chosen place.
		choosePlace(r, 8);
		assertEquals(r.getString(R.string.address08), text(r, R.id.tv_showMessage_layoutSstep01));
		next(r);
		// a result reaching step 2 before its camera ran (e.g. the screen was recreated) is ignored
		r.onActivityResult(102, Activity.RESULT_OK, null);
		next(r);
		assertEquals("请完成拍摄。", ShadowToast.getTextOfLatestToast());
		assertEquals(1, tab(r));
		shoot(r, R.id.bt6_step03, 64, 48);
		next(r);
		// Declining the upload prompt keeps the wizard on tab 1, and the next click asks again.
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals(1, tab(r));
		next(r);
		upload();

		// Each case breaks one field (a 7-digit phone, an empty own plate, an empty other plate)
		// and must stay on tab 2 with its own toast.
		String[][] cases = { { "1380000", "鲁A1", "鲁B2", "请输入正确的手机号" }, { TestSupport.newPhone(), "", "鲁B2", "请输入正确的车牌号" },
				{ TestSupport.newPhone(), "鲁A1", "", "请输入正确的其他车牌号" } };
		for (String[] k : cases) {
			fill(r, k[0], k[1], k[2]);
			next(r);
			assertEquals(k[3], ShadowToast.getTextOfLatestToast());
			assertEquals(2, tab(r));
		}
	}

	@Test
	public void resultWaitPollsUntilAuditedThenShowsTheResult() throws Exception {
		// A serial number with no base info yet, so the first service run has nothing to report.
		String lsh = newLsh();
		ServiceReturnData.BASE_MESSAGE = lsh;
		Intent start = new Intent(app, RequestRPResultService.class).putExtra("Lsh", lsh);
		ServiceController<RequestRPResultService> first = Robolectric.buildService(RequestRPResultService.class, start).create();
		// restarted after its process was killed, it gets this intent again, not null
		assertEquals(Service.START_REDELIVER_INTENT, first.get().onStartCommand(start, 0, 1));
		long polled = System.currentTimeMillis();
		// Gives the service's loop time for a poll before draining the looper; no result screen
		// may start while the report lacks base info.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());
		first.destroy();

		String phone = TestSupport.newPhone();
		// With base info added, a new service instance given the same intent must start
		// ReturnRecordMesDialog.
		baseInfo(lsh, phone, "");
		Robolectric.buildService(RequestRPResultService.class, start).create().startCommand(0, 2);
		Intent dialog = started(app);
		assertEquals(ReturnRecordMesDialog.class.getName(), dialog.getComponent().getClassName());
		ReturnRecordMesDialog d = Robolectric.buildActivity(ReturnRecordMesDialog.class, dialog).setup().get();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog names the serial number, and accepting it opens RecordBySer for that report.
		assertTrue(message(ask).contains(lsh));
		click(ask, DialogInterface.BUTTON_POSITIVE);
		RecordBySer detail = Robolectric.buildActivity(RecordBySer.class, shadowOf(d).getNextStartedActivity()).setup().get();
		// With no photos uploaded, the detail screen shows the audit as failed and lists the
		// missing photos.
		assertEquals(Arrays.asList(lsh, "历下区", phone, "审核未通过", "缺少现场照片一、现场照片二、车辆照片"),
				Arrays.asList(text(detail, R.id.elreDor_record_LSH), text(detail, R.id.elreDor_record_address), text(detail, R.id.elreDor_record_phoneA),
						text(detail, R.id.elreDor_record_AuditStates), text(detail, R.id.elreDor_record_Auditresult)));

		// the stopped service's loop polls no more
		Thread.sleep(Math.max(0, polled + 6000 - System.currentTimeMillis()));
		// At least 6 s have now passed since the first start; Math.max makes the sleep zero if the
		// earlier steps already took that long.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void historyListsReportsOfTypedOrLoggedInPhone() throws Exception {
		String lsh = newLsh(), phone = TestSupport.newPhone();
		// The second phone is the account logged in later, so the report should appear in both
		// searches.
		baseInfo(lsh, phone, "13800000000");
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		main.findViewById(R.id.rl_history_layout_main).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		EditText input = (EditText) shadowOf(ask).getView();
		// A 7-digit number is refused with a toast.
		input.setText("1380000");
		click(ask, DialogInterface.BUTTON_POSITIVE);
		assertEquals("请输入正确的手机号。", ShadowToast.getTextOfLatestToast());
		// The test reuses ask and input, so it relies on Main showing the same dialog again.
		main.findViewById(R.id.rl_history_layout_main).performClick();
		input.setText(phone);
		click(ask, DialogInterface.BUTTON_POSITIVE);
		ElreDorRecordList list = Robolectric.buildActivity(ElreDorRecordList.class, started(app)).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.elredor_record_list);
		// Only this phone's single report is listed.
		assertEquals(Arrays.asList(lsh), rows(lv));
		lv.performItemClick(null, 0, 0);
		RecordBySer detail = Robolectric.buildActivity(RecordBySer.class, shadowOf(list).getNextStartedActivity()).setup().get();
		assertEquals(Arrays.asList(lsh, "历下区", "鲁A12345", "鲁B54321", phone, "13800000000", "审核未通过"),
				Arrays.asList(text(detail, R.id.elreDor_record_LSH), text(detail, R.id.elreDor_record_address), text(detail, R.id.elreDor_record_Na),
						text(detail, R.id.elreDor_record_Nb), text(detail, R.id.elreDor_record_phoneA), text(detail, R.id.elreDor_record_phoneB),
						text(detail, R.id.elreDor_record_AuditStates)));

		// Once logged in, the history tile asks to confirm the current user's records instead of
		// asking for a phone.
		TestSupport.logIn("13800000000", "0000");
		main.findViewById(R.id.rl_history_layout_main).performClick();
		ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定查看当前登录用户记录？", message(ask));
		click(ask, DialogInterface.BUTTON_POSITIVE);
		list = Robolectric.buildActivity(ElreDorRecordList.class, started(app)).setup().get();
		// contains rather than equality, because the account may hold other reports too.
		assertTrue(rows((ListView) list.findViewById(R.id.elredor_record_list)).contains(lsh));
		((MiberenApplication) app).logout();
	}

	@Test
	public void helpPagesLoadTheirAssets() throws Exception {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		int[] tiles = { R.id.rl_function_layout_main, R.id.rl_indicator_layout_main };
		String[] titles = { "事故快处使用指南", "事故处理准则" };
		for (int i = 0; i < 2; i++) {
			// Each tile opens ElreDorServiceabilityCriteria with its own title.
			main.findViewById(tiles[i]).performClick();
			ElreDorServiceabilityCriteria page = Robolectric.buildActivity(ElreDorServiceabilityCriteria.class, shadowOf(main).getNextStartedActivity())
					.setup().get();
			assertEquals(titles[i], text(page, R.id.tv_title_layout_wrapper));
			String url = shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl().trim();
			assertTrue(url, url.startsWith("file:///android_asset/"));
			// AssetManager.open throws if no such asset exists, so this checks that the loaded
			// page is packaged.
			app.getAssets().open(url.substring("file:///android_asset/".length())).close();
		}
	}

	@Test
	public void thumbnailOpensThePhotoOrTellsToShootFirst() throws Exception {
		OnlineReport r = openWizard();
		File photo = shoot(r, R.id.bt6, 640, 480);
		// Clicking the first thumbnail passes the photo's path to DisplayPic.
		r.findViewById(R.id.pic1).performClick();
		Intent view = shadowOf(r).getNextStartedActivity();
		assertEquals(photo.getPath(), view.getStringExtra("picPath"));
		DisplayPic pic = Robolectric.buildActivity(DisplayPic.class, view).setup().get();
		Bitmap shown = ((BitmapDrawable) ((ImageView) pic.findViewById(R.id.displayPic)).getDrawable()).getBitmap();
		// DisplayPic shows the 640 x 480 shot at a width of 480.
		assertEquals(480, shown.getWidth());
		// With no second photo, the second thumbnail only toasts and starts nothing.
		r.findViewById(R.id.pic2).performClick();
		assertEquals("请点击拍摄按钮拍摄第二张。", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(r).getNextStartedActivity());
	}

	@Test
	public void unstartedScreensShowTheirListsAndStoredReports() {
		// The index extra picks the title and the string array; row 1 of the list must equal the
		// array's second item.
		Intent i = new Intent(app, ElreDorNewDis.class).putExtra("title", "理赔");
		for (int k = 1; k <= 2; k++) {
			ElreDorNewDis dis = Robolectric.buildActivity(ElreDorNewDis.class, i.putExtra("index", k)).setup().get();
			assertEquals(k == 1 ? "保险理赔中心" : "有责方保险公司定损点", text(dis, R.id.tv_title_elreDorRecord));
			assertEquals(app.getResources().getStringArray(k == 1 ? R.array.elredor_new_dis1 : R.array.elredor_new_dis2)[1],
					((ListView) dis.findViewById(R.id.elredor_record_list)).getItemAtPosition(1));
		}

		ContentValues row = new ContentValues();
		row.put("phone", "13900000000");
		// Two inserts make sure the cursor has at least two rows; the HistoryRecord list must show
		// one item per row.
		DBHelper.getInstance(app).insertTb1(row);
		DBHelper.getInstance(app).insertTb1(row);
		HistoryRecord<?> h = Robolectric.buildActivity(HistoryRecord.class).setup().get();
		Cursor c = DBHelper.getInstance(app).query();
		assertTrue(c.getCount() >= 2);
		assertEquals(c.getCount(), ((ListView) h.findViewById(R.id.listView1)).getCount());
		c.close();
	}

	@Test
	public void uploadAndThumbnailHelpers() throws Exception {
		final String[] failed = new String[1];
		// With a callback given, postData returns an empty string here and passes the reply to
		// doAfterShowErro, checked below.
		assertEquals("", PostDataUtilForElreDor.postData("https://upload.example:1/ModuleHandles.ashx?pn=KckpInfo", "{}", new PostDataUtilForElreDor.IShowScuccessCallback() {
			public void doAfterShowSuccess(String reply) {}
			public void doAfterShowErro(String reply) { failed[0] = reply; }
		}));
		assertEquals("", failed[0]); // an unreachable server is reported as a failure
		// A missing file is not an error: uploadFile returns success_no_file.
		assertEquals("success_no_file", UploadFile.uploadFile("/nonexistent.jpg", "http://upload.example/ModuleHandles.ashx?pn=KckpImage&LSH=1&BH=pic101"));
		File f = File.createTempFile("pic", ".jpg");
		ImageIO.write(new BufferedImage(2000, 1000, BufferedImage.TYPE_INT_RGB), "jpg", f);
		// A real file with an unknown serial number gets the 404 error text.
		assertEquals("错误:上传失败，错误ID：404", UploadFile.uploadFile(f.getPath(), "http://upload.example/ModuleHandles.ashx?pn=KckpImage&LSH=none&BH=pic101"));

		// The result is exactly the requested 480 x 320, even though the source's 2:1 aspect ratio
		// differs.
		Bitmap big = GetImageThembnail.getImageThembnail(f.getPath(), 480, 320);
		assertEquals(Arrays.asList(480, 320), Arrays.asList(big.getWidth(), big.getHeight()));
		// decoded at a third of its size: the smaller of 2000/480 and 1000/320
		assertTrue(shadowOf(big).getDescription().contains("inSampleSize=3 "));
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", f);
		// A 40 x 30 image below the 60 x 60 target is scaled up to it and decoded without
		// subsampling.
		Bitmap small = GetImageThembnail.getImageThembnail(f.getPath(), 60, 60);
		assertEquals(Arrays.asList(60, 60), Arrays.asList(small.getWidth(), small.getHeight()));
		assertFalse(shadowOf(small).getDescription().contains("inSampleSize"));
		f.delete();
	}
}
