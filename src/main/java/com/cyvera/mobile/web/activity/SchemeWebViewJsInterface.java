/*
 * Declares the calls that page JavaScript can make into the native screen, together with the
 * bridge name and the URI schemes those calls recognise.
 */
package com.cyvera.mobile.web.activity;

import android.webkit.JavascriptInterface;

/**
 * Implemented by WebViewActivity, which forwards each call to a DefaultJsInterface; SchemeActivity
 * supplies its own gotoUri.
 */
public interface SchemeWebViewJsInterface {
    /**
     * Name under which SchemeActivity registers itself, so scripts call for example
     * AndroidCallBack.gotoUri(...).
     */
    String JS_INTERFACE_NAME = "AndroidCallBack";

    // 自定义协议
    public static final String SCHEME_ALIPAY = "alipay";
    /**
     * These prefixes are the fallback in SchemeActivity.gotoUri, tried when no activity resolves
     * the VIEW intent, and are matched with startsWith on the raw string.
     */
    public static final String SCHEME_WX = "weixin";
    public static final String SCHEME_QQ = "mqqwpa";
    /**
     * 默认scheme，改大游戏id，如dfgame00
     */
    public static final String DEFAULT_SCHEME = "dfgame";

    /**
     * 跳转
     *
     * @param uri 要跳转的路径地址
     */
    @JavascriptInterface
    void gotoUri(String uri);

    /**
     * 跳转，在Scheme内置网页中打开
     *
     * @param url 要跳转的网页地址
     */
    @JavascriptInterface
    void load(String url);

    /**
     * 关闭页面
     */
    @JavascriptInterface
    void close();

    /**
     * 在内置网页中调用js
     *
     * @param exec js
     */
    @JavascriptInterface
    void loadJs(String exec);

    /**
     * 提示
     *
     * @param text 提示内容
     */
    @JavascriptInterface
    void showTips(String text);

    /**
     * 跳转
     *
     * @param uri 要跳转的路径地址
     */
    @JavascriptInterface
    void open(String uri);

    /**
     * 后退
     */
    @JavascriptInterface
    void back();

    /**
     * 跳转到有关闭按钮的网页界面。
     *
     * @param url 有关闭按钮的网页界面
     */
    @JavascriptInterface
    void showSDKWeb(String url);

    /**
     * 跳转到无有关闭按钮的网页界面。
     *
     * @param url 无有关闭按钮的网页界面
     */
    @JavascriptInterface
    void showNoCloseSDKWeb(String url);

    /**
     * 填入url头的后台WEB跳转界面
     *
     * @param path      路径
     * @param host      参数
     * @param showClose 是否显示关闭按钮
     */
    @JavascriptInterface
    void showSDKWebWithHost(String path, String host, boolean showClose);

    /**
     * 跳转，网页跳转支出回调
     *
     * @param uri         要跳转的路径地址
     * @param requestCode 请求码
     */
    @JavascriptInterface
    void gotoUriForResult(String uri, int requestCode);
}
