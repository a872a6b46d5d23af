/*
 * Adds pull-down-to-refresh to a list screen for subclasses. Scroll callbacks record the first
 * visible row and the scroll state. Touch callbacks grow a header as the finger drags down and arm
 * a refresh once the header passes a fixed height in a drag that started at the top. On release,
 * doDropDownRefresh runs on a worker thread, and completion is posted back through a Handler,
 * where doAfterDropDownRefresh runs and the header collapses. The isRefreshing flag blocks further
 * dragging until then.
 */
package com.miberen.activity.functional;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miberen.R;
import com.miberen.activity.base.BaseActivity;

public abstract class DropDownRefreshActivity extends BaseActivity {
	/**
	 * Header height in pixels: it must be exceeded to arm a refresh, and the header is held at it
	 * while refreshing.
	 */
	private static final int HEIGHT_HEADER_DEFAULT = 80;
	
	private Handler handler;
	private ListView listView;
	private ProgressBar pbLoadNews;
	private ImageView ivDropDownArrow;
	private LinearLayout llHeader;
	private TextView tvReleaseRefresh;
	
	private float preY;
	private int scrollState;
	
	/**
	 * First visible row when the finger went down; a refresh is armed only if this is 0, so drags
	 * that start mid-list never trigger one.
	 */
	private int visibleIndexActionDown;
	private int firstVisibleIndex;
	private boolean canRefreshWhenUp;
	private boolean isRefreshing = false;
	
	/**
	 * doCustomInitialize runs last, so subclasses can already use getListView and rely on the
	 * listeners being attached.
	 */
	protected final void initialize() {
		setTopTitle(R.string.important_news_list);
		// Created on the thread running initialize; refresh completion is posted to it.
		handler = new Handler();
		listView = (ListView) findViewById(R.id.lv_main_layout_main_content);
		pbLoadNews = (ProgressBar) findViewById(R.id.pb_load_content);
		tvReleaseRefresh = (TextView) findViewById(R.id.tv_release_finger_refresh);
		ivDropDownArrow = (ImageView) findViewById(R.id.iv_drop_down_arrow);
		llHeader = 
			(LinearLayout) findViewById(R.id.ll_simple_header_wrapper_layout_drop_down_refresh);
		initDropDownListener();
		doCustomInitialize();
	}
	
	public abstract void doCustomInitialize();

	public ListView getListView() {
		return listView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	private void initDropDownListener() {
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				DropDownRefreshActivity.this.scrollState = scrollState;
			}
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				firstVisibleIndex = firstVisibleItem;
			}
		});
		
		listView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// Record the y coordinate of the current point
						if (!isRefreshing) {
							preY = event.getRawY();
							visibleIndexActionDown = firstVisibleIndex;
						}
						break;
					case MotionEvent.ACTION_UP:
						if (!isRefreshing) {
							if (canRefreshWhenUp) {
								tvReleaseRefresh.setVisibility(View.VISIBLE);
								tvReleaseRefresh.setText(R.string.is_refreshing);
								pbLoadNews.setVisibility(View.VISIBLE);
								setHeaderHeight(HEIGHT_HEADER_DEFAULT);
								isRefreshing = true;
								// Disarmed as the refresh starts, so a later tap without a drag starts
								// none and the arrow points down again.
								canRefreshWhenUp = false;
								ivDropDownArrow.setBackgroundResource(R.drawable.drop_down_arrow);
								new Thread(new Runnable() {
									public void run() {
										// Runs on the worker thread, so view work belongs in
										// doAfterDropDownRefresh, which runs through the handler.
										doDropDownRefresh();
										// Operate UI in specific thread
										// namely, main thread
										handler.post(new Runnable() {
											public void run() {
												isRefreshing = false;
												doAfterDropDownRefresh();
												setHeaderHeight(0);
											}
										});
									}
								}).start();
							} else {
								// Released without arming, so the header snaps shut.
								setHeaderHeight(0);
							}
						}
						break;
					case MotionEvent.ACTION_MOVE:
						if (!isRefreshing) {
							// The delta is measured from the previous move event, because preY is
							// reset after each one. For example, moving from 300 to 340 grows the
							// header by 40, and a further move to 400 makes it 100, above 80,
							// which arms the refresh while touch-scrolling.
							float deltaY = event.getRawY() - preY;
							setHeaderHeightByDelta((int) deltaY);
							boolean canRefreshWhenUpPrev = canRefreshWhenUp;
							if (llHeader.getHeight() > HEIGHT_HEADER_DEFAULT 
								&& visibleIndexActionDown == 0 
								&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
								tvReleaseRefresh.setText(R.string.release_refresh);
								canRefreshWhenUp = true;
							} else {
								tvReleaseRefresh.setText(R.string.drop_down_refresh);
								canRefreshWhenUp = false;
							}
							// The arrow image changes only when the armed state flips, not on
							// every move.
							if (canRefreshWhenUpPrev && !canRefreshWhenUp) {
								ivDropDownArrow.setBackgroundResource(R.drawable.drop_down_arrow);
							} else if (!canRefreshWhenUpPrev && canRefreshWhenUp) {
								ivDropDownArrow.setBackgroundResource(R.drawable.drop_down_arrow_rotated);
							}
							preY = event.getRawY();
						}
						break;
				};
				// Returning false leaves the event to the list, so normal scrolling continues
				// alongside the header drag.
				return false;
			}
		});
	}
	
	private void setHeaderHeightByDelta(int delta) {
		ViewGroup.LayoutParams lp = llHeader.getLayoutParams();
		int newHeight = llHeader.getHeight() + delta;
		// A shrink that would go below zero is dropped whole: a 30 px header dragged up by 50
		// stays at 30 rather than clamping to 0.
		if (newHeight >= 0) {
			lp.height = newHeight;
			llHeader.setLayoutParams(lp);
		}
	}
	
	private void setHeaderHeight(int newHeight) {
		ViewGroup.LayoutParams lp = llHeader.getLayoutParams();
		lp.height = newHeight;
		llHeader.setLayoutParams(lp);
	}

	protected View getContentView() {
		return inflateView(R.layout.layout_drop_down_refresh, null);
	}
	
	public abstract void doDropDownRefresh();
	
	public abstract void doAfterDropDownRefresh();
	
}
