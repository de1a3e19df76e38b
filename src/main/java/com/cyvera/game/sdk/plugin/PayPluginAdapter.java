/*
 * Binds the IPay plugin to type code 2, calls the plugin's init with the presenter right after
 * creation, and supplies a new YJDefaultPay whenever buildPlugin needs a fallback.
 */
package com.cyvera.game.sdk.plugin;

import com.cyvera.game.sdk.base.IPay;
import com.cyvera.game.sdk.base.IPresenter;
import com.cyvera.game.sdk.impl.YJDefaultPay;

class PayPluginAdapter extends AbsPluginAdapter<IPay> {
    @Override
    protected String getPluginName() {
        return IPay.class.getSimpleName();
    }

    @Override
    protected void onCreated(IPresenter presenter) {
        initPlugin(presenter);
    }

    private void initPlugin(IPresenter presenter) {
        // With no pay plugin from the factory, init is skipped and a warning is logged.
        if (!isPluginInited()) {
            return;
        }
        plugin.init(presenter);
    }

    @Override
    protected int getPluginType() {
        return 2;
    }

    @Override
    public IPay getDefaultPlugin() {
        return new YJDefaultPay(presenter);
    }
}
