/*
 * Robolectric tests for the paged notice list in NewNoticeActivity. The tests expect notices three
 * per page, one more page for each footer click, a hidden footer after the last page, a reload of
 * page one on a long pull-down of MyListView, and NoticeDetailActivity for a tapped row. Rows
 * arrive after work that runs outside the test thread, so the tests wait on conditions with
 * TestSupport.waitFor and idle the main looper for posted UI work. The pull gesture is driven with
 * TestSupport.touch events, and the header's top padding is read as its position.
 */
package com.miberen.newnotice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.miberen.R;
import com.miberen.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewNoticeTest {
	/**
	 * The three titles expected on the first page, in order.
	 */
	private static final List<String> PAGE_1 = Arrays.asList("关于端午节期间道路交通管控的通告", "出入境证件办理网上预约服务上线",
			"关于开展电动自行车登记上牌工作的通告");

	/**
	 * Unwraps the HeaderViewListAdapter so that header and footer views are not counted. Each data
	 * row is rendered to read its text, so every row view must be a TextView.
	 */
	private static List<String> titles(MyListView list) {
		Adapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++) {
			shown.add(((TextView) rows.getView(i, null, list)).getText().toString());
		}
		return shown;
	}

	/**
	 * Every test starts from this state: the screen built and its first page shown and checked.
	 */
	private static NewNoticeActivity openWithPage1() throws Exception {
		NewNoticeActivity a = Robolectric.buildActivity(NewNoticeActivity.class).setup().get();
		final MyListView list = (MyListView) a.findViewById(R.id.elredor_record_list);
		TestSupport.waitFor(() -> titles(list).size() == 3);
		assertEquals(PAGE_1, titles(list));
		return a;
	}

	@Test
	public void pagesLoadToTheLastRefreshAndOpenDetail() throws Exception {
		final NewNoticeActivity a = openWithPage1();
		final MyListView list = (MyListView) a.findViewById(R.id.elredor_record_list);
		View more = a.findViewById(R.id.lv_tv_footview);
		// Each footer click adds one page: 3 rows become 6, then 7. So the data holds seven
		// notices, and the third page has one row.
		for (final int count : new int[] { 6, 7 }) {
			more.performClick();
			TestSupport.waitFor(() -> titles(list).size() == count);
		}
		assertEquals("户籍业务办理时间调整的公告", titles(list).get(6));
		// With no page left, a click is expected to hide the footer instead of loading.
		more.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, more.getVisibility());

		// The pull gesture moves the header by changing the top padding of the view two levels
		// above lv_tv_headview. Its padding before any drag is kept as the resting position.
		View head = (View) a.findViewById(R.id.lv_tv_headview).getParent().getParent();
		int hidden = head.getPaddingTop();
		// A short drag from y 10 to 30 that ends in CANCEL must leave the header where it was.
		TestSupport.touch(list, MotionEvent.ACTION_DOWN, 10);
		TestSupport.touch(list, MotionEvent.ACTION_MOVE, 30);
		TestSupport.touch(list, MotionEvent.ACTION_CANCEL, 30);
		assertEquals(hidden, head.getPaddingTop());
		// A drag down to y 1000 and a release trigger a refresh. The list returns to page one's
		// three rows, the success toast is showing after 1.5 s of looper time, and one second
		// later the header is back at rest with the footer visible again.
		TestSupport.touch(list, MotionEvent.ACTION_DOWN, 10);
		for (int y : new int[] { 30, 40, 600, 1000 }) {
			TestSupport.touch(list, MotionEvent.ACTION_MOVE, y);
		}
		TestSupport.touch(list, MotionEvent.ACTION_UP, 1000);
		TestSupport.waitFor(() -> titles(list).size() == 3);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals("刷新成功", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(hidden, head.getPaddingTop());
		assertEquals(PAGE_1, titles(list));
		assertEquals(View.VISIBLE, more.getVisibility());

		// Position 2 counts the header row, so this taps data row 1, whose title is PAGE_1.get(1).
		// Each getNextStartedActivity call removes what it returns, so the Intent is kept in
		// next[0] for building the detail screen.
		list.performItemClick(null, 2, 2);
		final Intent[] next = new Intent[1];
		TestSupport.waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		NoticeDetailActivity d = Robolectric.buildActivity(NoticeDetailActivity.class, next[0]).setup().get();
		assertEquals(PAGE_1.get(1), ((TextView) d.findViewById(R.id.tv_new_notice_title_layout_new_notice)).getText().toString());
		assertEquals("即日起，市民可通过网上预约办理出入境证件，减少现场等候时间。",
				((TextView) d.findViewById(R.id.tv_new_notice_content_layout_new_notice)).getText().toString());
		assertEquals("2024-05-20 09:00:00", ((TextView) d.findViewById(R.id.tv_new_notice_create_time_layout_new_notice)).getText().toString());
	}

	@Test
	public void refreshWhileAPageIsLoadingShowsOnlyTheFirstPage() throws Exception {
		NewNoticeActivity a = openWithPage1();
		final MyListView list = (MyListView) a.findViewById(R.id.elredor_record_list);
		a.findViewById(R.id.lv_tv_footview).performClick();
		Thread.sleep(500); // the next page's reply is back but not yet shown
		TestSupport.touch(list, MotionEvent.ACTION_DOWN, 10);
		for (int y : new int[] { 30, 40, 600, 1000 }) {
			TestSupport.touch(list, MotionEvent.ACTION_MOVE, y);
		}
		TestSupport.touch(list, MotionEvent.ACTION_UP, 1000);
		// Waiting for ">= 3" also ends if the late page was added. The later sleep and idle let
		// any pending result land before the list is checked.
		TestSupport.waitFor(() -> titles(list).size() >= 3);
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PAGE_1, titles(list));
	}

	@Test
	public void pageCountThatIsNotANumberEndsLoading() throws Exception {
		NewNoticeActivity a = openWithPage1();
		// pageCount is private, so reflection is used to replace it. The next footer click must
		// then end loading, with the footer GONE and the list unchanged.
		Field pageCount = NewNoticeActivity.class.getDeclaredField("pageCount");
		pageCount.setAccessible(true);
		pageCount.set(a, ""); // what the page-count request gives when it fails
		View more = a.findViewById(R.id.lv_tv_footview);
		more.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, more.getVisibility());
		assertEquals(PAGE_1, titles((MyListView) a.findViewById(R.id.elredor_record_list)));
	}
}
