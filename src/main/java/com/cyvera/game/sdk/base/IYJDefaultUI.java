/*
 * Contract of the UI BaseSDK makes for itself: the IUI screens plus an exit dialog and a pay
 * dialog that can also offer one extension payment.
 */
package com.cyvera.game.sdk.base;

import android.app.Activity;
import android.os.Bundle;

import com.cyvera.game.sdk.SDKOrderParams;
import com.cyvera.mobile.fragment.YJExitDialogFragment;

/**
 * The UI BaseSDK builds for itself: the common screens plus its exit and pay dialogs.
 */
public interface IYJDefaultUI extends IUI {

    /**
     * extra carries data for the dialog, and listener gets the player's choice.
     */
    void showExitDialog(Activity activity, Bundle extra, YJExitDialogFragment.OnExitListener listener);

    /**
     * @param paymentType extension payment type, 0 when there is none
     * @param paymentDesc label of the extension payment, empty for the default one
     * @param paymentIcon drawable name of the extension payment, empty for the default one
     */
    void showPayDialog(Activity activity, SDKOrderParams params, int paymentType, String paymentDesc, String paymentIcon);
}
