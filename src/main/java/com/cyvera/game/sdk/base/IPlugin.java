/*
 * Base contract of every plugin. init hands it the presenter, and isSupportMethod answers by
 * method name.
 */
package com.cyvera.game.sdk.base;

/**
 * A plugin named in cyvera_plugin_config.xml.
 */
public interface IPlugin {

    void init(IPresenter presenter);

    boolean isSupportMethod(String method);
}
