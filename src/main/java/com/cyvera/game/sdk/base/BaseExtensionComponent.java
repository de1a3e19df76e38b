/*
 * A default extension component whose lifecycle, payment and menu hooks do nothing or return
 * neutral values, for subclasses to override. init stores the presenter, opens a connection from
 * it and keeps the SDK, then calls afterInit. setContext, setSDKUI and setActionListener fill in
 * the remaining fields that subclasses read. sendAction calls the stored listener directly rather
 * than broadcasting.
 */
package com.cyvera.game.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cyvera.game.sdk.SDKOrderParams;
import com.cyvera.game.sdk.YJState;
import com.cyvera.game.sdk.YJUserExtraData;
import com.cyvera.game.sdk.net.model.BaseResultBean;

public class BaseExtensionComponent implements IExtensionComponent{
    protected Context context;
    protected IActionListener actionListener;
    protected IPresenter iPresenter;
    protected IConnector iConnector;
    protected IUI ui;

    protected ISDK iSDK;

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void init(IPresenter iPresenter, ISDK iSDK) {
        this.iPresenter = iPresenter;
        // A new connection is opened on every init call, and the component keeps it for later use.
        this.iConnector = iPresenter.openConnection();
        this.iSDK = iSDK;
        // Runs last, so overrides can rely on the presenter, connection and SDK being set.
        afterInit();
    }

    /**
     * A BaseSDK picks the activity itself. Otherwise the container's own activity is used, and the
     * main activity from YJState is used when the container or its activity is null.
     */
    protected Activity getActivity(IActionContainer actionContainer) {
        if (iSDK instanceof BaseSDK) {
            return ((BaseSDK)iSDK).getContainerActivity(actionContainer);
        }
        return actionContainer == null || actionContainer.getActivity() == null ?
                YJState.get().getMainActivity() : actionContainer.getActivity();
    }

    @Override
    public void setSDKUI(IUI ui) {
        this.ui = ui;
    }

    @Override
    public final void setActionListener(IActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Does nothing until setActionListener has been called with a non-null listener.
     */
    protected void sendAction(int actionCode, IActionContainer actionContainer, Bundle bundle) {
        if (actionListener != null) {
            actionListener.handleAction(actionCode, actionContainer, bundle);
        }
    }


    @Override
    public void onActivityCreated(Activity activity) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * Calls the callback at once, so whatever waits on it carries on when a subclass adds no login
     * work.
     */
    @Override
    public void onLoginFinished(boolean isInitialize, OnExecuteCallback<Void> callback) {
        if (callback != null)
            callback.onCallback();
    }

    /**
     * All components that keep this default order share the value 0.
     */
    @Override
    public int getOrder() {
        return 0;
    }

    @Override
    public void submitUserData(Activity activity, YJUserExtraData extraData) {

    }

    /**
     * Same pass-through as onLoginFinished: with no override the payment goes ahead immediately.
     */
    @Override
    public void beforePay(Activity activity, SDKOrderParams orderParams, OnExecuteCallback<Void> callback) {
        if (callback != null) {
            callback.onCallback();
        }
    }

    @Override
    public int getPaymentType() {
        return 0;
    }

    @Override
    public String getPaymentIcon() {
        return null;
    }

    @Override
    public String getPaymentDesc() {
        return null;
    }

    @Override
    public boolean onPayResult(IActionContainer actionContainer, int payState, boolean isVerify, BaseResultBean result) {
        return false;
    }

    @Override
    public void handleExtensionAction(int actionCode, IActionContainer actionContainer, Bundle arguments) {

    }

    @Override
    public IExtensionMenuView getFloatWinMenuView() {
        return null;
    }

    @Override
    public void clear() {

    }

    /**
     * Hook called at the end of init; empty by default.
     */
    protected void afterInit() {

    }
}
