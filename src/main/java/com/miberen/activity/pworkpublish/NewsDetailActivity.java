/*
 * Loads into a WebView the address that ImportantNewsActivity passes under the NEWS_URL extra.
 */
package com.miberen.activity.pworkpublish;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.miberen.R;
import com.miberen.activity.base.BaseActivity;

public class NewsDetailActivity extends BaseActivity {

	private WebView webView;

	@Override
	protected void initialize() {
		setTopTitle(R.string.important_news);
		webView = (WebView) findViewById(R.id.wv_main_layout_news_detail);
		Bundle bundle = getIntent().getExtras();
		// ImportantNewsActivity sets this key for every row it opens.
		String url = bundle.getString("NEWS_URL");
		webView.loadUrl(url);
	}

	@Override
	protected View getContentView() {
		return inflateView(R.layout.layout_news_detail, null);
	}

}
