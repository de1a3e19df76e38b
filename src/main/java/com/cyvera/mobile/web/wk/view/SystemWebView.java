/*
 * Implements IWebView over one android.webkit.WebView built with JavaScript, DOM storage and
 * autoplay media enabled. Navigations and finished pages go to optional handlers that the activity
 * sets later. The clients read those fields at call time, so replacing a handler takes effect at
 * once. Load progress drives an optional progress bar, and file chooser results are routed to the
 * same chrome client that started the picker.
 */
package com.cyvera.mobile.web.wk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.cyvera.common.Log;
import com.cyvera.mobile.web.activity.SchemeWebViewJsInterface;
import com.cyvera.mobile.web.handler.OpenUrlHandler;
import com.cyvera.mobile.web.handler.PageDoneHandler;
import com.cyvera.mobile.web.wk.IWebView;
import com.cyvera.mobile.web.wk.WebFileChooserClient;

/**
 * 基于系统 android.webkit.WebView 的 IWebView
 */
public class SystemWebView implements IWebView {
    private static final String TAG = "SystemWebView";
    private final WebView webView;
    /**
     * Kept so that onActivityResult reaches the client holding the pending chooser callback.
     */
    private final WebFileChooserClient chromeClient;
    private ProgressBar progressBar;
    /**
     * Stored only so that getWebViewJsInterface can return it.
     */
    private WebViewJsInterface jsInterface;
    private OpenUrlHandler openUrlHandler;
    private PageDoneHandler pageDoneHandler;

    @SuppressLint("SetJavaScriptEnabled")
    public SystemWebView(Activity activity) {
        webView = new WebView(activity);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDefaultTextEncodingName("utf-8");
        // Lets game audio and video start without a tap.
        settings.setMediaPlaybackRequiresUserGesture(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (openUrlHandler != null) {
                    try {
                        // A true result from the handler stops the WebView from loading the
                        // address.
                        return openUrlHandler.handle(url);
                    } catch (Exception e) {
                        Log.e(TAG, "open url handler failed: " + e.getMessage());
                    }
                }
                // With no handler, or when the handler throws, the WebView loads the address
                // itself.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (pageDoneHandler != null) {
                    try {
                        // Handler errors are logged here, so a failure does not escape the page
                        // callback.
                        pageDoneHandler.handle(url);
                    } catch (Exception e) {
                        Log.e(TAG, "page done handler failed: " + e.getMessage());
                    }
                }
            }
        });
        chromeClient = new WebFileChooserClient(activity, webView) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (progressBar != null) {
                    progressBar.setProgress(newProgress);
                    // The bar hides at 100 and shows again when the next load reports lower
                    // progress. For example, 40 shows it at 40 percent, and 100 hides it.
                    progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
                }
            }
        };
        webView.setWebChromeClient(chromeClient);
    }

    @Override
    public void addTo(FrameLayout frame, FrameLayout.LayoutParams params) {
        // At the bottom, so the frame's own background and loading views stay above it.
        frame.addView(webView, 0, params);
    }

    @Override
    public View getWebView() {
        return webView;
    }

    @Override
    public void addProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
        // A maximum of 100 matches the 0 to 100 range that onProgressChanged reports.
        progressBar.setMax(100);
        // The bar is added as a child of the WebView itself, so it is drawn over the page.
        webView.addView(progressBar);
    }

    @Override
    public void noScroll() {
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    public void load(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void addJavascriptInterface(WebViewJsInterface jsInterface) {
        this.jsInterface = jsInterface;
        // The page reaches the object under SchemeWebViewJsInterface.JS_INTERFACE_NAME, and it
        // appears to JavaScript only from the next page load. A second call replaces the object
        // bound under that name.
        webView.addJavascriptInterface(jsInterface, SchemeWebViewJsInterface.JS_INTERFACE_NAME);
    }

    @Override
    public WebViewJsInterface getWebViewJsInterface() {
        return jsInterface;
    }

    @Override
    public void setOpenUrlHandler(OpenUrlHandler handler) {
        this.openUrlHandler = handler;
    }

    @Override
    public void setPageDoneHandler(PageDoneHandler handler) {
        this.pageDoneHandler = handler;
    }

    @Override
    public void onResume() {
        // This only takes effect if the host activity forwards its own lifecycle calls here and in
        // onPause.
        webView.onResume();
    }

    @Override
    public void onPause() {
        webView.onPause();
    }

    @Override
    public void syncCookie() {
        // From Lollipop, CookieManager.flush writes cookies to storage. Older versions need
        // CookieSyncManager, which is created first because sync requires an instance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager.createInstance(webView.getContext()).sync();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The client ignores results carrying any other request code.
        chromeClient.onActivityResult(requestCode, resultCode, data);
    }
}
