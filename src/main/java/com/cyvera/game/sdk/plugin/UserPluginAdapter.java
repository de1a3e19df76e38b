/*
 * Binds the IUser plugin to type code 1, calls the plugin's init with the presenter right after
 * creation, and supplies a new YJDefaultUser whenever a fallback is requested.
 */
package com.cyvera.game.sdk.plugin;

import com.cyvera.game.sdk.base.IPresenter;
import com.cyvera.game.sdk.base.IUser;
import com.cyvera.game.sdk.impl.YJDefaultUser;

class UserPluginAdapter extends AbsPluginAdapter<IUser> {

    @Override
    protected void onCreated(IPresenter presenter) {
        initPlugin(presenter);
    }

    @Override
    protected String getPluginName() {
        return IUser.class.getSimpleName();
    }

    private void initPlugin(IPresenter presenter) {
        // With no user plugin, init is skipped; the default user is built only on demand.
        if (!isPluginInited()) {
            return;
        }
        plugin.init(presenter);
    }

    @Override
    public IUser getDefaultPlugin() {
        return new YJDefaultUser(presenter);
    }

    @Override
    protected int getPluginType() {
        return 1;
    }
}
