package com.cyvera.mobile.web.wk.view;

import android.webkit.JavascriptInterface;

/**
 * H5 游戏页面与 SDK 之间的 js 接口
 */
public interface WebViewJsInterface {

    /**
     * 登录失效，重新登录
     */
    @JavascriptInterface
    void reLogin();
}
