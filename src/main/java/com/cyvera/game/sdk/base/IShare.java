package com.cyvera.game.sdk.base;

/**
 * Share plugin (type 4).
 */
public interface IShare extends IPlugin {
}
