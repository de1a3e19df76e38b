/*
 * Drives the account login flow for a game on Android, from choosing how to sign in through token
 * request, real-name and anti-addiction checks, to the floating menu shown after login. A login
 * runs login, then doLogin, then either a saved-account request or startLauncher; startLauncher
 * leads to the welcome or login dialog, each of which ends in requestLogin. On success
 * requestLogin goes to either the real-name dialog or requestToken, and the overrides for
 * base-class results end in showFloatView, or in a logout when a check fails. The isLogging,
 * isShowAccount and isAntiAddictionLimit flags, plus a pending guest account/password pair, are
 * shared across these asynchronous callbacks and decide which branch each later step takes.
 */
package com.cyvera.sdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.cyvera.common.Log;
import com.cyvera.common.ResLoader;
import com.cyvera.game.sdk.YJSDKParams;
import com.cyvera.game.sdk.YJToken;
import com.cyvera.game.sdk.YJUserExtraData;
import com.cyvera.game.sdk.base.ActionCode;
import com.cyvera.game.sdk.base.BaseSDK;
import com.cyvera.game.sdk.base.IActionContainer;
import com.cyvera.game.sdk.base.IActionListener;
import com.cyvera.game.sdk.base.IUI;
import com.cyvera.game.sdk.net.DefaultCallback;
import com.cyvera.game.sdk.net.RequestCallback;
import com.cyvera.game.sdk.net.model.AccountInfo;
import com.cyvera.game.sdk.net.model.FastRegResultBean;
import com.cyvera.game.sdk.net.model.FloatWinInfoData;
import com.cyvera.game.sdk.net.model.GameInfoData;
import com.cyvera.game.sdk.net.model.LoginResultBean;
import com.cyvera.game.sdk.net.model.RealNameVerifiedResultBean;
import com.cyvera.game.sdk.net.model.YJLoginParamsBean;
import com.cyvera.game.sdk.plugin.IPluginEvent;
import com.cyvera.mobile.dialog.YJBaseRegisterDialog;
import com.cyvera.mobile.dialog.YJLoginDialog;
import com.cyvera.mobile.dialog.YJWelcomeDialog;
import com.cyvera.mobile.fragment.IDismissListener;
import com.cyvera.mobile.utils.Utils;
import com.cyvera.mobile.utils.YJSharePreferences;
import com.cyvera.sdk.impl.YJSDKUIImpl;
import com.cyvera.theme.YJThemeFactory;

import java.util.List;

class YJSDK extends BaseSDK {
    /**
     * Preference key set to false after every successful login.
     */
    static final String IS_FIRST_LOGIN = "YJSDK.yj_first_login";
    /**
     * Created lazily on the first getInstance call and returned on every later call.
     */
    private static YJSDK instance;
    private YJSDKUI ui;
    /**
     * Set while a login, account fetch or guest request is in flight; login refuses to start
     * another while it is true.
     */
    private boolean isLogging = false;
    /**
     * When true, showFloatView shows the account/password dialog instead of the bind-phone tip;
     * guestLogin sets it for generated accounts.
     */
    private boolean isShowAccount = false;
    /**
     * Set when the anti-addiction check fails, so the login call made after the forced logout is
     * swallowed once.
     */
    private boolean isAntiAddictionLimit = false;
    /**
     * Guest credentials generated while preparing the login dialog; kept so that logging in with
     * exactly this pair later fires the register event.
     */
    private String guestAct = "";
    private String guestPwd = "";


    public static YJSDK getInstance() {
        if (null == instance) {
            instance = new YJSDK();
        }
        return instance;
    }

