/*
 * Configures a WebView once, in the constructor, and keeps it only to forward loadUrl. The
 * installed client lets the WebView load http and https pages itself and hands any other scheme to
 * the system through ACTION_VIEW.
 */
package com.cyvera.common;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 给已有 WebView 设置常用参数：开启 JS 与 DOM storage，http(s) 链接留在页内打开，其它协议交给系统。
 */
public class CommonWebView {
    private final WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    public CommonWebView(WebView webView) {
        this.webView = webView;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    // Returning false lets the WebView load the page itself; the true below tells
                    // it this client handled the URL.
                    return false;
                }
                try {
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    // Reached when no app handles the scheme; the URL is still reported as
                    // handled, so the WebView does not try to load it.
                    Log.w("CommonWebView cannot open " + url);
                }
                return true;
            }
        });
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }
}
