/*
 * Contract for an extension of BaseSDK. The SDK gives each extension a context, the presenter and
 * SDK, the UI and an action listener, then calls the extensions in getOrder order. Login ends and
 * a payment starts only when the extension runs the OnExecuteCallback it was handed. An extension
 * that never runs it therefore stops that flow at its step.
 */
package com.cyvera.game.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cyvera.game.sdk.SDKOrderParams;
import com.cyvera.game.sdk.YJUserExtraData;
import com.cyvera.game.sdk.net.model.BaseResultBean;

/**
 * An extension of BaseSDK: it hears the activity lifecycle, may hold back login and pay, may add
 * a payment type and handles extra actions. BaseExtensionComponent does nothing in each.
 */
public interface IExtensionComponent {

    /**
     * A step the extension runs when it is ready to go on.
     */
    interface OnExecuteCallback<T> {
        /**
         * Login and pay use it typed as Void, so an implementation returns null.
         */
        T onCallback();
    }

    void setContext(Context context);

    void init(IPresenter iPresenter, ISDK iSDK);

    void setSDKUI(IUI ui);

    void setActionListener(IActionListener actionListener);

    void onActivityCreated(Activity activity);

    void onActivityStarted(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityNewIntent(Activity activity, Intent intent);

    void onActivityStopped(Activity activity);

    void onActivityDestroyed(Activity activity);

    /**
     * Login finishes when callback runs.
     */
    void onLoginFinished(boolean isInitialize, OnExecuteCallback<Void> callback);

    /**
     * Lower runs first.
     */
    int getOrder();

    void submitUserData(Activity activity, YJUserExtraData extraData);

    /**
     * The payment starts when callback runs.
     */
    void beforePay(Activity activity, SDKOrderParams orderParams, OnExecuteCallback<Void> callback);

    /**
     * 0 means the extension offers no payment of its own. The pay dialog then shows only the
     * default one.
     */
    int getPaymentType();

    String getPaymentIcon();

    String getPaymentDesc();

    /**
     * @return true when the extension took the result itself
     */
    boolean onPayResult(IActionContainer actionContainer, int payState, boolean isVerify, BaseResultBean result);

    void handleExtensionAction(int actionCode, IActionContainer actionContainer, Bundle arguments);

    IExtensionMenuView getFloatWinMenuView();

    void clear();
}
