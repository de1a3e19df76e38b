/*
 * UI that BaseSDK builds for itself. It keeps BaseUI's common screens and adds the exit dialog and
 * the pay dialog. Each call builds a new dialog.
 */
package com.cyvera.game.sdk.impl;

import android.app.Activity;
import android.os.Bundle;

import com.cyvera.game.sdk.SDKOrderParams;
import com.cyvera.game.sdk.base.BaseUI;
import com.cyvera.game.sdk.base.IPresenter;
import com.cyvera.game.sdk.base.IYJDefaultUI;
import com.cyvera.mobile.dialog.pay.YJPayDialog;
import com.cyvera.mobile.fragment.YJExitDialogFragment;

/**
 * The UI of BaseSDK: BaseUI's screens plus the exit and pay dialogs.
 */
public class YJDefaultUI extends BaseUI implements IYJDefaultUI {

    public YJDefaultUI(IPresenter presenter) {
        super(presenter);
    }

    @Override
    public void showExitDialog(Activity activity, Bundle extra, YJExitDialogFragment.OnExitListener listener) {
        // Uses BaseUI's default exit dialog as it is.
        showDefaultExitDialog(activity, extra, listener);
    }

    /**
     * The pay dialog sends the chosen payment to the owner action listener.
     */
    @Override
    public void showPayDialog(Activity activity, SDKOrderParams params, int paymentType, String paymentDesc, String paymentIcon) {
        // The type goes into the constructor, while the label and icon are set afterwards. With
        // type 0 and empty strings, only the default payment is offered.
        YJPayDialog payDialog = new YJPayDialog(activity, params, paymentType);
        payDialog.setPaymentDesc(paymentDesc);
        payDialog.setPaymentIcon(paymentIcon);
        // Set before show so the payment the player picks reaches the owner. Without this listener
        // the choice would go nowhere.
        payDialog.setActionListener(getOwnerActionListener());
        payDialog.show();
    }
}
