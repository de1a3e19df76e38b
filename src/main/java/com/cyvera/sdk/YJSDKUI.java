/*
 * Declares the screens the SDK can show, each opened on a caller-supplied Activity. The action
 * listener drives most of them, passing an IActionContainer so the new screen can report results
 * through notifyDataChanged or close itself. Other entry points take plain Android dialog
 * listeners or dialog-specific callbacks instead of a container.
 */
package com.cyvera.sdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import com.cyvera.game.sdk.base.IActionContainer;
import com.cyvera.game.sdk.base.IUI;
import com.cyvera.game.sdk.net.model.AccountInfo;
import com.cyvera.mobile.dialog.YJLoginDialog;
import com.cyvera.mobile.dialog.YJWelcomeDialog;
import com.cyvera.mobile.fragment.IDismissListener;

import java.util.List;

public interface YJSDKUI extends IUI {

    /**
     * Older overload that takes an int flag and a showTxt switch instead of a Bundle of arguments.
     */
    @Deprecated
    void showRealNameFragment(Activity activity, int flag, boolean isForce, boolean showTxt, IDismissListener listener, IActionContainer actionContainer);

    /**
     * Form used by the action listener, which forwards the incoming Bundle and passes isForce as
     * true.
     */
    void showRealNameFragment(Activity activity, Bundle argument, boolean isForce, IDismissListener listener, IActionContainer actionContainer);

    void showBindPhoneFragment(Activity activity, Bundle argument, IActionContainer actionContainer);

    void showModifyPasswordFragment(Activity activity, final IActionContainer container);

    void showRegisterAgreementDialog(Activity activity, String url);

    void showSetPasswordDialog(Activity activity, IActionContainer container, String account);

    void showTipDialog(Activity activity, String title, String tip, String btnTxt, DialogInterface.OnClickListener listener);

    void showWelcomeDialog(Activity activity, YJWelcomeDialog.OnLoginClickListener listener);

    void showForgetPwdDialog(Activity activity, IActionContainer container);

    void showFindPwdDialog(Activity activity, IActionContainer container);

    void showAccountDialog(Activity activity, String account, String code, DialogInterface.OnDismissListener listener);

    void showLoginDialog(Activity activity, String account, String code, boolean isFromAutoRegister, List<AccountInfo> accountInfoList, YJLoginDialog.OnClickLoginListener clickLoginListener, IActionContainer container);

    /**
     * The action listener supplies the Bundle's regPattern integer here and passes the caller's
     * parent container when one exists.
     */
    void showRegisterDialog(Activity activity, int needPwdSettingPage, IActionContainer container);

    /**
     * Receives the phone number whose bound accounts are listed, and the parent of the calling
     * container.
     */
    void showBoundAccountListDialog(Activity activity, String phoneNumber, IActionContainer container);
}
