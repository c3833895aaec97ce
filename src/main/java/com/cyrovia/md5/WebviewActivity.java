/*
 * Builds the WebView in code instead of inflating a layout and enables JavaScript. When the "url"
 * extra is missing, the screen stays blank.
 */
package com.cyrovia.md5;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.base.BaseAppActivity;

/**
 * Shows the page at the "url" extra; links open inside the same WebView.
 */
public class WebviewActivity extends BaseAppActivity {

    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Super runs first, so the intent's title is applied before the view is built.
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
