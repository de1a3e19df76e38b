/*
 * Holds a WebView with base settings and implements the JavaScript bridge by forwarding each call
 * to one lazily made DefaultJsInterface. Only close is handled here, by finishing the activity.
 * Subclasses assign webView, then call defaultSetting and add their own settings on top.
 */
package com.cyvera.mobile.web.activity;

import android.annotation.SuppressLint;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.cyvera.common.Log;
import com.cyvera.mobile.activity.ActionActivity;

public class WebViewActivity extends ActionActivity implements SchemeWebViewJsInterface {

    /**
     * Assigned by subclasses and null until then, a case defaultSetting handles by returning null.
     */
    protected WebView webView;

    private DefaultJsInterface defJsInterface;

    @SuppressWarnings("deprecation")
    @SuppressLint("SetJavaScriptEnabled")
    protected WebSettings defaultSetting() {
        if (webView == null) {
            return null;
        } else {
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            // LOAD_DEFAULT uses cached responses under the normal HTTP cache rules.
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webSettings.setAppCacheEnabled(true);
            webSettings.setLoadsImagesAutomatically(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setDefaultTextEncodingName("utf-8");

            return webSettings;
        }
    }

    /**
     * Created on the first call with the webView value current at that moment; later changes to
     * the field are not passed on, so the first bridge call should come after webView is set.
     */
    protected final SchemeWebViewJsInterface getWebViewJsInterface() {
        if (defJsInterface == null) {
            defJsInterface = new DefaultJsInterface(this, webView);
        }
        return defJsInterface;
    }

    @Override
    @JavascriptInterface
    public void close() {
        Log.i("WebViewActivity close");
        // Finishes directly instead of going through DefaultJsInterface.
        finish();
    }

    @Override
    @JavascriptInterface
    public void gotoUri(String uri) {
        // This and the bridge methods below are plain forwards; calls from JavaScript arrive on a
        // WebView background thread, not the main thread.
        getWebViewJsInterface().gotoUri(uri);
    }

    @Override
    @JavascriptInterface
    public void gotoUriForResult(String uri, int requestCode) {
        getWebViewJsInterface().gotoUriForResult(uri, requestCode);
    }

    @Override
    @JavascriptInterface
    public void load(String url) {
        getWebViewJsInterface().load(url);
    }

    @Override
    @JavascriptInterface
    public void back() {
        getWebViewJsInterface().back();
    }

    @Override
    @JavascriptInterface
    public void loadJs(String exec) {
        getWebViewJsInterface().loadJs(exec);
    }

    @Override
    @JavascriptInterface
    public void showTips(String text) {
        getWebViewJsInterface().showTips(text);
    }

    @Override
    @JavascriptInterface
    public void open(String uri) {
        getWebViewJsInterface().open(uri);
    }

    @Override
    @JavascriptInterface
    public void showSDKWeb(String path) {
        getWebViewJsInterface().showSDKWeb(path);
    }

    @Override
    @JavascriptInterface
    public void showNoCloseSDKWeb(String path) {
        getWebViewJsInterface().showNoCloseSDKWeb(path);
    }

    @Override
    @JavascriptInterface
    public void showSDKWebWithHost(String path, String host, boolean showClose) {
        getWebViewJsInterface().showSDKWebWithHost(path, host, showClose);
    }

    /**
     * The cast holds because getWebViewJsInterface only ever returns the DefaultJsInterface it
     * created.
     */
    protected void evaluateJs(String script, ValueCallback callback) {
        ((DefaultJsInterface) getWebViewJsInterface()).evaluateJs(script, callback);
    }

}
