/*
 * Bridges page JavaScript to the SDK for an H5 game. It adds a reLogin call on top of the default
 * interface and supplies the hosting activity's web extras to the pages it opens. Calls from the
 * page arrive off the UI thread, so reLogin moves its work onto the UI thread.
 */
package com.cyvera.mobile.web.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.cyvera.game.sdk.YJAPI;
import com.cyvera.mobile.web.wk.IWebView;
import com.cyvera.mobile.web.wk.view.WebViewJsInterface;

/**
 * H5 游戏的 js 接口：默认接口（DefaultJsInterface）加上重新登录。打开的 SDK 网页带上 activity 的
 * getWebExtras（游戏 id 和当前用户）。
 */
public class WebViewJsInterfaceImp extends DefaultJsInterface implements WebViewJsInterface {
    private final Activity activity;

    /**
     * The IWebView must wrap an android.webkit.WebView, because its view is cast to one for the
     * superclass.
     */
    public WebViewJsInterfaceImp(Activity activity, IWebView webView) {
        super(activity, (WebView) webView.getWebView());
        this.activity = activity;
    }

    /**
     * 注销当前账号；H5Activity 收到注销结果后重新打开登录
     */
    @JavascriptInterface
    @Override
    public void reLogin() {
        // JavaScript interface methods are called on a WebView background thread, so the logout is
        // posted to the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                YJAPI.getInstance().logout(activity);
            }
        });
    }

    @Override
    protected Bundle getCurrentExtras() {
        // Only a WebActivity host has extras; any other activity yields null.
        return activity instanceof WebActivity ? ((WebActivity) activity).getWebExtras() : null;
    }
}
