/*
 * Runs two smoke tests over the app's screens. The first reads every activity declared in the
 * manifest and starts each one with the extras extrasFor supplies. It runs three seconds of the
 * main looper and requires the content frame to hold a child, unless the screen is in NO_LAYOUT.
 * Failures are collected rather than thrown, so one run lists every broken screen. The second
 * clicks each home tile whose item names a class and checks that exactly that activity starts, six
 * in all.
 */
package com.miberen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.miberen.model.MetroItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	/** Screens whose code sets no content view of its own. */
	private static final List<String> NO_LAYOUT = Arrays.asList("com.miberen.activity.usercenter.TelephoneRegiterActivity",
			"com.elredor.widget.ReturnRecordMesDialog");

	/** The extras each screen's starters give it. */
	private static Bundle extrasFor(String name) {
		// A fresh bundle is built on each call.
		Bundle b = new Bundle();
		// Matching uses the part after the last dot: "a.b.NewsDetailActivity" gives
		// "NewsDetailActivity". A name with no dot gives lastIndexOf -1 plus 1 = 0, which is the
		// whole name. A name that matches no branch gets an empty bundle.
		String simple = name.substring(name.lastIndexOf('.') + 1);
		if (simple.equals("ElreDorNewDis")) {
			b.putString("title", "说明");
			b.putInt("index", 1);
		} else if (simple.equals("ElreDorServiceabilityCriteria") || simple.equals("IndexWebView")) {
			b.putInt("urlIndex", 0);
		} else if (simple.equals("DisplayPic")) {
			b.putString("picPath", "/sdcard/none.jpg");
		} else if (simple.equals("AppealReplyDetailActivity")) {
			b.putString("EK_APPEAL_REPLY_STR", "已处理");
			b.putString("EK_APPEAL_INFO_JSON_STR", "{\"ID\":\"501\",\"NAME\":\"张三\",\"CONTENT\":\"路灯坏了\"}");
		} else if (simple.equals("LostPopulationDetailActivity")) {
			b.putStringArray("EK_NAME_LOST_POPULATION_INFO", new String[] { "李四", "70", "男", "2013-05-01", "历下区" });
		} else if (simple.equals("NewsDetailActivity")) {
			b.putString("NEWS_URL", "http://notice.example/");
		} else if (simple.equals("WantedManDetailActivity")) {
			b.putString("EK_WANTED_MAN_NAME", "王五");
			b.putString("EK_WANTED_MAN_SUMMARY", "男，30岁");
		} else if (simple.equals("ViolationListActivity")) {
			b.putString("EK_CAR_NO", "A12345");
			b.putString("EK_VIOLATION_LIST_JSON_STR", "[]");
		} else if (simple.equals("ArticleDetailActivity")) {
			HashMap<String, String> article = new HashMap<String, String>();
			// Each tag in the resource array is mapped to itself, so every key the screen looks up
			// is present. HashMap is Serializable, which putSerializable needs.
			for (String tag : RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.tag_en_article_childs)) {
				article.put(tag, tag);
			}
			b.putSerializable("EK_NODE_TEXT_CONTENT_HASHMAP", article);
		} else if (simple.equals("AppealHistoryActivity")) {
			b.putString("EK_APPEAL_HISTORY_JSON_STR", "[]");
		} else if (simple.equals("BSZNDetailActivity")) {
			b.putString("EK_BSZN_ID", "bszn-001");
		} else if (simple.equals("FLFGDetailActivity")) {
			b.putString("EK_FLFG_ID", "flfg-001");
		} else if (simple.equals("LawDetailActivity") || simple.equals("LawsListActivity")) {
			b.putInt("EK_LAW_CATAGORY_POSITION", 0);
			b.putInt("EK_LAW_POSITION", 1);
		}
		return b;
	}

	@Test
	public void everyDeclaredActivityOpens() throws Exception {
		ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
		List<String> failed = new ArrayList<String>();
		for (ActivityInfo info : activities) {
			Intent intent = new Intent().setClassName(info.packageName, info.name);
			// An empty bundle is not attached, so screens without an entry get an intent with no
			// extras at all.
			if (!extrasFor(info.name).isEmpty()) {
				intent.putExtras(extrasFor(info.name));
			}
			// Throwable is caught so that AssertionErrors and Errors raised while a screen starts
			// are recorded too, and the loop goes on to the next activity.
			try {
				ActivityController<? extends Activity> controller = Robolectric
						.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent).setup();
				// Advances the looper clock by three seconds, so work a screen posts with a delay
				// inside that window runs before its content is checked.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
				ViewGroup content = (ViewGroup) controller.get().findViewById(android.R.id.content);
				assertTrue(info.name, NO_LAYOUT.contains(info.name) || content.getChildCount() > 0);
				// Each screen's lifecycle is ended before the next one starts.
				controller.pause().stop().destroy();
			} catch (Throwable t) {
				t.printStackTrace();
				failed.add(info.name + ": " + t);
			}
		}
		// The message lists one failed activity per line.
		assertEquals(String.join("\n", failed), 0, failed.size());
		// Guards against a manifest read that returns few activities, which would otherwise let
		// the loop pass with nothing tested.
		assertTrue(activities.length > 60);
	}

	@Test
	public void eachTileWithAClassOpensIt() {
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		ViewGroup rows = (ViewGroup) splash.get().findViewById(R.id.ll_main_content_layout_main_metro);
		int opened = 0;
		for (int i = 0; i < rows.getChildCount(); i++) {
			for (int id : new int[] { R.id.rl_left_metro_item_layout_main_metro_one_line, R.id.rl_right_metro_item_layout_main_metro_one_line }) {
				View cell = rows.getChildAt(i).findViewById(id);
				MetroItem item = (MetroItem) cell.getTag();
				// Tiles with a null or empty class name are not clicked.
				if (item.getClassName() != null && item.getClassName().length() > 0) {
					cell.performClick();
					// getNextStartedActivity takes the intent off the queue, so each click is
					// checked against its own start. The assertion message is the tile's name.
					assertEquals(item.getName(), item.getClassName(),
							shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
					opened++;
				}
			}
		}
		splash.destroy();
		assertEquals(6, opened);
	}
}