    @Override
    protected boolean onPostInit(YJSDKParams params) {
        if (ui == null) {
            IUI theme = YJThemeFactory.get().getThemeUI();
            if (theme != null && theme instanceof YJSDKUI) {
                ui = (YJSDKUI) theme;
            } else {
                ui = new YJSDKUIImpl(iPresenter);
            }
            // A theme-supplied listener is registered under its simple class name, otherwise the
            // default listener is registered under a fixed key.
            IActionListener theListener = YJThemeFactory.get().getActionListener(this);
            if (theListener != null) {
                ui.addActionListener(theListener.getClass().getSimpleName(), theListener);
            } else {
                ui.addActionListener("YJSDKActionListener", new YJSDKActionListener(this, iPresenter, iConnector, ui));
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected YJSDKUI getOwnerUI() {
        return ui;
    }

    @Override
    public void login(Activity activity) {
        Log.d("YJSDK:login");
        // Either a pending anti-addiction block or the base class time-limit check stops this
        // login. The flag is reset here, so only one login attempt is absorbed per failure.
        if (isAntiAddictionLimit || isShowTimeLimitTips()) {
            isAntiAddictionLimit = false;
            getOwnerUI().dismissProgress();
            return;
        }
        // Stops duplicate logins while a request is still running; the flag is cleared in the
        // result callbacks.
        if (isLogging) {
            Log.w("YJSDK:logging");
            return;
        }
        isLogging = true;
        doLogin(activity);
    }

    @Override
    protected void handleBaseAction(int code, IActionContainer container, Bundle args) {
        // The bind-phone dialog is shown for this code, but the action is still passed to the base
        // class afterwards.
        if (code == ActionCode.ACTION_SHOW_BIND_PHONE_DIALOG) {
            showBindPhoneTipsVT(getActivity(container));
        }
        super.handleBaseAction(code, container, args);
    }

    void doLogin(final Activity activity) {

        // A stored account with a non-empty name logs in directly with its saved password;
        // otherwise the user is shown the welcome or login UI.
        if (iPresenter.getAccount() != null && !TextUtils.isEmpty(iPresenter.getAccount().getName())) {
            requestLogin(activity, iPresenter.getAccount().getName(),
                    iPresenter.getAccount().getPassword(), null);
        } else {
            startLauncher(activity, isShowWelcome());

        }
    }

    protected final void startLauncher(Activity activity, boolean showWelcome) {
        if (showWelcome) {
            showWelcomeDialog(activity);
        } else {
            showLogin(activity, null);
        }
    }

    /**
     * 欢迎页
     */
    private void showWelcomeDialog(final Activity activity) {
        // The welcome dialog waits for user input, so the in-flight flag is cleared before it is
        // shown; each button then starts its own flow.
        isLogging = false;
        getOwnerUI().showWelcomeDialog(activity, new YJWelcomeDialog.OnLoginClickListener() {
            @Override
            public void onClickPhoneLogin(IActionContainer container) {

            }

            @Override
            public void onClickLogin(IActionContainer container) {
                showLogin(activity, container);
            }

            @Override
            public void onClickGuest(IActionContainer container) {
                guestLogin(activity, false, null);
            }

            @Override
            public void onClickRegister(IActionContainer container) {
                getOwnerUI().showRegisterDialog(activity, YJBaseRegisterDialog.REG_AND_LOGIN_PATTERN_BY_PHONE, container);
            }
        });

    }

    /**
     * SDK调用游戏登录
     *
     * @param activity
     */
    private void showLogin(final Activity activity, IActionContainer container) {
        // Local accounts are used first. When the device has none, the server history is fetched
        // and isLogging stays true until that request returns.
        getOwnerUI().showProgress(activity, "正在加载数据...");
        isLogging = true;
        if (iPresenter.getLoginCredentials().isHaveLocalAccount()) {
            AccountInfo last = iPresenter.getLoginCredentials().getLastAccount();
            List<AccountInfo> accounts = iPresenter.getLoginCredentials().getLocalAccountList();
            String name = "";
            String pwd = "";
            // The last-used account is preferred only when both its name and password are
            // non-empty; otherwise the final entry of the local list fills the dialog.
            if (last != null && !TextUtils.isEmpty(last.getName())
                    && !TextUtils.isEmpty(last.getPassword())) {
                name = last.getName();
                pwd = last.getPassword();
            } else {
                name = accounts.get(accounts.size() - 1).getName();
                pwd = accounts.get(accounts.size() - 1).getPassword();
            }
            isLogging = false;
            showLoginDialog(activity, name, pwd, accounts, container);
        } else {
            iConnector.getHistoryAccount(activity, new RequestCallback() {
                @Override
                public void onRequestFinished(String reqTag, Object resultBean) {
                    isLogging = false;
                    @SuppressWarnings("unchecked")
                    List<AccountInfo> accounts = (List<AccountInfo>) resultBean;
                    reqHistoryAccountResponse(activity, accounts, container);
                }
            });
        }
    }

    /**
     * 处理用户历史登录帐号，如果没有历史登录帐号，则调用随机帐号请求；
     */
    protected void reqHistoryAccountResponse(final Activity activity, final List<AccountInfo> accounts, IActionContainer container) {
        // A history entry with a name fills the login dialog. Without one, a guest account is
        // generated (isAutoCreateGuest is true here) and pre-filled, or the dialog opens empty.
        AccountInfo first = Utils.getElementByList(accounts, 0);
        if (null != first && !TextUtils.isEmpty(first.getName())) {
            onGetHistoryAccountResult(activity, accounts, first.getName(), first.getPassword(), container);
        } else if (isAutoCreateGuest()) {
            guestLogin(activity, false, new DefaultCallback<FastRegResultBean>() {

                @Override
                public void onResult(String requestTag, FastRegResultBean fastInfo) {
                    // The guest pair is overwritten only when both fields came back non-empty;
                    // otherwise the earlier values, initially empty, fill the dialog.
                    if (fastInfo != null && !TextUtils.isEmpty(fastInfo.getUname())
                            && !TextUtils.isEmpty(fastInfo.getPwd())) {
                        guestAct = fastInfo.getUname();
                        guestPwd = fastInfo.getPwd();

                    }
                    showLoginDialog(activity, guestAct, guestPwd, null, container);
                }
            });
        } else {
            showLoginDialog(activity, "", "", null, container);
        }
    }

    /**
     * Hook that subclasses can override; by default it just opens the login dialog with the chosen
     * account.
     */
    protected void onGetHistoryAccountResult(Activity activity, final List<AccountInfo> accounts, String last, String password, IActionContainer container) {
        showLoginDialog(activity, last, password, accounts, container);
    }

    /**
     * Asks the server for a generated account. When a callback is given, the result goes only to
     * that callback. When there is none, the account is registered and logged in at once, and on
     * failure the launcher is shown again.
     */
    void guestLogin(final Activity activity, final boolean isShowAccount, final DefaultCallback<FastRegResultBean> callback) {
        isLogging = true;
        getRandomAccount(activity, new DefaultCallback<FastRegResultBean>() {

            @Override
            public String getNullTips() {
                return "没有获得默认账号";
            }

            @Override
            public void onResult(String requestTag, FastRegResultBean fastInfo) {
                isLogging = false;
                getOwnerUI().dismissProgress();
                if (callback != null) {
                    callback.onResult(requestTag, fastInfo);
                } else {
                    if (fastInfo != null && !TextUtils.isEmpty(fastInfo.getUname())
                            && !TextUtils.isEmpty(fastInfo.getPwd())) {
                        final String account = fastInfo.getUname();
                        final String password = fastInfo.getPwd();
                        // Records whether the account dialog should follow login, so showFloatView
                        // can show the generated credentials to the user.
                        setShowAccountState(isShowAccount);
                        dispatchRegisterEvent(account, 0);

                        requestLogin(activity, account, password, new RequestCallback() {
                            @Override
                            public void onRequestFinished(String reqTag, Object resultBean) {
                                LoginResultBean result = (LoginResultBean) resultBean;
                                if (result != null) {
                                    if (result.ret == 1) {

                                    }
                                }
                            }
                        });
                    } else {

                        startLauncher(activity, isShowWelcome());
                    }
                }
            }
        });
    }

    /**
     * Sends REGISTER_EVENT to plugins with the account and an action code; every call in this
     * class passes 0.
     */
    void dispatchRegisterEvent(final String account, final int registerAction) {
        Log.i("dispatchRegisterEvent");
        Bundle data = new Bundle();
        data.putString("ActionCode.Argument.account", account);
        data.putInt("ActionCode.Argument.ActionBroadcastReceiver.actionCode", registerAction);
        iPresenter.dispatchEvent(IPluginEvent.REGISTER_EVENT, data);
        setShowAccountState(isShowAccount());
    }

    void setShowAccountState(boolean show) {
        isShowAccount = show;
    }

    protected boolean isShowAccount() {
        return isShowAccount;
    }

    private void showAccountDialog(Activity activity, final String account, final String password) {
        // Cleared first, so the credentials dialog appears once per guest login; closing it
        // continues with the bind-phone tip and the onDisplayed hook.
        setShowAccountState(false);
        getOwnerUI().showAccountDialog(activity, account, password, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showBindPhoneTips(activity, account);
                onDisplayed();
            }

        });

    }

    /**
     * 获取默认登录的账号
     *
     * @param activity
     * @param callback
     */
    void getRandomAccount(Activity activity, final RequestCallback callback) {
        // The progress shown here is dismissed by the caller's callback; guestLogin does this in
        // its onResult.
        getOwnerUI().showProgress(activity, "正在加载数据...");
        iConnector.getRandomAccount(activity, callback);
    }

    void requestLogin(final Activity activity, final String account, final String password, final RequestCallback callback) {
        Log.d("YJRequestLogin ");
        // Marks a login in flight and shows progress; both are undone in onResult before success
        // is checked.
        isLogging = true;
        getOwnerUI().showProgress(activity, "正在登录...");
        iConnector.login(activity, account, password, new DefaultCallback<LoginResultBean>() {

            @Override
            public void onResult(String reqTag, final LoginResultBean resultBean) {
                isLogging = false;
                getOwnerUI().dismissProgress();
                // ret == 1 means success: user info and credentials are stored, the first-login
                // flag is cleared, and the flow goes to the real-name dialog or straight to the
                // token request.
                if (resultBean != null && resultBean.ret == 1) {
                    iPresenter.setUserInfo(resultBean);
                    iPresenter.setAccount(account, password);
                    YJSharePreferences.save(activity, IS_FIRST_LOGIN, false);
                    if (needRealNameVerified(resultBean) && !iPresenter.userRealNameVerified()) {
                        showRealNameVerifyDialog(activity, resultBean, account, password);
                    } else {
                        requestToken(resultBean);
                    }
                } else {
                    Log.d("requestLogin Error");
                    // A failed login clears state and reports an empty YJToken to the game; the
                    // launcher reopens only when the CXWLCNSDK_AUTO_RELOGIN metadata flag is true.
                    clearAll();
                    if (sdkCallBack != null) {
                        sdkCallBack.onLoginResult(new YJToken());
                    }
                    if (iPresenter.getMetaData().getBoolean("CXWLCNSDK_AUTO_RELOGIN"))
                        startLauncher(activity, false);
                }
                // The caller's callback runs after the success or failure handling, on both paths,
                // and receives the raw result, which may be null.
                if (callback != null) {
                    callback.onRequestFinished(reqTag, resultBean);
                }
            }
        });
    }

    private boolean needRealNameVerified(LoginResultBean resultBean) {
        // Check values 1 and 2 both need the real-name dialog; they differ only in what happens
        // when it is dismissed (see showRealNameVerifyDialog).
        return resultBean.getCheck_verified() == 1 || resultBean.getCheck_verified() == 2;
    }

    void requestToken(final LoginResultBean resultBean) {
        // The token request uses the session from the login result plus device, agent, site and
        // channel IDs; the channel ID is turned into a string by concatenating it with "".
        YJLoginParamsBean param = new YJLoginParamsBean(
                resultBean.getUname(),
                resultBean.getSessionid(),
                iPresenter.getDeviceId(),
                iPresenter.getAgentId(),
                iPresenter.getSiteId(),
                iPresenter.getChannelId() + "");
        String json = Utils.toJson(param);
        Log.d("YJLoginParam");
        Log.d("request token");
        getOwnerUI().showProgress(getMainActivity(), "正在登录...");
        // No callback is passed, so the token result is not handled in this method.
        iConnector.requestToken(json, "");
    }

    protected Activity getActivity(IActionContainer container) {
        return getContainerActivity(container);
    }

    @Override
    protected boolean isReqUserStatus() {
        // True only when float-window info has a menu listing "mail" or "gift"; otherwise
        // user-status requests and unread-count updates are skipped.
        return (iPresenter.getFloatWinInfo() != null && iPresenter.getFloatWinInfo().menu != null)
                && (iPresenter.getFloatWinInfo().menu.contains("mail") || iPresenter.getFloatWinInfo().menu.contains("gift"));
    }

    protected void onUserStatusChange() {

    }

    @Override
    protected void onLoginResult(boolean isSuccess) {
        // Only a successful login moves on to the real-name state check.
        if (isSuccess) {
            checkRealNameState();
        }
    }

    @Override
    protected void onMsgReadStateChanged() {
        if (isReqUserStatus()) {
            int count = getUnreadMessageCount();
            // The mail item stays hidden when the float-window menu leaves it out.
            FloatWinInfoData floatWinInfo = iPresenter.getFloatWinInfo();
            boolean msgVisible = floatWinInfo == null || (floatWinInfo.menu != null && floatWinInfo.menu.contains("mail"));
            getOwnerUI().notifyFloatViewMenuChanged(32, msgVisible, msgVisible && count > 0);
        }
    }

    @Override
    protected void onRealNameStateResult(boolean success, final RealNameVerifiedResultBean resultBean) {
        if (success) {
            // A verified user with loginLimitTime == 1 goes through the anti-addiction check
            // before the float view is shown; a failed real-name request logs out without
            // uploading the logout action.
            if (resultBean.data.isVerified == 1 && resultBean.data.loginLimitTime == 1) {
                antiAddictionInterrupt(String.valueOf(iPresenter.getToken().getUserID()),
                        String.valueOf(resultBean.data.brithday), null);
            } else {
                showFloatView();
            }
        } else {
            doLogout(getMainActivity(), null, false);
        }
    }

    @Override
    protected void onPostAntiAddictionInterrupt(boolean success, int code, String msg) {
        // On failure the block flag is set before logging out. The callback shows the time-limit
        // tips and calls login, and login then sees the flag, resets it and returns without
        // starting a new login.
        if (success) {
            showFloatView();
        } else {
            isAntiAddictionLimit = true;
            doLogout(getMainActivity(), new RequestCallback() {

                @Override
                public void onRequestFinished(String reqTag, Object resultBean) {
                    showTimeLimitTips(getMainActivity());
                    login(getMainActivity());
                }
            }, false);

        }
    }

    private void showFloatView() {
        // Runs after every successful login path. It fetches customer-service contact, shows the
        // welcome toast, and reports login to the NPPA service when the game data enables
        // nppaVerify.
        iConnector.getCustomerServiceContact(getMainActivity(), iPresenter.getToken().getUsername(), "", "", "", null);
        if (isShowLoginWelcomeToast()) {
            getOwnerUI().showLoginWelcomeToast(getMainActivity(), iPresenter.getToken().getUsername());
        }
        //实名认证成功后，发送登录成功接口的防沉迷接口
        if (iPresenter.getGameData() != null && iPresenter.getGameData().nppaVerify) {
            iConnector.nppaSubmitAction(1, iPresenter.getToken().getUsername(), iPresenter.getSessionId(), null);
        }

        // The float view and its menu are built only when hideWindow(true) returns false.
        // onDisplayed still runs either way.
        if (!iPresenter.hideWindow(true)) {
            Activity activity = getMainActivity();
            getOwnerUI().createFloatView(activity);
            boolean hasTip = updateMenuItems();
            getOwnerUI().updateFloatViewTip(hasTip);
            getOwnerUI().setFloatViewExtension(getFloatViewExtra());
            getOwnerUI().setFloatViewMenuOpenListener(this);
            if (isShowAccount()) {
                showAccountDialog(activity, iPresenter.getAccount().getName(),
                        iPresenter.getAccount().getPassword());
            } else {
                showBindPhoneTips(activity, iPresenter.getUserInfo().getUname());
            }
        }
        onDisplayed();
    }

    /**
     * Sets each float-menu item's visibility and red dot from float-window info and stored
     * preferences. It returns true when any dot should show on the float button itself.
     */
    protected boolean updateMenuItems() {
        boolean serviceTip = false;
        boolean giftTip = false;
        boolean msgTip = false;
        /**
         * 客服
         */
        FloatWinInfoData floatWinInfo = iPresenter.getFloatWinInfo();
        if (floatWinInfo != null) {
            if (floatWinInfo.wxConfig != null
                    && !TextUtils.isEmpty(floatWinInfo.wxConfig.qrcode)
                    && !TextUtils.isEmpty(floatWinInfo.wxConfig.wechatName)) {
                getOwnerUI().setFloatViewMenuVisible(80, true);
                //客服按钮红点
                serviceTip = YJSharePreferences.getLastShowMenuTime(getMainActivity(), iPresenter.getGameId());
                getOwnerUI().updateFloatViewMenuStatus(80, serviceTip);
            } else {
                getOwnerUI().setFloatViewMenuVisible(80, false);
            }
            /**
             * 消息
             */
            boolean msgVisible = floatWinInfo.menu != null && floatWinInfo.menu.contains("mail");
            // Item 32 shows only when the menu lists "mail", and gets a dot only if there are
            // unread messages as well. msgTip also folds in the item 80 dot.
            getOwnerUI().notifyFloatViewMenuChanged(32, msgVisible, msgVisible && getUnreadMessageCount() > 0);
            msgTip = serviceTip || (msgVisible && getUnreadMessageCount() > 0);

            /**
             * 福利
             */
            boolean giftVisible = floatWinInfo.menu != null && floatWinInfo.menu.contains("gift");
            getOwnerUI().setFloatViewMenuVisible(48, giftVisible);
            // Item 48 gets a dot when the server's lastGiftId is greater than the gift ID stored
            // for this user; for example 12 against a stored 10 shows it.
            int oldGiftId = YJSharePreferences.getLastGiftId(getMainActivity(), iPresenter.getUserInfo().getUname());
            getOwnerUI().updateFloatViewMenuStatus(48, giftVisible && floatWinInfo.lastGiftId > oldGiftId);
            giftTip = msgTip || (giftVisible && floatWinInfo.lastGiftId > oldGiftId);

            /**
             * 抢红包
             */
            boolean redPacketVisible = floatWinInfo.showRedPacket == 1;
            getOwnerUI().setFloatViewMenuVisible(112, redPacketVisible);

            /**
             * 充值优惠
             */
            boolean preferenceVisible = floatWinInfo.showTopup == 1;
            getOwnerUI().setFloatViewMenuVisible(128, preferenceVisible);

            /**
             * 新人有礼
             */
            boolean giftTipVisible = floatWinInfo.extMenu != null && !TextUtils.isEmpty(floatWinInfo.extMenu.link);
            getOwnerUI().setFloatViewMenuVisible(96, giftTipVisible);
        }
        /**
         * 账号
         */
        msgTip = iPresenter.getUserInfo().getBindPhone() != 1
                && YJSharePreferences.isShowMyAccountRedP(getMainActivity());
        getOwnerUI().updateFloatViewMenuStatus(16, msgTip);
        msgTip = serviceTip || msgTip || giftTip;
        // An extension menu view can report its own tip, which is ORed into the value returned.
        if (sdkExtension != null && sdkExtension.getFloatWinMenuView() != null) {
            boolean extensionTip = sdkExtension.getFloatWinMenuView().changeFloatViewTip(getOwnerUI(), msgTip);
            msgTip = msgTip || extensionTip;
        }

        return msgTip;
    }

    /**
     * 显示绑定手机提示
     *
     * @param account
     * @param activity
     */
    protected void showBindPhoneTips(final Activity activity, final String account) {
        // Exceptions from the check or the dialog are printed and swallowed, so login display
        // continues even if the bind-phone tip fails.
        try {
            boolean show = isShowBindPhone(activity, account);
            if (show) {
                showBindPhoneTipsVT(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showBindPhoneTipsVT(final Activity activity) {
        // Shows a dialog with the bind-phone text; its click listener opens the bind-phone
        // fragment with BUTTON_NEGATIVE stored under the button key.
        ui.showDialog(activity, null, ResLoader.get(activity).getString("cyvera_bind_phone_tips_text"), null, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Bundle data = new Bundle();
                data.putInt("IActionContainer.button", DialogInterface.BUTTON_NEGATIVE);
                getOwnerUI().showBindPhoneFragment(activity, data, null);

            }
        }, null, null, false, null, null);

    }

    protected boolean isShowBindPhone(Activity activity, String account) {
        // Never prompts an account that already has a bound phone, or a game whose bind-tip config
        // enables neither mode.
        boolean isBind = iPresenter.getUserInfo().getBindPhone() == 1;
        if (isBind) {
            return false;
        }
        GameInfoData.ShowBindTip bindTip = iPresenter.getGameData().showBindTip;
        boolean showBindPhoneHour = bindTip != null && bindTip.showBindPhoneHour;
        boolean showBindPhone = bindTip != null && bindTip.showBindPhone;
        // With no bind-tip config the hour limit is 0, so any elapsed time counts as expired.
        int limitHour = bindTip != null ? bindTip.limitBindPhoneHour : 0;
        // The login count is read before setLoginCount updates it, so a value of 0 means this is
        // the first check recorded for the account.
        int showBindPhoneTime = YJSharePreferences.getLoginCount(activity, account);
        long lastBindPhoneTime = YJSharePreferences.getLastShowBindPhoneTime(activity, account);
        long currentTime = System.currentTimeMillis();
        // The hour limit is converted to milliseconds; for example 24 hours gives 24 × 3,600,000 =
        // 86,400,000 ms since the last stored show time.
        boolean timeExpired = currentTime - lastBindPhoneTime > limitHour * 60L * 60 * 1000;
        if (!showBindPhoneHour && !showBindPhone) {
            return false;
        }
        YJSharePreferences.setLoginCount(activity, account);
        // A prompt is due on the first login when per-login mode is on, or after the hour window
        // when hourly mode is on.
        if ((showBindPhone && showBindPhoneTime == 0) || (showBindPhoneHour && timeExpired)) {
            boolean show = true;
            // With hourly mode only, the first login stores 0 as the show time and returns false.
            // The next check then measures from 0, so the window counts as expired.
            if (!showBindPhone && showBindPhoneTime == 0 && showBindPhoneHour && timeExpired) {
                currentTime = 0;
                show = false;
            }
            YJSharePreferences.updateLastShowBindPhoneTime(activity, account, currentTime);
            return show;
        }
        return false;
    }


    private void showLoginDialog(final Activity activity, String last, String password, List<AccountInfo> accounts,
                                 IActionContainer container) {
        getOwnerUI().dismissProgress();
        // The dialog's auto-login checkbox starts from the stored preference and is saved again on
        // each login click.
        boolean isAuto = YJSharePreferences.isAutoLogin(activity);
        getOwnerUI().showLoginDialog(activity, last, password, isAuto, accounts, new YJLoginDialog.OnClickLoginListener() {

            @Override
            public void onClick(final String account, final String password,
                                boolean isAutoLogin, final YJLoginDialog dialog) {
                YJSharePreferences.setAutoLogin(activity, isAutoLogin);
                requestLogin(activity, account, password, new RequestCallback() {
                    @Override
                    public void onRequestFinished(String reqTag, Object resultBean) {
                        dialog.hideProgress();
                        LoginResultBean result = (LoginResultBean) resultBean;
                        if (result != null && result.ret == 1) {
                            // Logging in with exactly the guest pair generated earlier clears that
                            // pair and fires the register event, so the event is sent only once
                            // for that guest.
                            if (!TextUtils.isEmpty(guestAct) && guestAct.equals(account)
                                    && !TextUtils.isEmpty(guestPwd)
                                    && guestPwd.equals(password)) {
                                guestAct = guestPwd = "";
                                dispatchRegisterEvent(account, 0);
                            }
                            dialog.close();
                        } else {
                            // A failure keeps the dialog open and shows the server's message, or a
                            // default text when there is none.
                            String msg = "登录异常，请重试！";
                            if (result != null && !TextUtils.isEmpty(result.msg)) {
                                msg = result.msg;
                            }
                            getOwnerUI().showToast(activity, msg);
                        }
                    }
                });
            }
        }, container);
    }

    private void showRealNameVerifyDialog(final Activity activity, final LoginResultBean result,
                                          final String account, final String password) {
        // A one-element array gives the anonymous listener a mutable flag, so the token request
        // runs at most once even if the dialog reports dismissal repeatedly.
        final Boolean[] initListener = {true};
        IDismissListener listener = null;
        if (result.getCheck_verified() == 1) {
            listener = new IDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog, int which) {
                    if (!initListener[0]) {
                        return;
                    }
                    // Check value 1: closing with any button except the positive one still
                    // requests the token, so verification can be skipped. Check value 2 instead
                    // logs out and restarts the launcher on dismiss.
                    if (which != DialogInterface.BUTTON_POSITIVE) {
                        initListener[0] = false;
                        requestToken(result);

                    }
                }
            };
        } else if (result.getCheck_verified() == 2) {
            listener = new IDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog, int which) {
                    logout(activity, new RequestCallback() {
                        @Override
                        public void onRequestFinished(String reqTag, Object resultBean) {
                            startLauncher(activity, isShowWelcome());
                        }
                    });

                }
            };
        }
        // The fragment is opened non-cancelable with the check value and credentials; for any
        // other check value the listener stays null.
        Bundle data = new Bundle();
        data.putInt("ActionCode.Argument.button", DialogInterface.BUTTON_NEGATIVE);
        data.putBoolean("ActionCode.Argument.cancelable", false);
        data.putInt("ActionCode.Argument.result", result.getCheck_verified());
        data.putString("ActionCode.Argument.account", account);
        data.putString("ActionCode.Argument.password", password);
        getOwnerUI().showRealNameFragment(activity, data, false, listener, null);
    }

    @Override
    protected void switchUser(final Activity activity) {
        // Switching user logs out first and opens the login dialog only after the logout callback.
        logout(activity, new RequestCallback() {

            @Override
            public void onRequestFinished(String reqTag, Object resultBean) {
                showLogin(activity, null);
            }
        });
    }

    @Override
    public void logout(Activity activity) {
        logout(activity, null);
    }

    void logout(final Activity activity, final RequestCallback callback) {
        doLogout(activity, callback, true);
    }

    private void doLogout(final Activity activity, final RequestCallback callback, final boolean needUpload) {
        // When no user is logged in, state is cleared and the callback fires at once with an empty
        // tag and null result, with no server request.
        if (!iPresenter.isLogged()) {
            clearAll();
            if (callback != null) {
                callback.onRequestFinished("", null);
            }
            return;
        }
        getOwnerUI().showProgress(activity, "正在注销");
        // Name and session are captured before the request because clearAll runs in the callback,
        // and the NPPA logout report still needs them.
        final String uname = iPresenter.getUserInfo().getUname();
        final String sid = iPresenter.getSessionId();
        iConnector.logout(activity, new RequestCallback() {
            @Override
            public void onRequestFinished(final String reqTag, final Object resultBean) {
                getOwnerUI().dismissProgress();
                // needUpload is false for logouts forced by real-name or anti-addiction failure,
                // so only user-started logouts report to NPPA.
                if (iPresenter.getGameData() != null && iPresenter.getGameData().nppaVerify && needUpload) {
                    iConnector.nppaSubmitAction(0, uname, sid, null);
                }
                clearAll();
                Log.d("YJSDK logout");
                if (callback != null) {
                    callback.onRequestFinished(reqTag, resultBean);
                }
                logoutResultCallback();
            }
        });
    }

    @Override
    public void submitExtraData(Activity activity, YJUserExtraData data) {
        super.submitExtraData(activity, data);
        // When guide mode is on and the data type is 3, the float-view guide is shown once per
        // username and then marked as shown.
        if (iPresenter.getFloatWinInfo().guide && data.getDataType() == 3 &&
                !YJSharePreferences.getIsShowGuideTip(activity, iPresenter.getUserInfo().getUname())) {
            getOwnerUI().updateFloatViewGuide(true);
            YJSharePreferences.updateShowGuideTip(activity, iPresenter.getUserInfo().getUname(), true);
        }
    }

    @Override
    public void reset() {
        // After the base reset, the show-account and in-flight flags go back to false, so a later
        // login is not blocked.
        super.reset();
        isShowAccount = false;
        isLogging = false;
    }


    /**
     * Protected hooks for subclasses: guest creation and the welcome toast default to on, and the
     * welcome dialog defaults to off.
     */
    protected boolean isAutoCreateGuest() {
        return true;
    }

    protected boolean isShowLoginWelcomeToast() {
        return true;
    }

    protected boolean isShowWelcome() {
        return false;
    }

    @Override
    public void onCreate(Activity activity) {
        Log.d("YJSDK onCreate");
        super.onCreate(activity);
    }

    @Override
    public void onPause(Activity activity) {
        Log.d("YJSDK onPause");
        super.onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        Log.d("YJSDK onResume");
        super.onResume(activity);
    }

    /**
     * Empty hook called after the float view setup, and again when the account dialog closes.
     */
    protected void onDisplayed() {

    }

}
