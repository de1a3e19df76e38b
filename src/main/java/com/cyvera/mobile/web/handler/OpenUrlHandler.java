package com.cyvera.mobile.web.handler;

/**
 * WebView 要打开一个地址时先交给它
 */
public interface OpenUrlHandler {

    /**
     * @param url 要打开的地址
     * @return true 表示已处理，WebView 不再加载
     */
    boolean handle(String url) throws Exception;
}
