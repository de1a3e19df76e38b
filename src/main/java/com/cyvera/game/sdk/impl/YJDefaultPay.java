/*
 * Fallback pay plugin that runs BasePay's flow unchanged.
 */
package com.cyvera.game.sdk.impl;

import com.cyvera.game.sdk.base.BasePay;
import com.cyvera.game.sdk.base.IPresenter;

/**
 * The pay plugin used when the channel's own one is not: BasePay's flow on the BaseSDK singleton,
 * which opens the SDK's pay dialog.
 */
public class YJDefaultPay extends BasePay {

    /**
     * Calls init at once, so the plugin is ready as soon as it is built.
     */
    public YJDefaultPay(IPresenter presenter) {
        init(presenter);
    }
}
