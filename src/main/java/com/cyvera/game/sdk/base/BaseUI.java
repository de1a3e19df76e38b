/*
 * Builds and shows the SDK's dialogs, toasts and floating view, filling each one from data the
 * presenter supplies: credentials, user info, game id, app key and metadata. Most screens get the
 * object from ActionListenerSet.get(), so their events reach the listeners registered through
 * addActionListener. The floating view is not stored here: every float method fetches the current
 * theme's view from YJThemeFactory. createFloatView configures and starts it on the UI thread, and
 * the other float methods forward to it on the calling thread. One progress dialog is kept in a
 * field between showProgress and dismissProgress calls.
 */
package com.cyvera.game.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvera.common.ResLoader;
import com.cyvera.common.ToastUtils;
import com.cyvera.mobile.dialog.CYVERARedbagDialog;
import com.cyvera.mobile.dialog.YJKeFuDialog;
import com.cyvera.mobile.dialog.YJMessageTipsDialog;
import com.cyvera.mobile.dialog.progress.CustProgressDialog;
import com.cyvera.mobile.floatView.IFloatView;
import com.cyvera.mobile.floatView.IMenu;
import com.cyvera.mobile.fragment.IDismissListener;
import com.cyvera.mobile.fragment.MHGzhDialogFragment;
import com.cyvera.mobile.fragment.YJExitDialogFragment;
import com.cyvera.mobile.fragment.YJGiftDialogFragment;
import com.cyvera.mobile.fragment.YJHomeDialogFragment;
import com.cyvera.mobile.fragment.YJMsgDialogFragment;
import com.cyvera.mobile.fragment.YJOnlineServiceDialogFragment;
import com.cyvera.mobile.fragment.YJTipDialogFragment;
import com.cyvera.mobile.utils.Utils;
import com.cyvera.mobile.web.activity.YJOnlineActivity;
import com.cyvera.theme.YJThemeFactory;

/**
 * UI代理类
 */
public class BaseUI implements IUI {
    /**
     * Set once by the constructor, and read again on each call, so every dialog gets the
     * presenter's values at the moment it is built.
     */
    protected IPresenter iPresenter;
    /**
     * The single progress dialog shared by showProgress and dismissProgress; null means none is
     * held and the next showProgress builds one.
     */
    private CustProgressDialog mProgressDialog;

    public BaseUI(IPresenter presenter) {
        this.iPresenter = presenter;
    }

    @Override
    public void showHomeDialog(Activity activity) {
        YJHomeDialogFragment dialogFragment = new YJHomeDialogFragment();
        dialogFragment.setLoginCredentials(iPresenter.getLoginCredentials());
        dialogFragment.putUserArgument(iPresenter.getUserInfo());
        dialogFragment.setActionListener(getOwnerActionListener());
        dialogFragment.show(activity);
    }

    @Override
    public void showMailDialog(Activity activity) {
        YJMsgDialogFragment dialogFragment = new YJMsgDialogFragment();
        dialogFragment.setActionListener(getOwnerActionListener());
        dialogFragment.show(activity);
    }

    @Override
    public void showWxGzhDialog(Activity activity, String name, String code) {
        MHGzhDialogFragment dialogFragment = new MHGzhDialogFragment();
        dialogFragment.setActionListener(getOwnerActionListener());
        // name and code are passed through unchanged, together with the presenter's game id.
        dialogFragment.putArgs(name, code, iPresenter.getGameId());
        dialogFragment.show(activity);
    }

    @Override
    public void showGiftDialog(Activity activity) {
        YJGiftDialogFragment dialogFragment = new YJGiftDialogFragment();
        dialogFragment.setLoginCredentials(iPresenter.getLoginCredentials());
        dialogFragment.setActionListener(getOwnerActionListener());
        dialogFragment.show(activity);
    }

