/*
 * Implements the SDK's account UI by building each dialog or dialog fragment on demand, wiring it
 * to the owner action listener from BaseUI and, where given, a parent IActionContainer, then
 * showing it. Several entry points branch on the game view type from BaseUI. In dialog mode they
 * show a standalone fragment; otherwise they move YJInnerViewOperator to an inner view and set
 * page index 10009. Presenter state (permissions, login status, SDK config and meta-data) decides
 * which branch runs and how the login dialog is set up. Register type codes shared with
 * YJBaseRegisterDialog pick the register dialog subclass.
 */
package com.cyvera.sdk.impl;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import com.cyvera.game.sdk.YJConstants;
import com.cyvera.game.sdk.base.BaseUI;
import com.cyvera.game.sdk.base.IActionContainer;
import com.cyvera.game.sdk.base.IPresenter;
import com.cyvera.game.sdk.net.model.AccountInfo;
import com.cyvera.mobile.dialog.YJAccountShowDialog;
import com.cyvera.mobile.dialog.YJBaseRegisterDialog;
import com.cyvera.mobile.dialog.YJBoundAccountDialog;
import com.cyvera.mobile.dialog.YJFindPasswordDialog;
import com.cyvera.mobile.dialog.YJForgetPwdDialog;
import com.cyvera.mobile.dialog.YJLoginByPhoneDialog;
import com.cyvera.mobile.dialog.YJLoginDialog;
import com.cyvera.mobile.dialog.YJRegisterByAccountDialog;
import com.cyvera.mobile.dialog.YJRegisterByPhoneDialog;
import com.cyvera.mobile.dialog.YJSetPwdDialog;
import com.cyvera.mobile.dialog.YJWelcomeDialog;
import com.cyvera.mobile.fragment.IDismissListener;
import com.cyvera.mobile.fragment.YJBindingPhoneDialogFragment;
import com.cyvera.mobile.fragment.YJChangePwdDialogFragment;
import com.cyvera.mobile.fragment.YJFcmDialogFragment;
import com.cyvera.mobile.fragment.YJRegisterAgreementDialogFragment;
import com.cyvera.mobile.utils.YJSharePreferences;
import com.cyvera.mobile.widget.YJInnerViewOperator;
import com.cyvera.mobile.widget.view.YJViewID;
import com.cyvera.sdk.YJSDKUI;

import java.util.List;

/**
 * Declares no fields of its own; each method reads the inherited presenter and creates its UI
 * objects per call, except the welcome and login dialogs, which come from getInstance.
 */
public class YJSDKUIImpl extends BaseUI implements YJSDKUI {

    /**
     * The presenter goes to the BaseUI constructor, and the methods below use it through the
     * inherited iPresenter.
     */
    public YJSDKUIImpl(IPresenter iPresenter) {
        super(iPresenter);
    }

    @Override
    public void showWelcomeDialog(Activity activity, YJWelcomeDialog.OnLoginClickListener loginClickListener) {
        // Both listeners are attached before show(), so the dialog is fully wired when it appears.
        YJWelcomeDialog welcomeDialog = YJWelcomeDialog.getInstance(activity);
        welcomeDialog.setLoginClickListener(loginClickListener);
        welcomeDialog.setActionListener(getOwnerActionListener());
        welcomeDialog.show();
    }

    @Override
    public void showLoginDialog(final Activity activity, final String account, final String pwd, final boolean isAuto, List<AccountInfo> list, YJLoginDialog.OnClickLoginListener l, IActionContainer parent) {
        // Both branches end in the same loginStart call. A null or empty history list only adds a
        // toast when write-storage permission is missing; the toast says the account and password
        // cannot be saved as a screenshot.
        if (list != null && list.size() > 0) {
            loginStart(activity, account, pwd, isAuto, list, l, parent);
        } else {
            if (!iPresenter.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
                showToast(activity, "无法截图保存您的账号密码，请自行保存");
            }
            loginStart(activity, account, pwd, isAuto, list, l, parent);
        }
    }

