/*
 * Contract for the SDK's screens. Dialogs, progress and the float view need an Activity, while
 * toasts accept any Context. The float view is created on an activity and then shown, hidden and
 * refreshed. Its menu entries are addressed by index for enabling, hiding and tip counts.
 * Extensions add to the float view through setFloatViewExtension and the menu open listener.
 * Action listeners are registered by key, so screens can call back into their owner.
 */
package com.cyvera.game.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.cyvera.mobile.dialog.YJMessageTipsDialog;
import com.cyvera.mobile.floatView.IMenu;
import com.cyvera.mobile.fragment.IDismissListener;

/**
 * The SDK's screens: personal centre dialogs, toasts, progress, message dialogs and the float
 * view.
 */
public interface IUI {

    void showHomeDialog(Activity activity);

    void showMailDialog(Activity activity);

    void showWxGzhDialog(Activity activity, String name, String code);

    void showGiftDialog(Activity activity);

    void gotoOnlineCustomerService(Activity activity, int serviceType);

    void showCustomerServiceDialog(Activity activity);

    void showToast(Context context, String msg);

    void showToast(Context context, int resId);

    void showProgress(Activity activity, String msg);

    void dismissProgress();

    void createFloatView(Activity activity);

    /**
     * isShow shows or hides the float view. floatViewType picks its form.
     */
    void changeFloatViewState(boolean isShow, int floatViewType);

    void setFloatViewMenuOpenListener(IMenu.OnMenuOpenListener listener);

    void hideFloatView();

    /**
     * index addresses a menu entry, the same index used by setFloatViewMenuVisible and
     * updateFloatViewMenuTipNum.
     */
    void updateFloatViewMenuStatus(int index, boolean enable);

    void setFloatViewMenuVisible(int index, boolean enable);

    /**
     * Sets the count shown on the entry's tip.
     */
    void updateFloatViewMenuTipNum(int index, int tipNumber);

    void addActionListener(String key, IActionListener listener);

    /**
     * One-button form: a title, a message and a listener for the button.
     */
    void showDefaultDialog(Activity activity, String title, String msg, DialogInterface.OnClickListener listener);

    /**
     * Two-button dialog with its own labels and listeners. The IDismissListener is told when the
     * dialog goes away.
     */
    void showDialog(Activity activity, String title, String msg, String btnOkStr, DialogInterface.OnClickListener okListener,
                    String btnCancelStr, DialogInterface.OnClickListener cancelListener, IDismissListener listener);

    /**
     * The two-button form with a neutral button labelled btnNeuStr, controlled by isHideNeu.
     */
    void showDialog(Activity activity, String title, String msg, String btnOkStr, DialogInterface.OnClickListener okListener,
                    String btnCancelStr, DialogInterface.OnClickListener cancelListener,
                    boolean isHideNeu, String btnNeuStr, IDismissListener listener);

    /**
     * Returns the dialog, with its left and right button labels, so the caller can keep working
     * with it.
     */
    YJMessageTipsDialog createMsgDialog(Activity activity, String title, String msg, String leftText, String rightText);

    void showLoginWelcomeToast(Activity activity, String account);

    void updateFloatViewTip(boolean showTip);

    boolean getFloatViewTipStatus();

    /**
     * value and enable apply to the menu entry at index.
     */
    void notifyFloatViewMenuChanged(int index, boolean value, boolean enable);

    void setFloatViewExtension(Bundle args);

    void updateFloatViewGuide(boolean isShowGuideView);

    void refreshFloatView();

    void showRedBagDialog(Activity activity, String content);
}
