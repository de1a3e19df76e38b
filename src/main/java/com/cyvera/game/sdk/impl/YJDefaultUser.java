/*
 * Fallback user plugin. It is initialised with the presenter when built and reports support for
 * four methods. Because it has no owner SDK, its calls go to the BaseSDK singleton.
 */
package com.cyvera.game.sdk.impl;

import com.cyvera.game.sdk.base.BaseUser;
import com.cyvera.game.sdk.base.IPresenter;
import com.cyvera.game.sdk.base.ISDK;

/**
 * The user plugin used when the channel's own one is not: every call goes to the BaseSDK
 * singleton (H5 login, exit dialog).
 */
public class YJDefaultUser extends BaseUser {

    /**
     * BaseSDK does nothing on logout, so logout is not listed.
     */
    private String[] supportedMethods = {"login", "switchLogin", "exit", "submitExtraData"};

    /**
     * init runs in the constructor, so the plugin needs no further set-up.
     */
    public YJDefaultUser(IPresenter presenter) {
        init(presenter);
    }

    @Override
    protected String[] getSupportMethods() {
        return supportedMethods;
    }

    /**
     * No owner of its own, so BasePlugin falls back to the BaseSDK singleton.
     */
    @Override
    protected ISDK getOwnerSDK() {
        return null;
    }
}
