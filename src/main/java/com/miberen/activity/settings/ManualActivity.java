/*
 * Shows the help manual from an HTML file bundled in the app's assets, in a WebView with
 * JavaScript on and single-column layout so content fits the screen width. The top button scrolls
 * back to the start of the page.
 */
package com.miberen.activity.settings;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.miberen.R;
import com.miberen.activity.base.BaseActivity;

@SuppressLint("SetJavaScriptEnabled")
public class ManualActivity extends BaseActivity {

	private WebView wvMain;

	@Override
	protected void initialize() {
		setTopTitle(getResources().getString(R.string.help));
		wvMain = (WebView) findViewById(R.id.wv_main_layout_manual);

		WebSettings webSettings = wvMain.getSettings();
		// 设置支持JS
		webSettings.setJavaScriptEnabled(true);
		// 设置支持自适应
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		// 载入
		wvMain.loadUrl("file:///android_asset/miberen_manual.html");
	}

	@Override
	protected View getContentView() {
		return inflateView(R.layout.layout_manual, null);
	}

	public void doOnClick(View view) {
		switch (view.getId()) {
		case R.id.ib_top_layout_manual:
			// Scrolling to (0, 0) returns to the top-left of the page.
			wvMain.scrollTo(0, 0);
			break;
		default:
			break;
		}
	}
}
