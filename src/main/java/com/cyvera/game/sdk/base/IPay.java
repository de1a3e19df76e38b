/*
 * Pay plugin contract. pay starts the payment for one order on the given activity.
 */
package com.cyvera.game.sdk.base;

import android.app.Activity;

import com.cyvera.game.sdk.SDKOrderParams;

/**
 * Pay plugin (type 2).
 */
public interface IPay extends IPlugin {

    /**
     * Sent with the order request; null when the plugin has none.
     */
    String getOpenKey();

    void pay(Activity activity, SDKOrderParams orderParams);
}