    @Override
    public void gotoOnlineCustomerService(Activity activity, int serviceType) {
        // 如果用户处于横屏时，则还是从Activity过渡到请求到的链接
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        // Rotation 90 or 270 means the display is turned sideways; in that case the service page
        // opens as a full Activity with a "serviceType" extra, and otherwise as a dialog fragment
        // with the same value as its argument.
        int rotation = windowManager.getDefaultDisplay().getRotation();
        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
            Intent intent = new Intent(activity, YJOnlineActivity.class);
            intent.putExtra("serviceType", serviceType);
            activity.startActivity(intent);
        } else {
            YJOnlineServiceDialogFragment dialogFragment = new YJOnlineServiceDialogFragment();
            dialogFragment.putArguments(serviceType);
            dialogFragment.show(activity);
        }
    }

    @Override
    public void showCustomerServiceDialog(Activity activity) {
        YJKeFuDialog keFuDialog = new YJKeFuDialog(activity);
        keFuDialog.setLoginCredentials(iPresenter.getLoginCredentials());
        keFuDialog.setActionListener(getOwnerActionListener());
        keFuDialog.show();
    }

    /**
     * 显示Toast
     *
     * @param context 上下文
     * @param msg     消息内容
     */
    @Override
    public void showToast(final Context context, final String msg) {
        // Null and empty messages are dropped without a toast, so callers may pass an unchecked
        // string.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        ToastUtils.toastShow(context, msg);
    }

    /**
     * 显示Toast
     *
     * @param context 上下文
     * @param resId   消息内容
     */
    @Override
    public void showToast(Context context, int resId) {
        ToastUtils.toastShow(context, resId);
    }

    @Override
    public void showProgress(final Activity activity, final String msg) {
        try {
            // The dialog is built and shown only when none is held; later calls reuse it and only
            // change its text, so repeated calls never stack dialogs.
            if (mProgressDialog == null) {
                mProgressDialog = new CustProgressDialog(activity
                        , ResLoader.get(activity).style("cyvera_LoginDialog"), msg);
                mProgressDialog.show();
            }
            // On a reused dialog the activity argument is ignored, and the text changes on the
            // dialog bound to the first caller's activity.
            mProgressDialog.updateView(msg);
        } catch (Exception e) {
            // A dialog that could not be shown is not kept, so the next call builds a new one.
            if (mProgressDialog != null && !mProgressDialog.isShowing()) {
                mProgressDialog = null;
            }
        }
    }

    @Override
    public void dismissProgress() {
        try {
            if (mProgressDialog == null) {
                return;
            }

            // When the owning activity is missing, destroyed or finishing, dismiss is still
            // attempted, and the field is cleared right away.
            Activity activity = mProgressDialog.getOwnerActivity();
            if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
                return;
            }
            // Only a showing dialog is dismissed, but the field is cleared either way, so the next
            // showProgress starts fresh.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            mProgressDialog = null;
        } catch (Exception e) {
            // A dismiss that throws (its window already gone) still lets go of the dialog.
            mProgressDialog = null;
        }
    }

    /**
     * 创建悬浮窗
     */
    @Override
    public void createFloatView(final Activity activity) {
        // Posted to the activity's UI thread. Every setter runs before startFloatView, so the view
        // starts with the presenter, app key, game id, user, extension component and view type
        // already in place.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getFloatView().setIPresenter(iPresenter);
                getFloatView().setAppkey(iPresenter.getAppKey());
                getFloatView().setCurrentGameId(iPresenter.getGameId());
                getFloatView().setCurrentUser(iPresenter.getLoginCredentials());
                getFloatView().setSDKExtComponent(getOwnerSDKExtensionComponent());
                getFloatView().setViewType(getGameViewType());
                getFloatView().startFloatView(activity, getOwnerActionListener());
            }
        });
    }

    @Override
    public final void changeFloatViewState(boolean isShow, int floatViewType) {
        // Code 10017 resumes the view and 10002 pauses it before the state is forwarded; any other
        // code is only forwarded. The method is final, so subclasses keep this order.
        if (floatViewType == 10017) {
            getFloatView().resume();
        } else if (floatViewType == 10002) {
            getFloatView().pause();
        }
        getFloatView().changeFloatViewState(isShow, floatViewType);
    }

    @Override
    public void setFloatViewMenuOpenListener(IMenu.OnMenuOpenListener listener) {
        getFloatView().setOpenMenuListener(listener);
    }

    @Override
    public void hideFloatView() {
        getFloatView().onDestroyFloatView();
    }

    @Override
    public void updateFloatViewMenuStatus(int index, boolean enable) {
        getFloatView().changeMenuStatus(index, enable);
    }

    @Override
    public void setFloatViewMenuVisible(int index, boolean enable) {
        getFloatView().setMenuVisible(index, enable);
    }

    @Override
    public void updateFloatViewMenuTipNum(int index, int tipNumber) {
        getFloatView().setMenuTipNumber(index, tipNumber);
    }

    /**
     * Not cached: each call looks the view up through YJThemeFactory again, and a subclass may
     * override this to supply a different view.
     */
    protected IFloatView getFloatView() {
        return YJThemeFactory.get().getFloatView();
    }

    /**
     * 添加Action监听器
     *
     * @param key      监听器的键
     * @param listener Action监听器
     */
    @Override
    public final void addActionListener(String key, IActionListener listener) {
        // Adds the listener to the object returned by ActionListenerSet.get(), the same object
        // getOwnerActionListener hands to the dialogs, so the listener receives their events.
        ActionListenerSet.get().addActionListener(key, listener);
    }

    /**
     * 显示一个包含确定按钮的默认Dialog
     *
     * @param activity 上下文
     * @param title    标题
     * @param msg      内容
     * @param listener 点击监听器
     */
    @Override
    public void showDefaultDialog(final Activity activity, final String title, final String msg
            , final DialogInterface.OnClickListener listener) {
        // Only an OK button, labelled from the "cyvera_show_ensure" string. The cancel text is
        // null, so the next overload hides the negative button.
        String sure = ResLoader.getString(activity, "cyvera_show_ensure");
        showDialog(activity, title, msg, sure, listener, null, null, null);
    }

    @Override
    public void showDialog(Activity activity, String title, String msg, String btnOkStr, DialogInterface.OnClickListener okListener
            , String btnCancelStr, DialogInterface.OnClickListener cancelListener, IDismissListener listener) {
        // The negative button is hidden exactly when the cancel text is empty; for example, null
        // or "" gives true and "Cancel" gives false. No neutral text is passed.
        showDialog(activity, title, msg, btnOkStr, okListener, btnCancelStr, cancelListener
                , TextUtils.isEmpty(btnCancelStr), null, listener);

    }

    @Override
    public void showDialog(Activity activity, String title, String msg, String btnOkStr, DialogInterface.OnClickListener okListener, String btnCancelStr, DialogInterface.OnClickListener cancelListener
            , boolean isHideNeu, String btnNeuStr, IDismissListener listener) {
        YJTipDialogFragment dialogFragment = new YJTipDialogFragment();
        dialogFragment.setDialogArguments(title, msg, btnOkStr, btnCancelStr, btnNeuStr);
        dialogFragment.hideNegativeButton(isHideNeu);
        dialogFragment.setPositiveClickListener(okListener);
        dialogFragment.setCancelClickListener(cancelListener);
        dialogFragment.setCloseListener(listener);
        dialogFragment.show(activity);
    }

    @Override
    public YJMessageTipsDialog createMsgDialog(Activity activity, String title, String msg, String leftText, String rightText) {
        return new YJMessageTipsDialog(activity, title, msg, leftText, rightText);
    }

    @Override
    public void showLoginWelcomeToast(final Activity activity, String account) {
        Toast toast = new Toast(activity);
        toast.setDuration(Toast.LENGTH_LONG);
        // 10dp is converted to pixels for the device's density and used as the gap below the top
        // edge.
        int y = Utils.dip2px(activity, 10.0F);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, y);
        // The theme chooses the layout. A TextView with id "cyvera_login_welcome_tips" is looked
        // up in it only when there is text to set.
        String layout = YJThemeFactory.get().loginWelcomeLayout();
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(ResLoader.get(activity).layout(layout), null);
        CharSequence charSequence = getWelcomeToastString(activity, account);
        // When the built text is empty, the layout keeps its own text.
        if (!TextUtils.isEmpty(charSequence)) {
            TextView textView = (TextView) view.findViewById(ResLoader.get(activity).id("cyvera_login_welcome_tips"));
            textView.setText(charSequence);
        }
        toast.setView(view);
        toast.show();
    }

    protected CharSequence getWelcomeToastString(Activity activity, String account) {
        // %s处是带主题色并加粗的账号
        String format = ResLoader.getString(activity, "cyvera_login_welcome_account_text");
        // The spans start at the first "%s" and cover account.length() characters, so the format
        // must have no earlier specifier that changes the length. For example, "Welcome %s!" with
        // "abc" gives start 8 and end 11, which covers "abc" in "Welcome abc!".
        int start = format.indexOf("%s");
        if (start > -1) {
            SpannableString spannableString = new SpannableString(String.format(format, account));
            ForegroundColorSpan
                    colorSpan = new ForegroundColorSpan(activity.getResources()
                    .getColor(ResLoader.get(activity).color("cyvera_theme_default_color")));
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            int end = start + account.length();
            spannableString.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 设置字体
            spannableString.setSpan(styleSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        }
        // With no "%s" the raw resource string is returned, and the account does not appear.
        return format;
    }

    @Override
    public void updateFloatViewTip(boolean showTip) {
        getFloatView().setRedPoint(showTip);
    }

    @Override
    public boolean getFloatViewTipStatus() {
        return getFloatView().isShowRedPoint();
    }

    @Override
    public void notifyFloatViewMenuChanged(int index, boolean value, boolean enable) {
        getFloatView().notifyMenuItemChanged(index, value, enable);
    }

    @Override
    public void setFloatViewExtension(Bundle args) {
        getFloatView().setExtension(args);
    }

    @Override
    public void updateFloatViewGuide(boolean isShowGuideView) {
        getFloatView().updateGuideView(isShowGuideView);
    }

    @Override
    public void refreshFloatView() {
        getFloatView().refreshStatus();
    }

    /**
     * Shown through the activity's FragmentManager under the tag "exitFragment", unlike the other
     * dialogs, which use their own show(activity).
     */
    public void showDefaultExitDialog(Activity activity, Bundle extra, YJExitDialogFragment.OnExitListener listener) {
        YJExitDialogFragment fragment = new YJExitDialogFragment();
        fragment.setLoginCredentials(iPresenter.getLoginCredentials());
        fragment.setExtra(extra);
        fragment.setOnExitListener(listener);
        fragment.show(activity.getFragmentManager(), "exitFragment");
    }

    protected final IActionListener getOwnerActionListener() {
        return ActionListenerSet.get();
    }

    protected final IExtensionComponent getOwnerSDKExtensionComponent() {
        return ExtensionComponentQueue.get();
    }

    protected int getGameViewType() {
        // Read from the presenter's metadata Bundle; Bundle.getInt gives 0 when the key is absent.
        return iPresenter.getMetaData().getInt("CXWLCNSDK_GAME_TYPE");
    }

    /**
     * 显示红包对话框
     */
    @Override
    public void showRedBagDialog(Activity activity, String content) {
        // Null or empty content shows no dialog.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        CYVERARedbagDialog redbagDialog = new CYVERARedbagDialog(activity, content);
        redbagDialog.setActionListener(getOwnerActionListener());
        redbagDialog.show();
    }

}
