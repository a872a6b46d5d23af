/*
 * Shows three swipeable pages under a row of tab titles, each page holding a list with its own
 * adapter, and underlines the title of the current page. initialize builds LARPageAdapter, sizes
 * each title to an equal share of the screen width, adds the titles to the top bar and sets the
 * pager adapter. Each page change goes through the listener made in initViewPagerListener. That
 * listener moves the underline drawable and gives the page's ListView an adapter, created on the
 * first visit and cached in listAdapters. Tapping a title switches the pager to that page.
 */
package com.miberen.activity.pworkpublish;

import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.miberen.R;
import com.miberen.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class LostAndReportActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout llTopBar;
	private ViewPager vpMain;
	/**
	 * Screen width divided by the page count; every title and the underline drawable use this
	 * width.
	 */
	private int widthPerTextView = 0;
	private LARPageAdapter adapter;
	/**
	 * A single drawable is moved between titles, and every other title is cleared each time it
	 * moves, so only one title shows it.
	 */
	private Drawable drawableBottom;
	/**
	 * Keyed by page index, it holds the list adapter made on the first visit to each page.
	 */
	private SparseArray<BaseAdapter> listAdapters = new SparseArray<BaseAdapter>();
	/**
	 * Kept so initialize can call onPageSelected(0) directly.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener;

	@Override
	protected void initialize() {
		setTopTitle(R.string.lost_and_report);
		vpMain = (ViewPager) findViewById(R.id.vp_main_layout_lost_and_report);
		llTopBar = (LinearLayout) findViewById(R.id.ll_top_scroll_bar_layout_lost_and_report_wrapper);

		// Must run before the onPageSelected(0) call at the end of initialize, because it is what
		// assigns pageChangeListener.
		initViewPagerListener();

		// 加载底部文字下面的进度条
		drawableBottom = getResources().getDrawable(R.drawable.drawable_bottom_textview_view_pager);
		adapter = new LARPageAdapter();
		// For example, a 720-pixel-wide display and three pages give each title 240 pixels.
		int width = getWindowManager().getDefaultDisplay().getWidth();
		widthPerTextView = width / adapter.getCount();
		// The underline is as wide as one title and half the drawable's minimum height tall; the
		// bounds must be set because setCompoundDrawables uses the drawable's bounds as given.
		drawableBottom.setBounds(0, 0, widthPerTextView, drawableBottom.getMinimumHeight() / 2);
		TextView view = adapter.titleViews.get(0);
		// 初始化进度条
		view.setCompoundDrawables(null, null, null, drawableBottom);

		// 动态添加每个viewPager的头部
		for (int i = 0; i < adapter.titleViews.size(); i++) {
			TextView current = adapter.titleViews.get(i);
			current.setOnClickListener(this);
			// addView gives the inflated view default LinearLayout parameters, which is why the
			// cast on the next line holds and why the width is set only after adding.
			llTopBar.addView(current);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) current.getLayoutParams();
			layoutParams.width = widthPerTextView;
			layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		}
		// 设置ViewPager的适配器
		vpMain.setAdapter(adapter);
		// 初始页不触发onPageSelected，在此为第一页加载Adapter
		pageChangeListener.onPageSelected(0);
	}

	private void initViewPagerListener() {
		// The listener is stored in the field in the same expression that registers it.
		vpMain.setOnPageChangeListener(pageChangeListener = new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int pos) {
				// Reads the pager's adapter, which is the same LARPageAdapter that initialize set.
				LARPageAdapter adapter = (LARPageAdapter) vpMain.getAdapter();
				for (int i = 0; i < adapter.titleViews.size(); i++) {
					TextView tvCurrent = adapter.titleViews.get(i);
					if (i == pos) {
						tvCurrent.setCompoundDrawables(null, null, null, drawableBottom);
					} else {
						tvCurrent.setCompoundDrawables(null, null, null, null);
					}
				}
				// 为ListView加载不同的Adapter
				ListView lv = (ListView) adapter.views.get(pos).findViewById(R.id.lv_content_layout_lost_report_page_item);
				BaseAdapter listAdapter = null;
				// Adapters are created once per page and reused from listAdapters on later visits.
				if (listAdapters.get(pos) != null) {
					listAdapter = listAdapters.get(pos);
				} else {
					// Indexes 0, 1 and 2 map to the lost-goods, report-loss and return-goods
					// adapters; any other index leaves listAdapter null.
					switch (pos) {
					case 0:
						listAdapter = new LostGoodsListAdapter();
						break;
					case 1:
						listAdapter = new ReportLossListAdapter();
						break;
					case 2:
						listAdapter = new ReturnGoodsListAdapter();
						break;
					default:
						break;
					}
					listAdapters.put(pos, listAdapter);
				}
				// Runs on every selection, so a cached adapter is set again on its ListView.
				lv.setAdapter(listAdapter);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected View getContentView() {
		return inflateView(R.layout.layout_lost_and_report_wrapper, null);
	}

	@Override
	public void onClick(View v) {
		// Shows the tapped tab's page; onPageSelected then moves the underline and sets its list.
		if (v instanceof TextView) {
			// indexOf finds the tap's page because the tapped view is one of the titleViews
			// instances that were added to the bar.
			vpMain.setCurrentItem(adapter.titleViews.indexOf(v));
			// The underline is moved here as well, without waiting for the listener.
			for (int i = 0; i < adapter.titleViews.size(); i++) {
				TextView tv = adapter.titleViews.get(i);
				tv.setCompoundDrawables(null, null, null, null);
			}
			TextView tvCurrent = (TextView) v;
			tvCurrent.setCompoundDrawables(null, null, null, drawableBottom);
		}
	}

	/**
	 * Holds the three page views and their three title views in two lists built once; index i in
	 * each list belongs to the same page.
	 */
	private class LARPageAdapter extends PagerAdapter {
		private List<View> views;
		private List<TextView> titleViews;

		public LARPageAdapter() {
			views = new ArrayList<View>();
			titleViews = new ArrayList<TextView>();

			TextView tvItem1 = (TextView) inflateView(R.layout.layout_tab_item_view_pager, null);
			tvItem1.setText(R.string.lost_goods);
			TextView tvItem2 = (TextView) inflateView(R.layout.layout_tab_item_view_pager, null);
			tvItem2.setText(R.string.report_loss);
			TextView tvItem3 = (TextView) inflateView(R.layout.layout_tab_item_view_pager, null);
			tvItem3.setText(R.string.return_goods);

			titleViews.add(tvItem1);
			titleViews.add(tvItem2);
			titleViews.add(tvItem3);

			LayoutInflater inflater = LayoutInflater.from(LostAndReportActivity.this);
			views.add(inflater.inflate(R.layout.layout_lost_report_pager_item, null));
			views.add(inflater.inflate(R.layout.layout_lost_report_pager_item, null));
			views.add(inflater.inflate(R.layout.layout_lost_report_pager_item, null));
		}

		@Override
		public int getCount() {
			// initialize divides the screen width by this count.
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page is its own key, because instantiateItem returns the view itself.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Reuses the view built in the constructor instead of inflating one, so a page keeps
			// its ListView and adapter when it is removed and added back.
			View v = views.get(position);
			((ViewPager) container).addView(v);
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}
	}

	/**
	 * Reports zero rows, so the list on the first page stays empty.
	 */
	private class LostGoodsListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return 0;
		}

		@Override
		public Object getItem(int pos) {
			return null;
		}

		@Override
		public long getItemId(int pos) {
			return 0;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			return null;
		}

	}

	private class ReportLossListAdapter extends BaseAdapter {

		/**
		 * These three arrays are read by index in parallel, and getCount uses this one's length,
		 * so the other two need at least as many entries.
		 */
		private String[] goodsNameArray = new String[] { "钱包", "身份证" };
		private String[] loserNameArray = new String[] { "张三", "李四" };
		private String[] loseTimeArray = new String[] { "2013:2.2", "2012.5.6" };

		public ReportLossListAdapter() {

		}

		@Override
		public int getCount() {
			return goodsNameArray.length;
		}

		@Override
		public Object getItem(int pos) {
			// Each call builds a new three-element array of goods name, person name and time for
			// that row.
			String[] values = new String[] { goodsNameArray[pos], loserNameArray[pos], loseTimeArray[pos] };
			return values;
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			View v = null;
			// Reuses the recycled row view when the ListView passes one; otherwise it inflates a
			// new row.
			if (convertView != null) {
				v = convertView;
			} else {
				v = inflateView(R.layout.layout_report_loss_item, null);
			}

			TextView tvGoodsName = (TextView) v.findViewById(R.id.tv_goods_name_value_layout_report_loss_item);
			TextView tvLoserName = (TextView) v.findViewById(R.id.tv_goods_loser_name_value_layout_report_loss_item);
			TextView tvLoseTime = (TextView) v.findViewById(R.id.tv_goods_lose_time_value_layout_report_loss_item);

			tvGoodsName.setText(goodsNameArray[pos]);
			tvLoserName.setText(loserNameArray[pos]);
			tvLoseTime.setText(loseTimeArray[pos]);

			return v;
		}

	}

	/**
	 * Reports zero rows, so the list on the third page stays empty.
	 */
	private class ReturnGoodsListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return null;
		}

	}
}
