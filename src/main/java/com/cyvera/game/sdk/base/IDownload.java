package com.cyvera.game.sdk.base;

/**
 * Download plugin (type 6).
 */
public interface IDownload extends IPlugin {
}
