/*
 * Shows a two-image swipe introduction followed by a page with an entry button, but only on the
 * first launch; later launches go straight to SplashActivity. onCreate reads and then sets the
 * "isFirstRun" preference. It builds two full-size LinearLayouts, each wrapping one intro image,
 * inflates the entry page, and hands the layouts to MyViewPagerAdapter. The adapter serves the two
 * layouts at positions 0 and 1 and the shared intoView at position 2. Both the entry button and
 * the repeat-launch check leave through goToAndFinish.
 */
package com.miberen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends Activity {
	
	private ViewPager viewPager;
	private View intoView;
	private List<LinearLayout> linearLayouts;
	private LinearLayout layout1;
	private LinearLayout layout2;
	private ImageView introImage1;
	private ImageView introImage2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// The flag is stored as a string, and a missing key reads as "true", so a fresh install
		// shows the intro.
		SharedPreferences preference = getSharedPreferences("miberen", Context.MODE_PRIVATE);
		String isFirstRun = preference.getString("isFirstRun", "true");
		if(isFirstRun.equals("false")) {
			goToAndFinish();
		}
		// Writing "false" before the intro is even built means it appears at most once, even if
		// the user never taps the entry button.
		preference.edit().putString("isFirstRun", "false").commit();
		
		// The full-screen flag is set before setContentView so the intro images also cover the
		// status bar area.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.layout_welcome);
		viewPager = (ViewPager) this.findViewById(R.id.viewPager);

		linearLayouts = new ArrayList<LinearLayout>();

		layout1 = new LinearLayout(this);
		layout1.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		introImage1 = new ImageView(this);
		introImage1.setImageResource(R.drawable.intro_1);
		layout1.addView(introImage1);

		layout2 = new LinearLayout(this);
		layout2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		introImage2 = new ImageView(this);
		introImage2.setImageResource(R.drawable.intro_2);
		layout2.addView(introImage2);

		linearLayouts.add(layout1);
		linearLayouts.add(layout2);

		// It is inflated without a parent because the adapter attaches and detaches it as page 2.
		intoView = getLayoutInflater().inflate(R.layout.layout_welcome_into, null);
		initIntoButton();

		viewPager.setAdapter(new MyViewPagerAdapter(linearLayouts));
		viewPager.setCurrentItem(0);
	}

	/**
	 * The page count is the layout list size plus one. The hard-coded position 2 for the entry
	 * page lines up with that only while the list holds exactly two layouts.
	 */
	public class MyViewPagerAdapter extends PagerAdapter {
		private List<LinearLayout> mLinearLayout;

		public MyViewPagerAdapter(List<LinearLayout> mLinearLayout) {
			this.mLinearLayout = mLinearLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so an identity comparison
			// is enough.
			return view == object;
		}

		@Override
		public int getCount() {
			return mLinearLayout.size() + 1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (position == 2) {
				container.removeView(intoView);
			} else {
				container.removeView(mLinearLayout.get(position));
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			if (position == 2) {
				container.addView(intoView);
				return intoView;
			} else {
				container.addView(mLinearLayout.get(position));
				return mLinearLayout.get(position);
			}
		}
	}

	private void initIntoButton() {
		Button btn_into = (Button) intoView.findViewById(R.id.btn_into);
		btn_into.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				goToAndFinish();
			}
		});
		
		//设置button距离顶部的距离
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) btn_into.getLayoutParams();
		// This places the button three quarters of the way down the screen; a 1920-pixel-high
		// display, for example, gives a top margin of 1440. The cast requires btn_into to carry
		// RelativeLayout params, which means its parent in layout_welcome_into must be a
		// RelativeLayout.
		params.topMargin = (int) (dm.heightPixels*0.75);
	}
	
	private void goToAndFinish() {
		// Finishing removes the welcome screen, so pressing Back on the splash screen does not
		// return to it.
		Intent intent = new Intent(WelcomeActivity.this,SplashActivity.class);
		startActivity(intent);
		finish();
	}
}
