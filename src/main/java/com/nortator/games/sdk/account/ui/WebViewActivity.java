/*
 * Shows the page at the intent's URL in a full-screen WebView, with the orientation locked
 * according to the PORTRAIT extra.
 */
package com.nortator.games.sdk.account.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页页面(账号注销、意见反馈), 按要求竖屏或横屏显示
 */
public class WebViewActivity extends Activity {

    public static final String URL = "URL";

    public static final String PORTRAIT = "PORTRAIT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait unless PORTRAIT is passed as false.
        setRequestedOrientation(getIntent().getBooleanExtra(PORTRAIT, true)
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        WebView webView = new WebView(this);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(URL));
    }
}
