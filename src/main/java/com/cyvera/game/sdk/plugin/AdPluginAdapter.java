/*
 * Binds the IAd plugin to type code 7, the slot PluginEventImpl uses for ads.
 */
package com.cyvera.game.sdk.plugin;

import com.cyvera.game.sdk.base.IAd;

class AdPluginAdapter extends AbsPluginAdapter<IAd> {
    @Override
    protected String getPluginName() {
        return IAd.class.getSimpleName();
    }

    @Override
    protected int getPluginType() {
        return 7;
    }
}
