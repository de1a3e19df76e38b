/*
 * Binds the IPush plugin to type code 3, the slot PluginEventImpl uses for aliases and push start.
 */
package com.cyvera.game.sdk.plugin;

import com.cyvera.game.sdk.base.IPush;

class PushPluginAdapter extends AbsPluginAdapter<IPush> {
    @Override
    protected String getPluginName() {
        return IPush.class.getSimpleName();
    }

    @Override
    protected int getPluginType() {
        return 3;
    }
}
