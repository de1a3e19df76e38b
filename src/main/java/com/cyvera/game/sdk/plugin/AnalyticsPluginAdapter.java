/*
 * Binds the IAnalytics plugin to type code 5, the slot PluginEventImpl uses for analytics.
 */
package com.cyvera.game.sdk.plugin;

import com.cyvera.game.sdk.base.IAnalytics;

class AnalyticsPluginAdapter extends AbsPluginAdapter<IAnalytics> {
    @Override
    protected String getPluginName() {
        return IAnalytics.class.getSimpleName();
    }

    @Override
    protected int getPluginType() {
        return 5;
    }
}
