/*
 * Single place that picks the IWebView implementation; every call returns a new SystemWebView for
 * the activity.
 */
package com.cyvera.mobile.web.wk;

import android.app.Activity;

import com.cyvera.mobile.web.wk.view.SystemWebView;

/**
 * 生成 H5 游戏的 WebView（系统 WebView）
 */
public final class WKFactory {

    private WKFactory() {
    }

    public static IWebView createWebView(Activity activity) {
        return new SystemWebView(activity);
    }
}
