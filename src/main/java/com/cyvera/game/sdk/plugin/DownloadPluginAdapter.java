/*
 * Binds the IDownload plugin to type code 6, matching its slot in the PluginEventImpl adapter map.
 */
package com.cyvera.game.sdk.plugin;

import com.cyvera.game.sdk.base.IDownload;

class DownloadPluginAdapter extends AbsPluginAdapter<IDownload> {
    @Override
    protected String getPluginName() {
        return IDownload.class.getSimpleName();
    }

    @Override
    protected int getPluginType() {
        return 6;
    }
}
