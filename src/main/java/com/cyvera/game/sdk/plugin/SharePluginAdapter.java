/*
 * Binds the IShare plugin to type code 4; PluginEventImpl creates this slot but routes no events
 * to it.
 */
package com.cyvera.game.sdk.plugin;

import com.cyvera.game.sdk.base.IShare;

class SharePluginAdapter extends AbsPluginAdapter<IShare> {

    @Override
    protected String getPluginName() {
        return IShare.class.getSimpleName();
    }

    @Override
    protected int getPluginType() {
        return 4;
    }
}
