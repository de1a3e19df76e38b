/*
 * Abstracts the game's WebView, so that activities can place it, load pages, attach the JavaScript
 * bridge and hook URL and page-finished callbacks without touching the concrete view. The host
 * activity must forward onResume, onPause and onActivityResult, so that the page pauses with it
 * and picked files reach the page.
 */
package com.cyvera.mobile.web.wk;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.cyvera.mobile.web.handler.OpenUrlHandler;
import com.cyvera.mobile.web.handler.PageDoneHandler;
import com.cyvera.mobile.web.wk.view.WebViewJsInterface;

/**
 * H5 游戏使用的 WebView，由 WKFactory 生成
 */
public interface IWebView {

    /**
     * 把 WebView 放进 frame 的最底层
     */
    void addTo(FrameLayout frame, FrameLayout.LayoutParams params);

    /**
     * Callers that cast this to android.webkit.WebView rely on SystemWebView being the
     * implementation.
     */
    View getWebView();

    /**
     * 加载进度条，显示在 WebView 顶部
     */
    void addProgressBar(ProgressBar progressBar);

    /**
     * 去掉滚动条和越界回弹
     */
    void noScroll();

    void load(String url);

    void addJavascriptInterface(WebViewJsInterface jsInterface);

    WebViewJsInterface getWebViewJsInterface();

    void setOpenUrlHandler(OpenUrlHandler handler);

    void setPageDoneHandler(PageDoneHandler handler);

    void onResume();

    void onPause();

    /**
     * 把 cookie 写入存储
     */
    void syncCookie();

    /**
     * 选择文件的结果
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
