/*
 * Exceptions thrown here are caught and logged by SystemWebView, not propagated.
 */
package com.cyvera.mobile.web.handler;

/**
 * 页面加载完成时回调
 */
public interface PageDoneHandler {

    void handle(String url) throws Exception;
}
