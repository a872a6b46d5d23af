/*
 * Robolectric tests that drive the police-work-publish menu into each of its screens and check
 * what those screens load and open next. openRow builds the menu, checks its row count, clicks a
 * row and hands off to open. open takes the intent the click started and builds the target
 * activity from it. Lists filled off the main thread are polled through loadedList until an
 * adapter appears, and only then do the tests count rows or click them. shownPage drives the
 * lost-and-report pager by its tab headers.
 */
package com.miberen.activity.pworkpublish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.miberen.R;
import com.miberen.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PoliceWorkPublishTest {

	/**
	 * getNextStartedActivity removes the intent it returns, so each call follows one navigation.
	 * The target is built from that same intent so any extras the caller put on it reach the new
	 * screen.
	 */
	private static <T extends Activity> T open(Activity from, Class<T> screen) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	private static <T extends Activity> T openRow(int row, Class<T> screen) {
		PoliceWorkPublishActiity menu = Robolectric.buildActivity(PoliceWorkPublishActiity.class).setup().get();
		ListView list = (ListView) menu.findViewById(R.id.lv_main_layout_police_work_publish);
		// Row indices used by the tests only mean something if the list holds exactly one row per
		// entry of the title array.
		assertEquals(menu.getResources().getStringArray(R.array.police_work_publish_title_list).length, list.getCount());
		// No item view is passed, and position and id are both the row number.
		list.performItemClick(null, row, row);
		return open(menu, screen);
	}

	private static ListView loadedList(Activity a) throws Exception {
		final ListView list = (ListView) a.findViewById(R.id.lv_main_layout_main_content);
		// The adapter is set only after loading finishes, so polling for it stands in for waiting
		// on the background load.
		TestSupport.waitFor(() -> list.getAdapter() != null);
		return list;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void importantNewsOpensTheNewsPage() throws Exception {
		ImportantNewsActivity news = openRow(0, ImportantNewsActivity.class);
		ListView list = loadedList(news);
		assertEquals(5, list.getCount());
		list.performItemClick(null, 0, 0);
		WebView page = (WebView) open(news, NewsDetailActivity.class).findViewById(R.id.wv_main_layout_news_detail);
		assertEquals("http://www.baidu.com", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void importantNewsDropDownRefreshReplacesTheTitlesAndALaterTapRefreshesNothing() throws Exception {
		ImportantNewsActivity news = openRow(0, ImportantNewsActivity.class);
		final ListView list = loadedList(news);
		final Object shown = list.getAdapter();
		// A drag from y 5 down to 135 in three moves. The looper is idled after each move so
		// header updates posted by the list run before the next event. The release at 135 starts a
		// refresh.
		TestSupport.touch(list, MotionEvent.ACTION_DOWN, 5);
		for (int y : new int[] { 45, 95, 135 }) {
			TestSupport.touch(list, MotionEvent.ACTION_MOVE, y);
			shadowOf(Looper.getMainLooper()).idle();
		}
		TestSupport.touch(list, MotionEvent.ACTION_UP, 135);
		// A finished refresh installs a new adapter, so the test waits on a change of identity
		// rather than of count.
		TestSupport.waitFor(() -> list.getAdapter() != shown);
		assertEquals(5, list.getCount());
		// A tap with no movement must not start another refresh, which the test sees as a header
		// height of 0.
		TestSupport.touch(list, MotionEvent.ACTION_DOWN, 5);
		TestSupport.touch(list, MotionEvent.ACTION_UP, 5);
		assertEquals(0, news.findViewById(R.id.ll_simple_header_wrapper_layout_drop_down_refresh).getLayoutParams().height);
	}

	@Test
	public void wantedAndMissingListsOpenTheirDetails() throws Exception {
		// A bare activity supplies the resources, so expected values come from the arrays
		// themselves and not from any screen under test.
		Resources res = Robolectric.buildActivity(Activity.class).get().getResources();
		WantedManListActivity wanted = openRow(2, WantedManListActivity.class);
		ListView list = loadedList(wanted);
		assertEquals(res.getStringArray(R.array.wanted_man_names).length, list.getCount());
		// Row 1 rather than row 0 is clicked, so the detail screen must use the clicked position
		// and not a default.
		list.performItemClick(null, 1, 1);
		WantedManDetailActivity man = open(wanted, WantedManDetailActivity.class);
		assertEquals(res.getStringArray(R.array.wanted_man_names)[1], text(man, R.id.tv_name_value_layout_wanted_man_detail));
		assertEquals(res.getStringArray(R.array.wanted_man_summarys)[1], text(man, R.id.tv_summary_value_layout_wanted_man_detail));

		LostPopulationListActivity missing = openRow(3, LostPopulationListActivity.class);
		list = loadedList(missing);
		assertEquals(res.getStringArray(R.array.names_lost_population).length, list.getCount());
		list.performItemClick(null, 1, 1);
		LostPopulationDetailActivity person = open(missing, LostPopulationDetailActivity.class);
		assertEquals(res.getStringArray(R.array.names_lost_population)[1], text(person, R.id.tv_name_value_layout_lost_population_detail));
		assertEquals(res.getStringArray(R.array.sexs_lost_population)[1], text(person, R.id.tv_sex_value_layout_lost_population_detail));
		assertEquals(res.getStringArray(R.array.ages_lost_population)[1], text(person, R.id.tv_age_value_layout_lost_population_detail));
	}

	/** Taps the page's tab header and returns the list the pager then shows. */
	private static ListView shownPage(Activity a, int page) {
		ViewPager pager = (ViewPager) a.findViewById(R.id.vp_main_layout_lost_and_report);
		// The pager is idled before the header is clicked so its first layout has finished and
		// child positions are valid.
		shadowOf(Looper.getMainLooper()).idle();
		// The header's child index is taken to equal the page index.
		TextView header = (TextView) ((ViewGroup) a.findViewById(R.id.ll_top_scroll_bar_layout_lost_and_report_wrapper)).getChildAt(page);
		header.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(page, pager.getCurrentItem());
		// Index 3 of getCompoundDrawables is the bottom drawable, which the selected header must
		// show.
		assertNotNull(header.getCompoundDrawables()[3]);
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The pager keeps neighbouring pages attached, and child order need not follow page
			// order. The shown page is therefore found by its left edge: with a width of 480, page
			// 2 sits at 960. If no child is laid out there, the method returns null.
			if (pager.getChildAt(i).getLeft() == page * pager.getWidth()) {
				return (ListView) pager.getChildAt(i).findViewById(R.id.lv_content_layout_lost_report_page_item);
			}
		}
		return null;
	}

	@Test
	public void lostAndFoundTabHeadersShowTheirOwnPagesAndLists() throws Exception {
		LostAndReportActivity a = openRow(4, LostAndReportActivity.class);
		// Page 0 is checked first, then page 2 (empty), then page 1 (two reports). The last line
		// expects page 0 to show an empty list when it is revisited.
		assertNotNull(shownPage(a, 0).getAdapter());
		assertEquals(0, shownPage(a, 2).getCount());
		ListView reports = shownPage(a, 1);
		assertEquals(2, reports.getCount());
		assertEquals("钱包", ((TextView) reports.getAdapter().getView(0, null, reports)
				.findViewById(R.id.tv_goods_name_value_layout_report_loss_item)).getText().toString());
		assertEquals(0, shownPage(a, 0).getCount());
	}
}
