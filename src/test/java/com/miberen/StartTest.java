/*
 * Walks from the welcome pager to the home screen. The pager must hold three pages. The enter
 * button on the last page must start SplashActivity and finish the welcome screen. The home tiles,
 * read row by row, must show eight expected names in order.
 */
package com.miberen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void introLeadsToHomeTilesInOrder() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		ViewPager pager = (ViewPager) welcome.findViewById(R.id.viewPager);
		assertEquals(3, pager.getAdapter().getCount());
		// Item 2 is the third and last page, since pages are zero-based. Idling runs the posted
		// page change before the button is looked up.
		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		pager.findViewById(R.id.btn_into).performClick();
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(welcome.isFinishing());

		// The home screen is built from the intent the welcome screen produced, so it sees exactly
		// what that start carried.
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, next).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		ViewGroup rows = (ViewGroup) splash.get().findViewById(R.id.ll_main_content_layout_main_metro);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			// Each row adds its left name before its right one. Rows 0 to 3 thus give the eight
			// names in reading order.
			names.add(((TextView) rows.getChildAt(i).findViewById(R.id.tv_left_layout_main_metro_one_line)).getText().toString());
			names.add(((TextView) rows.getChildAt(i).findViewById(R.id.tv_right_layout_main_metro_one_line)).getText().toString());
		}
		splash.destroy();
		assertEquals(Arrays.asList("办事指南", "一键报警", "民意直通", "交通违法查询", "摇一摇", "公交查询", "事故快处", "最新公告"), names);
	}
}
