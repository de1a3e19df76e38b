/*
 * Base IPay that sends a payment to BaseSDK.doPay when the SDK is a BaseSDK and to ISDK.pay
 * otherwise. It accepts every method, has no open key, and takes the BaseSDK singleton as its
 * owner SDK.
 */
package com.cyvera.game.sdk.base;

import android.app.Activity;

import com.cyvera.game.sdk.SDKOrderParams;

public abstract class BasePay extends BasePlugin implements IPay {

    @Override
    public String getOpenKey() {
        return null;
    }

    @Override
    public boolean isSupportMethod(String method) {
        return true;
    }

    @Override
    public void pay(Activity activity, SDKOrderParams orderParams) {
        // getSDK falls back to the BaseSDK singleton when the owner SDK is null.
        ISDK sdk = getSDK();
        if (sdk instanceof BaseSDK) {
            ((BaseSDK) sdk).doPay(activity, orderParams);
        } else {
            sdk.pay(activity, orderParams);
        }
    }

    @Override
    protected ISDK getOwnerSDK() {
        return BaseSDK.getInstance();
    }
}
