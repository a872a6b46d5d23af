/*
 * Shows one of three bundled HTML pages in a zoomable WebView. The page and the screen title are
 * both chosen by the integer extra "urlIndex": 0 is the usage guide, 1 is the service-point page
 * and 2 is the handling rules.
 */
package com.elredor.OnlineReport;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.miberen.R;
import com.miberen.activity.base.BaseActivity;

/**
 * 毫秒快处的网页加载
 */

public class ElreDorServiceabilityCriteria extends BaseActivity {

    private WebView webview;
    private String url;
    private int sel;

    /**
     * The deprecation warning being suppressed comes from setDefaultZoom.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void initialize() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Bundle.getInt returns 0 for a missing key, so an intent without "urlIndex" opens the
        // guide page.
        sel = bundle.getInt("urlIndex");
        webview = (WebView) findViewById(R.id.webview);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setSupportZoom(true);
        // FAR zoom density makes the page start zoomed out; pinch zoom and the built-in controls
        // stay enabled.
        webview.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        switch (sel) {
        case 0:
            setTopTitle("事故快处使用指南");
            url = " file:///android_asset/elreDor_indicator.htm ";
            break;
        case 1:
            setTopTitle("快处服务点");
            url = " file:///android_asset/elreDor_map.htm ";
            break;
        case 2:
            setTopTitle("事故处理准则");
            url = " file:///android_asset/1.htm ";
            break;
        }
        webview.loadUrl(url);
    }

    @Override
    protected View getContentView() {
        return inflateView(R.layout.indexwebview, null);
    }

}
