/*
 * Exposes @JavascriptInterface methods that page scripts call to drive the hosting Activity and
 * its WebView: finishing the Activity, following URIs, loading pages or script, going back,
 * showing toasts and opening further web Activities. Calls that touch the WebView are posted with
 * runOnUiThread because bridge methods run off the UI thread, and each posted runnable re-checks
 * that the WebView is non-null. The SDK-web openers all lead into showSDKWebWithHost, which takes
 * its extras from the overridable getCurrentExtras hook.
 */
package com.cyvera.mobile.web.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.cyvera.common.ToastUtils;
import com.cyvera.game.sdk.YJState;
import com.cyvera.mobile.utils.Utils;

/**
 * 默认js接口, 如果不满足需求, 可实现[SchemeWebViewJsInterface]接口
 */
public class DefaultJsInterface implements SchemeWebViewJsInterface {

    /**
     * Kept for the lifetime of this bridge and may be null, which the UI-thread runnables check
     * before use.
     */
    private WebView webView;
    private Activity activity;

    /**
     * 构造
     *
     * @param activity activity
     * @param webView  webView
     */
    public DefaultJsInterface(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @JavascriptInterface
    @Override
    public void close() {
        activity.finish();
    }

    @JavascriptInterface
    @Override
    public void gotoUri(String uri) {
        Utils.jumpUri(activity, uri, null);
    }

    @JavascriptInterface
    @Override
    public void gotoUriForResult(String uri, int requestCode) {
        Utils.jumpUriForResult(activity, uri, null, requestCode);
    }

    @JavascriptInterface
    @Override
    public void load(final String url) {
        // Posting is needed because JavaScript bridge calls arrive on a WebView background thread,
        // while WebView methods must run on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    webView.loadUrl(url);
                }
            }
        });
    }

    @JavascriptInterface
    @Override
    public void back() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The canGoBack guard makes back a no-op on the first history entry instead of
                // leaving the page.
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });
    }

    @JavascriptInterface
    @Override
    public void loadJs(final String js) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    // Runs the script by loading a javascript: URL, which returns no value;
                    // evaluateJs is the variant that can deliver a result through a callback.
                    webView.loadUrl("javascript:" + js);
                }
            }
        });
    }

    protected void evaluateJs(String js, ValueCallback callback) {
        // evaluateJavascript exists only from KitKat (API 19), so on older devices this does
        // nothing and the callback is never invoked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && webView != null) {
            webView.evaluateJavascript(String.format("javascript:%s", js), callback);
        }
    }

    @JavascriptInterface
    @Override
    public void showTips(String tips) {
        ToastUtils.toastShow(activity,tips);
    }

    @JavascriptInterface
    @Override
    public void open(String url) {
        Utils.openWebActivity(activity, url, null, null);
    }

    @JavascriptInterface
    @Override
    public void showSDKWeb(String url) {
        openH5WebActivity(url, true);
    }

    @JavascriptInterface
    @Override
    public void showNoCloseSDKWeb(String url) {
        openH5WebActivity(url, false);
    }

    private void openH5WebActivity(String url, boolean showClose){
        showSDKWebWithHost(url, Uri.parse(YJState.get().getH5Domain()).getHost(), showClose);
    }

    @JavascriptInterface
    @Override
    public void showSDKWebWithHost(String url, String host, boolean showClose) {
        Utils.openWebActivity(activity, url, host, showClose, getCurrentExtras());
    }

    @SuppressWarnings("UnusedDeclaration")
    protected Bundle getCurrentExtras() {
        // Hook for subclasses; the base version returns null, so showSDKWebWithHost passes no
        // extra bundle.
        return null;
    }

}