    private void loginStart(final Activity activity, final String account, final String pwd, final boolean isAuto, final List<AccountInfo> list, final YJLoginDialog.OnClickLoginListener l, final IActionContainer parent) {
        // runOnUiThread runs the block at once when already on the UI thread and otherwise queues
        // it. A caller on a worker thread may therefore return before the dialog exists.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                YJLoginDialog loginDialog = YJLoginDialog.getInstance(activity);
                loginDialog.setAccountText(account);
                loginDialog.setPasswordText(pwd);
                loginDialog.setOnClickLogin(l);
                loginDialog.setAuto(isAuto);
                loginDialog.setList(list);
                // The default register pattern comes from the overridable getDefaultRegPattern,
                // and whether registering is offered comes from the SDK config.
                loginDialog.setDefaultRegPattern(getDefaultRegPattern());
                loginDialog.setCanRegister(iPresenter.getSDKConfig().isAllowRegister());
                // The close button is hidden only when the meta-data value is exactly 1; any other
                // value, e.g. 0, keeps it visible.
                loginDialog.setShowCloseButton(iPresenter.getMetaData().getInt("CXWLCNSDK_LOGIN_CLOSE_HIDE") != 1);
                loginDialog.setActionListener(getOwnerActionListener());
                loginDialog.setParentContainer(parent);
                loginDialog.show();
            }
        });
    }

    @Override
    public void showAccountDialog(
            Activity activity,
            String account,
            String pwd,
            DialogInterface.OnDismissListener listener
    ) {
        // A new dialog is made per call with the account and password to display, and the caller
        // learns of its closing through the dismiss listener.
        YJAccountShowDialog content = new YJAccountShowDialog(activity, account, pwd);
        content.setActionListener(getOwnerActionListener());
        content.setOnDismissListener(listener);
        content.show();
    }

    @Override
    public void showTipDialog(
            Activity activity,
            String titleString,
            String messageString,
            String positiveString,
            DialogInterface.OnClickListener listener
    ) {
        // Delegates to the inherited showDialog with only the title, message, positive label and
        // click listener set; the other slots are passed as null.
        showDialog(
                activity,
                null,
                titleString,
                messageString,
                listener,
                positiveString,
                null,
                null
        );
    }

    @Override
    public void showRealNameFragment(Activity activity,
                                     int button,
                                     boolean cancelable,
                                     boolean backCancelable,
                                     IDismissListener dismissListener,
                                     IActionContainer parent) {
        // Packs the two options under the same keys the Bundle overload reads back, so both entry
        // points share one path.
        Bundle bundle = new Bundle();
        bundle.putInt("ActionCode.Argument.button", button);
        bundle.putBoolean("ActionCode.Argument.cancelable", cancelable);
        showRealNameFragment(activity, bundle, backCancelable, dismissListener, parent);
    }

    @Override
    public void showRealNameFragment(Activity activity,
                                     Bundle bundle,
                                     boolean backCancelable,
                                     IDismissListener dismissListener,
                                     IActionContainer parent) {
        // These defaults apply when the bundle is null or lacks a key: button -1 and cancelable
        // true.
        int button = -1;
        boolean cancelable = true;
        if (bundle != null) {
            button = bundle.getInt("ActionCode.Argument.button", -1);
            cancelable = bundle.getBoolean("ActionCode.Argument.cancelable", true);
        }
        // Outside dialog view mode, a logged-in user is sent to the personal center instead. This
        // branch stores the yj_jump_fcm preference flag, opens that view and sets page index
        // 10009.
        if (getGameViewType() != YJConstants.GAME_VIEW_TYPE_DIALOG && iPresenter.isLogged()) {
            YJSharePreferences.save(activity, "yj_jump_fcm", true);
            YJInnerViewOperator.getInstance().toShowView(activity, -1, YJViewID.PERSONAL_CENTER_VIEW_ID, null);
            YJInnerViewOperator.getInstance().setPageIndex(10009);
        } else {
            // Dialog mode, or no login: the fragment receives both the raw bundle and the decoded
            // values, plus the dismiss, action and parent hooks.
            YJFcmDialogFragment fragment = new YJFcmDialogFragment();
            fragment.setArguments(bundle);
            fragment.setDialogArguments(cancelable, button, backCancelable);
            fragment.setCloseListener(dismissListener);
            fragment.setActionListener(getOwnerActionListener());
            fragment.setParentContainer(parent);
            fragment.show(activity);
        }
    }

    @Override
    public void showBindPhoneFragment(Activity activity, Bundle argument, IActionContainer parent) {
        // Unlike showRealNameFragment, dialog view mode here picks the fragment and login status
        // is not checked. Other modes move the inner view operator to the binding phone view.
        if (getGameViewType() == YJConstants.GAME_VIEW_TYPE_DIALOG) {
            YJBindingPhoneDialogFragment fragment = new YJBindingPhoneDialogFragment();
            // A null argument never reaches setArguments.
            if (argument != null)
                fragment.setArguments(argument);
            fragment.setActionListener(getOwnerActionListener());
            fragment.setParentContainer(parent);
            fragment.show(activity);
        }else {
            YJInnerViewOperator.getInstance().toShowNextView(YJViewID.BINDING_PHONE_VIEW_ID,null);
            YJInnerViewOperator.getInstance().setPageIndex(10009);
        }
    }

    @Override
    public void showModifyPasswordFragment(Activity activity, IActionContainer parent) {
        // Same view-type split as showBindPhoneFragment, with the change password view used in
        // inner mode.
        if (getGameViewType() == YJConstants.GAME_VIEW_TYPE_DIALOG) {
            YJChangePwdDialogFragment fragment = new YJChangePwdDialogFragment();
            fragment.setActionListener(getOwnerActionListener());
            fragment.setParentContainer(parent);
            fragment.show(activity);
        }else {
            YJInnerViewOperator.getInstance().toShowNextView(YJViewID.CHANGE_PASSWORD_VIEW_ID,null);
            YJInnerViewOperator.getInstance().setPageIndex(10009);
        }
    }

    @Override
    public void showRegisterAgreementDialog(Activity activity, String url) {
        // Only the URL is passed; this fragment gets no action listener or parent container.
        YJRegisterAgreementDialogFragment fragment = new YJRegisterAgreementDialogFragment();
        fragment.setUrl(url);
        fragment.show(activity);
    }

    @Override
    public void showRegisterDialog(final Activity activity, int type, IActionContainer parent) {
        YJBaseRegisterDialog registerDialog;
        // Any code other than the two checked falls through to the register-by-phone dialog. For
        // example, the value from getDefaultRegPattern yields YJLoginByPhoneDialog.
        if (type == YJBaseRegisterDialog.REG_PATTERN_BY_ACCOUNT) {
            registerDialog = new YJRegisterByAccountDialog(activity);
        } else if (type == YJBaseRegisterDialog.REG_AND_LOGIN_PATTERN_BY_PHONE) {
            registerDialog = new YJLoginByPhoneDialog(activity);
        } else {
            registerDialog = new YJRegisterByPhoneDialog(activity);
        }
        registerDialog.setActionListener(getOwnerActionListener());
        registerDialog.setParentContainer(parent);
        registerDialog.show();
    }

    @Override
    public void showSetPasswordDialog(Activity activity, IActionContainer parent, String phone) {
        YJSetPwdDialog dialog = new YJSetPwdDialog(activity, phone);
        dialog.setActionListener(getOwnerActionListener());
        dialog.setParentContainer(parent);
        dialog.show();
    }

    @Override
    public void showForgetPwdDialog(Activity activity, IActionContainer parent) {
        YJForgetPwdDialog dialog = new YJForgetPwdDialog(activity);
        dialog.setParentContainer(parent);
        dialog.setActionListener(getOwnerActionListener());
        dialog.show();
    }

    @Override
    public void showFindPwdDialog(Activity activity, IActionContainer parent) {
        YJFindPasswordDialog dialog = new YJFindPasswordDialog(activity);
        dialog.setParentContainer(parent);
        dialog.setActionListener(getOwnerActionListener());
        dialog.show();
    }

    @Override
    public void showBoundAccountListDialog(Activity activity, String phone, IActionContainer parent) {
        YJBoundAccountDialog dialog = new YJBoundAccountDialog(activity, phone);
        dialog.setActionListener(getOwnerActionListener());
        dialog.setParentContainer(parent);
        dialog.show();
    }

    /**
     * Passed to the login dialog as its default. Subclasses may override it.
     */
    protected int getDefaultRegPattern() {
        // In showRegisterDialog this pattern maps to YJLoginByPhoneDialog, and in
        // ThemeController.registerLayout it maps to the cyvera_hx_login_by_phone layout.
        return YJBaseRegisterDialog.REG_AND_LOGIN_PATTERN_BY_PHONE;
    }
}
