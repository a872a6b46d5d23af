/*
 * Activity that shows a news page in a single-column WebView, chosen by the "urlIndex" intent
 * extra. Indexes 0 to 3 each select one fixed page address. At the same time a background thread
 * fetches another fixed page as UTF-8 text and passes it to replaceImgSrcWithSmallPic, which
 * rewrites image file names to their "_min" variants.
 */
package com.miberen.widget;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;

import com.miberen.R;
import com.miberen.activity.base.BaseActivity;
import com.miberen.util.Constants;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class IndexWebView extends BaseActivity {
	
	private int sel;
	
	private String url;
	private DefaultHttpClient client;
	
	@Override
	protected void initialize() {
		this.setTopTitle("新闻浏览");
		WebView webview = (WebView) this.findViewById(R.id.webview);
		WebSettings webSettings = webview.getSettings();
		// Single-column layout makes the page content fit the screen width.
		webSettings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		
		Bundle extras = this.getIntent().getExtras();
		// Bundle.getInt returns 0 when the key is missing, so the first page is shown by default.
		sel = extras.getInt("urlIndex");
		client = new DefaultHttpClient();
		
		switch (sel) {
		case 0:
			url = "http://www.jnga.gov.cn/site/Public/ShowInfo.aspx?id=32329";
			break;
		case 1:
			url = "http://www.jnga.gov.cn/site/Public/ShowInfo.aspx?id=31875";
			break;
		case 2:
			url = "http://www.jnga.gov.cn/site/Public/ShowInfo.aspx?id=31704";
			break;
		case 3:
			url = "http://www.jnga.gov.cn/site/Public/ShowInfo.aspx?id=31592";
			break;

		default:
			break;
		}
		
		// The HTTP request runs on a separate thread because Android does not allow network access
		// on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String content="";
				HttpGet httpGet = new HttpGet("http://sd.sdnews.com.cn/yw/201304/t20130417_1181618.htm");
				try {
					HttpResponse response = client.execute(httpGet);
					// If the request fails, content stays an empty string.
					content = EntityUtils.toString(response.getEntity(),HTTP.UTF_8);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				replaceImgSrcWithSmallPic(content);
			}
		}).start();
		
		webview.loadUrl(url);
	}
	
	
		/**
		 * Scans content for matches of the image-tag pattern and checks the three characters after
		 * the last dot of each match. Only jpg, png or gif (in any letter case) is rewritten, by
		 * inserting "_min" before the dot. For example, `<img src="a/pic.jpg">` becomes `<img
		 * src="a/pic_min.jpg">`. It returns an empty string for null content or when nothing
		 * matches.
		 */
		private String replaceImgSrcWithSmallPic(String content) {
			String result = "";
			if (content == null) {
				return result;
			}
			// 设置匹配模式
			Pattern pattern = Pattern.compile(Constants.REG_EXPR_IMG_TAG);
			// 创建匹配对象
			Matcher matcher = pattern.matcher(content);
			while (matcher.find()) {
				for (int i = 0; i < matcher.groupCount(); i++) {
					String matchedText = matcher.group(i);
					int indexLastDot = matchedText.lastIndexOf(".");
					int start = indexLastDot + 1;
					int end = indexLastDot + 4;
					// Skips text too short to hold a three-character suffix after its last dot.
					if (start < 0 || start > end || end > matchedText.length()) {
						continue;
					}
					String suffix = matchedText.substring(start, end);
					if (!(suffix.equalsIgnoreCase("jpg")
							|| suffix.equalsIgnoreCase("png") || suffix
							.equalsIgnoreCase("gif"))) {
						continue;
					}
					String leftPart = matchedText.substring(0, indexLastDot);
					String rightPart = matchedText.substring(indexLastDot + 1);
					String smallPicText = leftPart + "_min." + rightPart;
					result = content.replace(matchedText, smallPicText);
				}
			}
			return result;
		}

	@Override
	protected View getContentView() {
		return this.inflateView(R.layout.indexwebview, null);
	}

	public void doOnClick(View v) {
		switch (v.getId()) {
			
		}
	}
}
