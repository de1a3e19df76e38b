/*
 * Connects the game-facing calls (init, login, logout, exit, pay, extra data) and the Activity
 * lifecycle to a default UI, a server connector and an optional extension component. init must run
 * first: it stores the presenter and connector, builds the UI, registers the shared action
 * listener and loads the extension, which every later call reaches only through null checks. UI
 * containers raise integer actions; the listener sends each one to a base handler, a payment
 * handler and the extension, and each handler acts only on its own codes. Server replies come back
 * through callbacks that update the cached user status, notify the calling container and report
 * pay or login results to the game callback and to overridable hooks.
 */
package com.cyvera.game.sdk.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.cyvera.common.CommonUtils;
import com.cyvera.common.Log;
import com.cyvera.common.StringUtils;
import com.cyvera.game.sdk.SDKOrderParams;
import com.cyvera.game.sdk.YJAPI;
import com.cyvera.game.sdk.YJConstants;
import com.cyvera.game.sdk.YJReturnCode;
import com.cyvera.game.sdk.YJSDKParams;
import com.cyvera.game.sdk.YJState;
import com.cyvera.game.sdk.YJUserExtraData;
import com.cyvera.game.sdk.impl.YJDefaultUI;
import com.cyvera.game.sdk.net.DefaultCallback;
import com.cyvera.game.sdk.net.RequestCallback;
import com.cyvera.game.sdk.net.model.AlreadyReadResultBean;
import com.cyvera.game.sdk.net.model.BaseResultBean;
import com.cyvera.game.sdk.net.model.FloatWinInfoData;
import com.cyvera.game.sdk.net.model.MessageInfo;
import com.cyvera.game.sdk.net.model.RealNameVerifiedResultBean;
import com.cyvera.game.sdk.net.model.RechargeWebJavaBean;
import com.cyvera.game.sdk.net.model.UserStatusData;
import com.cyvera.game.sdk.net.utils.DateTool;
import com.cyvera.mobile.ActionContainerSet;
import com.cyvera.mobile.YJAntiAddictionOperator;
import com.cyvera.mobile.activity.YJWebReActivity;
import com.cyvera.mobile.dialog.pay.YJPayQrcodeDialog;
import com.cyvera.mobile.floatView.IMenu;
import com.cyvera.mobile.fragment.YJExitDialogFragment;
import com.cyvera.mobile.fragment.YJOnlineServiceDialogFragment;
import com.cyvera.mobile.utils.PermissionHelper;
import com.cyvera.mobile.utils.Utils;
import com.cyvera.mobile.utils.YJSharePreferences;
import com.cyvera.mobile.web.activity.H5Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Default SDK; subclasses plug in through the protected hooks (onPostInit, appendActionListener,
 * onLoginResult, payResultCallback, onRealNameStateResult and others), which do nothing here.
 */
public class BaseSDK implements ISDK, IActivityListener, IMenu.OnMenuOpenListener {
    /**
     * Created once in init; every UI call made before init sees null here.
     */
    private IYJDefaultUI mUi;
    /**
     * Makes init run only once; later calls log and return without replacing the presenter,
     * connector or UI.
     */
    private boolean isInit = false;
    /**
     * Lazily created by getInstance and then reused for every caller.
     */
    private static BaseSDK instance;
    /**
     * Set at the end of init from ExtensionComponentQueue and may stay null, so every use below
     * checks it first.
     */
    protected IExtensionComponent sdkExtension;
    protected YJAPI.SDKCallBack sdkCallBack;
    protected IPresenter iPresenter;
    protected IConnector iConnector;
    private boolean switchAccount = false;
    /**
     * Written by requestPlatformPay (the numeric pay type from args) and by requestOrderState (10
     * for weixin, 11 for alipay, else 0).
     */
    protected int lastPayType;

    /**
     * Replaced with a new operator on each antiAddictionInterrupt call; null until the first one,
     * and the lifecycle and reset methods skip it while null.
     */
    private YJAntiAddictionOperator antiAddictionOperator;

    /**
     * Filled only in onLogged when the user-status request returns ret == 1; the unread-message
     * and gift getters fall back to 0 and null while it is null.
     */
    private UserStatusData userStatusData;

    // dispatches every action to the base, payment and extension handlers
    private IActionListener baseActionListener = new IActionListener() {
        @Override
        public void handleAction(int action, IActionContainer container, Bundle args) {
            // The base handler runs first and the payment handler second, so a code that both
            // handle would be processed twice in that order.
            handleBaseAction(action, container, args);
            handlePayAction(action, container, args);
            if (sdkExtension != null) {
                sdkExtension.handleExtensionAction(action, container, args);
            }
        }
    };

    protected BaseSDK() {

    }

    /**
     * Creates the instance on first call and returns the same object afterwards.
     */
    static BaseSDK getInstance() {
        if (instance == null) {
            instance = new BaseSDK();
        }
        return instance;
    }

    /**
     * UI owned by this SDK
     *
     * @return ui
     */
    protected IUI getOwnerUI() {
        return mUi;
    }

    /**
     * Uses the subclass's getOwnerUI when that returns non-null and otherwise falls back to the
     * default UI built in init.
     */
    IUI getUI() {
        IUI ui = getOwnerUI();
        return getOwnerUI() == null ? mUi : ui;
    }

    @Override
    public final void init(IPresenter iPresenter, IConnector iConnector) {
        if (isInit) {
            Log.d("sdk was init");
            return;
        }
        this.iPresenter = iPresenter;
        this.iConnector = iConnector;
        // The default UI is built from the presenter, so the presenter must be set before this
        // line.
        mUi = new YJDefaultUI(iPresenter);
        mUi.addActionListener("BaseActionListener", baseActionListener);
        // The broadcast helper needs the main Activity from YJState and the presenter's game id;
        // onDestroy and sendActionResponse later reach it through ActionBroadcast.getInstance().
        ActionBroadcast.create(getMainActivity(), this.iPresenter.getGameId());
        YJSDKParams params = this.iPresenter.getSDKConfig();
        // The flag is set before the hooks run, so a second init call made from onPostInit or an
        // extension returns early instead of running the setup again.
        isInit = true;
        this.sdkCallBack = this.iPresenter.getSDKCallBack();
        // The subclass hook runs after the UI, callback and config are ready but before the
        // extension exists, so sdkExtension is still null inside it.
        onPostInit(params);

        //appending action listener
        IActionListener childActionListener = appendActionListener();
        if (childActionListener != null) {
            // The key is built from the runtime subclass name, for example a subclass named FooSDK
            // registers under "FooSDKAppendActionListener", so it does not replace
            // "BaseActionListener".
            getOwnerUI().addActionListener(getClass().getSimpleName() + "AppendActionListener", childActionListener);
        }

        //init extension sdk
        sdkExtension = ExtensionComponentQueue.init(getMainActivity().getApplicationContext());
        if (sdkExtension != null) {
            sdkExtension.init(this.iPresenter, this);
            sdkExtension.setActionListener(ActionListenerSet.get());
            sdkExtension.setSDKUI(getOwnerUI());
        }
    }

    /**
     * Subclasses return an extra listener to register after the base one; null registers nothing.
     */
    protected IActionListener appendActionListener() {
        return null;
    }

    /**
     * Called once from init with the presenter's SDK config; init does not read the returned
     * value.
     */
    protected boolean onPostInit(YJSDKParams sdkParams) {
        return true;
    }

    @Override
    public void login(Activity activity) {
        // Acts only when the login type is H5 and the given Activity is an H5Activity: it hides
        // progress and loads the presenter's H5 URL; in any other case nothing happens here.
        if (iPresenter.getLoginType() == YJConstants.LOGIN_TYPE_H5 && activity instanceof H5Activity) {
            getUI().dismissProgress();
            Log.d("login H5SDK");
            String url = iPresenter.getH5WebUrl();
            Log.d(url);
            ((H5Activity) activity).loadUrl(url);
        }
    }

    /**
     * Subclasses return true to make onLogged fetch the user status before login finishes.
     */
    protected boolean isReqUserStatus() {
        return false;
    }

    protected final void checkRealNameState() {
        // Asks the server for the real-name state of the current token's username; the progress
        // indicator is dismissed whatever the reply is.
        iConnector.getRealNameVerifiedState(iPresenter.getToken().getUsername(), new RequestCallback() {
            @Override
            public void onRequestFinished(String tag, Object result) {
                getUI().dismissProgress();
                RealNameVerifiedResultBean resultBean = (RealNameVerifiedResultBean) result;
                // Only ret == 1 counts as verified; a null reply, for example from a failed
                // request, goes to the false branch with a null bean.
                if (resultBean != null && resultBean.ret == 1) {
                    onRealNameStateResult(true, resultBean);
                } else {
                    // The server's message is shown only when it is non-empty, then the hook is
                    // told false.
                    if (resultBean != null &&
                            resultBean.ret != 1 && !TextUtils.isEmpty(resultBean.msg)) {
                        getOwnerUI().showToast(getMainActivity(), resultBean.msg);
                    }
                    onRealNameStateResult(false, resultBean);
                }
            }
        });
    }

    /**
     * Hook for subclasses; on failure resultBean may be null.
     */
    protected void onRealNameStateResult(boolean result, RealNameVerifiedResultBean resultBean) {
    }

    protected final void antiAddictionInterrupt(String uid, String birthYear, String token) {
        // Age is the current year minus the parsed birth year, for example "2008" in year Y gives
        // Y - 2008; string2Num gets 0 as its fallback value.
        int age = DateTool.getYear() - StringUtils.string2Num(birthYear, 0).intValue();
        // A new operator is built on each call, so any earlier operator's state is no longer
        // reached by the lifecycle methods.
        antiAddictionOperator = new YJAntiAddictionOperator(iPresenter, iConnector, getUI());
        antiAddictionOperator.setActivity(getMainActivity());
        antiAddictionOperator.setAntiAddictionCallback(new YJAntiAddictionOperator.AntiAddictionCallback() {
            @Override
            public void onAntiAddictionResult(boolean resetTime, int allowPlay, String tips) {
                onPostAntiAddictionInterrupt(resetTime, allowPlay, tips);
            }
        });
        // Results come back asynchronously through the callback registered above, which forwards
        // them to onPostAntiAddictionInterrupt.
        antiAddictionOperator.start(uid, age, token);

    }

    protected void onPostAntiAddictionInterrupt(boolean resetTime, int allowPlay, String tips) {
    }

    /**
     * Does nothing until antiAddictionInterrupt has created an operator.
     */
    protected void showTimeLimitTips(Activity activity) {
        if (antiAddictionOperator != null) {
            antiAddictionOperator.showTips(activity);
            antiAddictionOperator.isShowTimeTips();
        }
    }

    /**
     * Returns false while no anti-addiction operator exists.
     */
    protected boolean isShowTimeLimitTips() {
        if (antiAddictionOperator != null) {
            return antiAddictionOperator.isShowTimeTips();
        }
        return false;
    }

    @Override
    public void switchAccount(Activity activity) {
        // The flag makes the next logoutResultCallback report a switch instead of a plain logout.
        switchAccount = true;
        switchUser(activity);
    }

    protected void switchUser(Activity activity) {
        // Runs logout before login; here logout does nothing, so subclasses that support logout
        // override it.
        logout(activity);
        login(activity);
    }

    @Override
    public void logout(Activity activity) {
        // not support
    }

    /**
     * Reports 0 for a plain logout or SWITCH_ACCOUNT_SUCCESS when switchAccount started it, and
     * clears the flag so the next logout is reported as plain again.
     */
    protected void logoutResultCallback() {
        int result = 0;
        if (switchAccount) {
            result = YJReturnCode.SWITCH_ACCOUNT_SUCCESS;
            switchAccount = false;
        }
        if (sdkCallBack != null) {
            sdkCallBack.onLogoutResult(result);
        }
    }

    @Override
    public void exit(final Activity activity) {
        Bundle bundle = new Bundle();
        FloatWinInfoData.WxConfig wxConfig = getWxConfig();
        // When no WeChat config exists both extras are put as null, so the exit dialog receives
        // neither a name nor an image.
        bundle.putString("wx_gzh_name", wxConfig == null ? null : wxConfig.wechatName);
        bundle.putString("wxgzh_quit_img", wxConfig != null ? wxConfig.quitImage : null);
        mUi.showExitDialog(activity, bundle, new YJExitDialogFragment.OnExitListener() {
            @Override
            public void exitSuccess(int code) {
                // Order on confirm: subclass hook, then presenter cleanup with clear(false), then
                // either the game callback or the common exit helper.
                Log.d("exit YJSDK");
                exitResultCallback();
                iPresenter.clear(false);
                if (sdkCallBack != null) {
                    // With a game callback present the game is told first and then the process is
                    // killed; without one CommonUtils.exitApp closes the app from the given
                    // Activity.
                    sdkCallBack.onExit();
                    android.os.Process.killProcess(android.os.Process.myPid());
                } else {
                    CommonUtils.exitApp(activity);
                }
            }
        });
    }

    /**
     * Returns null when the presenter has no float-window info or that info has no WeChat config.
     */
    protected final FloatWinInfoData.WxConfig getWxConfig() {
        return (iPresenter.getFloatWinInfo() == null ||
                iPresenter.getFloatWinInfo().wxConfig == null) ? null : iPresenter.getFloatWinInfo().wxConfig;
    }

    protected void exitResultCallback() {
        // ignore
    }

    @Override
    public void submitExtraData(Activity activity, YJUserExtraData extraData) {
        if (sdkExtension != null) {
            sdkExtension.submitUserData(activity, extraData);
        }
    }

    /**
     * Wraps pay in a callback so the extension can run checks in beforePay and decide when to
     * start it; without an extension payment starts at once.
     */
    final void doPay(final Activity activity, final SDKOrderParams params) {
        IExtensionComponent.OnExecuteCallback<Void> paymentStrategy = new IExtensionComponent.OnExecuteCallback<Void>() {
            @Override
            public Void onCallback() {
                Log.w("now start pay");
                pay(activity, params);
                return null;
            }
        };
        if (sdkExtension != null) {
            sdkExtension.beforePay(activity, params, paymentStrategy);
        } else {
            paymentStrategy.onCallback();
        }
    }

    @Override
    public void pay(final Activity activity, final SDKOrderParams payParams) {
        // The dialog is shown on the UI thread because pay may be called from a background thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mUi.showPayDialog(activity, payParams, getPaymentType(), getPaymentDesc(), getPaymentIcon());
            }
        });
    }


    /**
     * @return payment type of the extension, 0 if there is none
     */
    protected int getPaymentType() {
        // The type, description and icon below all come from the extension and default to 0 and ""
        // when it is absent.
        if (sdkExtension != null) {
            return sdkExtension.getPaymentType();
        }
        return 0;
    }

    protected String getPaymentDesc() {
        if (sdkExtension != null) {
            return sdkExtension.getPaymentDesc();
        }
        return "";
    }

    protected String getPaymentIcon() {
        if (sdkExtension != null) {
            return sdkExtension.getPaymentIcon();
        }
        return "";
    }

    @Override
    public void reset() {
        // Hides the float view, closes all open action containers, then clears the anti-addiction
        // operator and the extension when they exist.
        getUI().hideFloatView();
        ActionContainerSet.get().closeAll();
        if (antiAddictionOperator != null) {
            antiAddictionOperator.clear();
        }
        if (sdkExtension != null) {
            sdkExtension.clear();
        }
    }

    /**
     * Called on pause and resume so the operator can record play time; nothing happens without an
     * operator.
     */
    private void updateOnlineTime() {
        if (antiAddictionOperator != null) {
            antiAddictionOperator.updateTime();
        }
    }

    /**
     * Clears presenter data with true, while exit's confirm path uses false.
     */
    protected final void clearAll() {
        iPresenter.clear(true);
    }

    /**
     * Falls back to the main Activity when the container is null or its Activity is null,
     * finishing or destroyed, so dialogs and toasts are not attached to a dead window.
     */
    protected final Activity getContainerActivity(IActionContainer container) {
        return container != null && container.getActivity() != null &&
                !container.getActivity().isFinishing() &&
                !container.getActivity().isDestroyed() ?
                container.getActivity() : getMainActivity();
    }

    protected final void sendActionResponse(int action, Object result, Bundle args, boolean update) {
        ActionBroadcast.getInstance().onActionResponse(action, result, args, update);
    }

    /**
     * Reads the main Activity from global YJState on each call rather than keeping a reference.
     */
    protected final Activity getMainActivity() {
        return YJState.get().getMainActivity();
    }

    @Override
    public void handleIntent(Activity activity) {
        // not supported
    }

    @Override
    public void onCreate(Activity activity) {
        // onCreate and onResume pass the same float-view state code while onPause passes a
        // different one.
        getUI().changeFloatViewState(false, 10017);
        if (sdkExtension != null) {
            sdkExtension.onActivityCreated(activity);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        // not support
    }

    @Override
    public void onStart(Activity activity) {
        if (sdkExtension != null) {
            sdkExtension.onActivityStarted(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        // Also records online time with the anti-addiction operator, if any.
        getUI().changeFloatViewState(false, 10002);
        updateOnlineTime();
    }

    @Override
    public void onResume(Activity activity) {
        getUI().changeFloatViewState(false, 10017);
        updateOnlineTime();
        // The operator resumes with the current Activity only after the play time was updated on
        // the line above.
        if (antiAddictionOperator != null) {
            antiAddictionOperator.resume(activity);
        }
        if (sdkExtension != null) {
            sdkExtension.onActivityResumed(activity);
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        if (sdkExtension != null) {
            sdkExtension.onActivityNewIntent(activity, intent);
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (sdkExtension != null) {
            sdkExtension.onActivityStopped(activity);
        }
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onDestroy(Activity activity) {
        // Unregisters the receiver set up through ActionBroadcast.create in init before the
        // extension sees the destroy.
        ActionBroadcast.getInstance().unregisterReceiver();
        if (sdkExtension != null) {
            sdkExtension.onActivityDestroyed(activity);
        }
    }

    @Override
    public void onBackPressed(Activity activity) {
        // not support
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        // not support
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // not support
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Forwards the result only when an online-service dialog is currently registered in
        // ActionContainerSet under its class name.
        YJOnlineServiceDialogFragment serviceDialogFragment = ActionContainerSet.get().take(YJOnlineServiceDialogFragment.class.getName());
        if (serviceDialogFragment != null) {
            serviceDialogFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onMenuOpen(IMenu menu) {
        if (sdkExtension != null) {
            // Forwards the menu-open event only when the extension, its float menu view and that
            // view's listener all exist.
            if (sdkExtension.getFloatWinMenuView() != null && sdkExtension.getFloatWinMenuView().getFloatViewMenuOpenListener() != null) {
                sdkExtension.getFloatWinMenuView().getFloatViewMenuOpenListener().onMenuOpen(menu);
            }
        }
    }

    @Override
    public void showAgreement(Activity activity, YJAPI.AgreementCallback callback) {

    }

    private void updateMSGTipNum(BaseResultBean<List<MessageInfo>> bean) {
        List<MessageInfo> unreadMSGList = new ArrayList<>();
        // Counts messages whose read flag is 0; for example flags 0, 1, 0 give an unread count of
        // 2.
        for (MessageInfo messageInfo : bean.data) {
            if (messageInfo.getRead() == 0) {
                unreadMSGList.add(messageInfo);
            }
        }
        // Without cached user status the count is dropped, but the change hook below still runs.
        if (userStatusData != null) {
            userStatusData.unreadMsg = unreadMSGList.size();
        }
        onMsgReadStateChanged();
    }

    protected void onMsgReadStateChanged() {
    }

    /**
     * Returns 0 until user status has been loaded.
     */
    protected final int getUnreadMessageCount() {
        return userStatusData == null ? 0 : userStatusData.unreadMsg;
    }

    protected final List<Integer> getUnreceivedGift() {
        return userStatusData == null ? null : userStatusData.unreceivedGift;
    }

    protected Bundle getFloatViewExtra() {
        Bundle args = iPresenter.getExtra();
        // Adds the float-window info to the Bundle from the presenter's getExtra under
        // "floatWinInfo".
        args.putSerializable("floatWinInfo", iPresenter.getFloatWinInfo());

        // When the extension has a float menu view, that view may add to or replace the Bundle
        // through putFloatViewExtra; otherwise the Bundle itself is returned.
        return sdkExtension != null && sdkExtension.getFloatWinMenuView() != null
                ? sdkExtension.getFloatWinMenuView().putFloatViewExtra(args) : args;
    }

    protected void requestMessageInfo(final int action, final IActionContainer container, Bundle args) {
        iConnector.getMessageInfo(new RequestCallback() {
            @Override
            public void onRequestFinished(String tag, Object result) {
                BaseResultBean<List<MessageInfo>> bean = (BaseResultBean<List<MessageInfo>>) result;
                // The unread count is refreshed only when the reply and its data list are both
                // non-null; the container is still notified, possibly with null.
                if (bean != null && bean.data != null) {
                    updateMSGTipNum(bean);
                }
                if (container != null) {
                    // avoid crash
                    container.notifyDataChanged(action, bean);
                }
            }
        });
    }


    private void updateMsgReadState(final int action, final IActionContainer container, Bundle args) {
        // The message id comes from args, so args must not be null for this action.
        String msgId = args.getString("ActionCode.Argument.msgId");
        iConnector.updateMsgReadState(msgId, new RequestCallback() {
            @Override
            public void onRequestFinished(String tag, Object result) {
                AlreadyReadResultBean resultBean = (AlreadyReadResultBean) result;
                if (resultBean != null &&
                        resultBean.ret == 1 && userStatusData != null) {
                    final int oldUnreadMsgCount = getUnreadMessageCount();
                    // Lowers the cached unread count by one without going below zero: 3 becomes 2,
                    // 0 stays 0.
                    int newCount = oldUnreadMsgCount == 0 ? 0 : oldUnreadMsgCount - 1;
                    userStatusData.unreadMsg = newCount;
                    onMsgReadStateChanged();
                }
                // The container gets the raw reply whether or not the read state was updated.
                if (container != null) {
                    container.notifyDataChanged(action, result);
                }
            }
        });
    }
    /**
     * Fetches gift info and passes the raw reply to the container.
     */
    private void requestGiftInfo(final int action, final IActionContainer container, Bundle args) {
        iConnector.getGiftInfo(new RequestCallback() {
            @Override
            public void onRequestFinished(String tag, Object result) {
                if (container != null) {
                    // avoid crash
                    container.notifyDataChanged(action, result);
                }
            }
        });
    }

    /**
     * Requests the code for the gift id in args and hands the raw reply to the container.
     */
    private void getGiftCode(final int action, final IActionContainer container, Bundle args) {
        String giftId = args.getString("ActionCode.Argument.giftCode");
        iConnector.getGiftCode(giftId, new RequestCallback() {
            @Override
            public void onRequestFinished(String tag, Object result) {
                if (container != null) {
                    // avoid crash
                    container.notifyDataChanged(action, result);
                }
            }
        });
    }

    private void requestCustomerService(final int action, final IActionContainer container, Bundle args) {
        String roleName = "";
        String roleId = "";
        String serverId = "";
        // Role name, role id and server id stay empty strings when no user extra data has been
        // submitted yet.
        if (YJState.get().getUserExtraData() != null) {
            roleName = YJState.get().getUserExtraData().getRoleName();
            roleId = YJState.get().getUserExtraData().getRoleID();
            serverId = YJState.get().getUserExtraData().getServerID();
        }
        // Progress is shown on the container's Activity, or the main one, and dismissed in the
        // callback once the contact request finishes.
        getUI().showProgress(getContainerActivity(container), "\u6b63\u5728\u83b7\u53d6...");
        Activity activity = getContainerActivity(container);
        String uname = iPresenter.getToken().getUsername();
        iConnector.getCustomerServiceContact(activity, uname, roleId, roleName, serverId, new RequestCallback() {
            @Override
            public void onRequestFinished(String tag, Object result) {
                getUI().dismissProgress();
                if (container != null) {
                    // avoid crash
                    container.notifyDataChanged(action, result);
                }
            }
        });
    }
    private void requestPermission(final int action, final IActionContainer container, Bundle args) {
        final String permissionKey = args.getString("ActionCode.Argument.permissionKey");
        String permissionRequest = args.getString("ActionCode.Argument.permissionName");
        // Without a permission name or a container there is nobody to answer, so the action is
        // dropped with no notification.
        if (permissionRequest == null || container == null) {
            return; // ignore
        }
        // An already granted permission is answered at once with the caller's permission key.
        if (iPresenter.hasPermission(permissionRequest)) {
            container.notifyDataChanged(action, permissionKey);
            return;
        }
        // On grant the container receives the key passed back by the helper; on denial it receives
        // an empty string.
        iPresenter.requestPermission(getContainerActivity(container), permissionKey, new PermissionHelper.PermissionGrantedCallback() {
            @Override
            public void onPermissionGranted(String uniqueKey, String... permissions) {
                container.notifyDataChanged(action, uniqueKey);
            }
        }, new PermissionHelper.PermissionDeniedCallback() {
            @Override
            public boolean onPermissionDenied(String uniqueKey, String... permissions) {
                container.notifyDataChanged(action, "");
                return true;
            }
        }, permissionRequest);
    }

    private final void handlePayAction(int action, final IActionContainer container, final Bundle args) {
        // The four upload actions share one flow: send the order to the server, check the reply,
        // then open either a QR dialog or the web pay page.
        if (action == ActionCode.ACTION_UPLOAD_ALIPAY_INFO ||
                action == ActionCode.ACTION_UPLOAD_WXPAY_INFO ||
                action == ActionCode.ACTION_UPLOAD_UPMPPAY_INFO ||
                action == ActionCode.ACTION_UPLOAD_QRPAY_INFO) {
            final String serverId = args.getString("ActionCode.Argument.serverId");
            final String price = args.getString("ActionCode.Argument.payCount");
            final String orderId = args.getString("ActionCode.Argument.order");
            // Alipay, WeChat and QR uploads map to their YJConstants pay types; the UPMP upload
            // falls through to 0.
            final int payType = action == ActionCode.ACTION_UPLOAD_ALIPAY_INFO ?
                    YJConstants.ALIPAY : (action == ActionCode.ACTION_UPLOAD_WXPAY_INFO ?
                    YJConstants.WECHAT_PAY : (action == ActionCode.ACTION_UPLOAD_QRPAY_INFO ?
                    YJConstants.QRCode_Pay : 0));
            requestPayInfo(
                    action, serverId, price, orderId, new RequestCallback() {
                        @Override
                        public void onRequestFinished(String tag, Object result) {
                            RechargeWebJavaBean bean = (RechargeWebJavaBean) result;
                            // Non-QR replies are checked here: bean, msg and order id must be
                            // present, the pay URL must not be "", and ret must be 1.
                            boolean payInfoInvalid = (bean == null || bean.msg == null ||
                                    bean.getOrderid() == null ||
                                    "".equals(bean.getPay_url()) || bean.ret != 1);
                            String qrcode = bean == null ? null : bean.getQrcode();

                            // The QR tag is checked differently: it needs bean, msg, a non-empty
                            // QR code and ret == 1, while every other tag uses payInfoInvalid.
                            if (tag.equals("uploadsQRCodeInfo") ? (bean == null || bean.msg == null || TextUtils.isEmpty(qrcode) || bean.ret != 1) : payInfoInvalid) {
                                getOwnerUI().showToast(getContainerActivity(container), "\u63d0\u4ea4\u6570\u636e\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u4e0b\u5355");
                                if (container != null) {
                                    container.close();
                                }
                                Log.i(tag + " params null , return");
                                if (bean != null && !TextUtils.isEmpty(bean.msg)) {
                                    getOwnerUI().showToast(getContainerActivity(container), bean.msg);
                                }
                                // A rejected reply shows a fixed toast, closes the container,
                                // shows the server message when non-empty and reports PAY_FAILED
                                // with the mapped pay type and price.
                                notifyPayResultCallback(YJReturnCode.PAY_FAILED, payType, price);
                                return;
                            }
                            // A valid QR reply opens a QR dialog wired to the global action
                            // listeners; any other valid reply opens the web pay Activity.
                            if (tag.equals("uploadsQRCodeInfo")) {
                                String qrurl=bean.getQrcode();
                                YJPayQrcodeDialog qrDialog = new YJPayQrcodeDialog(getContainerActivity(container),qrurl);
                                qrDialog.setActionListener(ActionListenerSet.get());
                                qrDialog.show();
                            } else {
                                // The web pay page gets the order id, pay URL and amount, plus the
                                // referer only when the server sent one.
                                Intent intent = new Intent(getContainerActivity(container), YJWebReActivity.class);
                                intent.putExtra("order_id", orderId);
                                intent.putExtra("pay_url", bean.getPay_url());
                                intent.putExtra("ActionCode.Argument.payCount", price);
                                if (!TextUtils.isEmpty(bean.getReferer_url())) {
                                    intent.putExtra("referer", bean.getReferer_url());
                                }

                                // The "bg" extra names the channel from the reply tag; other tags
                                // add no "bg" extra.
                                if (tag.equals("uploadsAlipayInfo")) {
                                    intent.putExtra("bg", "alipay");
                                } else if (tag.equals("uploadsWechatInfo")) {
                                    intent.putExtra("bg", "weixin");
                                } else if (tag.equals("uploadsUpmpOrderInfo")) {
                                    intent.putExtra("bg", "upmp");
                                }
                                getContainerActivity(container).startActivity(intent);
                            }
                            // The container is closed after a dialog or page has been opened for a
                            // valid reply.
                            if (container != null) {
                                container.close();
                            }
                        }
                    }

            );
        } else if (action == 303) {
            // Action 303 queries the state of an existing order.
            requestOrderState(action, container, args);
        } else if (action == 401) {
            // Action 401 pays through the platform's own pay route in requestPlatformPay.
            requestPlatformPay(action, container, args);
        }else if (action==ActionCode.ACTION_PAY_CANCEL){
            // A cancel is reported with pay type 0 and an empty amount, as no order data is read
            // for it.
            notifyPayResultCallback(YJReturnCode.PAY_CANCEL, 0, "");
        }
    }


    /**
     * Hook called after the game callback on each pay result reported through
     * notifyPayResultCallback.
     */
    protected void payResultCallback(int payResultCode, int payType, String payCount) {
    }

    /**
     * Reports an order's pay outcome to the server; the reply is ignored.
     */
    protected void uploadPayResultData(String orderId, String payType, int payResultCode) {
        iConnector.uploadPayData(orderId, payType, payResultCode, new RequestCallback() {
            @Override
            public void onRequestFinished(String tag, Object result) {

            }
        });
    }

    /**
     * Chooses the connector upload by action; for any other action nothing is sent and the
     * callback never runs.
     */
    private void requestPayInfo(int action, String serverId, String price, String order, RequestCallback callback) {
        String userName = iPresenter.getToken().getUsername();
        switch (action) {
            case ActionCode.ACTION_UPLOAD_WXPAY_INFO:
                iConnector.uploadsWechatPayInfo(serverId, price, userName, order, callback);
                break;
            case ActionCode.ACTION_UPLOAD_ALIPAY_INFO:
                iConnector.uploadsAlipayInfo(serverId, price, userName, order, callback);
                break;
            case ActionCode.ACTION_UPLOAD_UPMPPAY_INFO:
                iConnector.uploadsUpmpOrderInfo(serverId, price, userName, order, callback);
                break;
            case ActionCode.ACTION_UPLOAD_QRPAY_INFO:
                iConnector.uploadsQRpayInfo(serverId, price, userName, order, callback);
                break;
            default:
                break;
        }
    }

    /**
     * Reads the order fields and the integer pay type from args and asks the connector for the
     * expanded payment.
     */
    private void requestPlatformPay(int action, IActionContainer container, Bundle args) {
        String serverId = args.getString("ActionCode.Argument.serverId");
        String payCount = args.getString("ActionCode.Argument.payCount");
        String order = args.getString("ActionCode.Argument.order");
        String ext = args.getString("ActionCode.Argument.ext");
        String roleId = args.getString("ActionCode.Argument.roleId");
        // The pay type is stored in lastPayType before the request so it is set even if the reply
        // fails.
        final int payType = lastPayType = args.getInt("ActionCode.Argument.payType");
        iConnector.expandPayment(payType, serverId, payCount, order, ext, roleId, new DefaultCallback<BaseResultBean<String>>() {
            @Override
            public void onResult(String tag, BaseResultBean<String> bean) {
                boolean success;
                if (bean != null) {
                    if (bean.ret == 1) {
                        // With ret == 1 every pay type counts as success except 101, which also
                        // needs data parsing to 1; a non-numeric data string makes
                        // Integer.parseInt throw NumberFormatException.
                        success = payType != 101 ||
                                (bean.data != null && Integer.parseInt(bean.data) == 1);
                        if (success) {
                            notifyPayResultCallback(-153, payType, payCount);
                            if (container != null) {
                                container.close();
                            }
                        }
                    } else {
                        // A reply with ret other than 1 or a null reply reports -150; ret == 1
                        // with an unconfirmed type 101 reports nothing.
                        success = false;
                        notifyPayResultCallback(-150, payType, payCount);
                    }
                } else {
                    success = false;
                    notifyPayResultCallback(-150, payType, payCount);
                }
                // The extension sees every outcome first; a toast follows when it did not handle
                // the result and a bean exists, or on success, where the bean is always non-null.
                if (!dispatchPayResultData(container, payType, success, bean) && bean != null || success) {
                    getOwnerUI().showToast(getContainerActivity(container), bean.msg);
                }
            }

            @Override
            public boolean isShowErrorTip() {
                return false;
            }
        });
    }

    /**
     * Returns true only when an extension exists and its onPayResult returns true.
     */
    protected boolean dispatchPayResultData(IActionContainer container, int currPayType, boolean result, BaseResultBean data) {
        if (sdkExtension != null) {
            return sdkExtension.onPayResult(container, currPayType, result, data);
        }
        return false;
    }

    /**
     * Tells the game callback first, if set, then the subclass hook, with the same code.
     */
    protected final void notifyPayResultCallback(int payResultCode, int payType, String payCount) {
        if (sdkCallBack != null) {
            sdkCallBack.onPayResult(payResultCode);
        }
        payResultCallback(payResultCode, payType, payCount);
    }

    private void requestOrderState(int action, final IActionContainer container, Bundle args) {
        String orderId = args.getString("ActionCode.Argument.order");
        String payType = args.getString("ActionCode.Argument.payType");
        final String payCount = args.getString("ActionCode.Argument.payCount");
        // Maps the channel string to 10 for "weixin", 11 for "alipay" and 0 for anything else.
        final int currPayType = payType.equals("weixin") ?
                10 : (payType.equals("alipay") ?
                11 : 0);
        // lastPayType is updated before the query, the same way requestPlatformPay does it.
        lastPayType = currPayType;
        iConnector.getOrderPayState(orderId, new RequestCallback() {
            @Override
            public void onRequestFinished(String tag, Object result) {
                String json = (String) result;
                // The container and the broadcast both get the raw reply before it is parsed, so
                // they are notified even for an empty reply.
                if (container != null) {
                    container.notifyDataChanged(action, result);
                }
                sendActionResponse(action, result, args, false);
                // An empty reply reports -150 and stops without calling the extension.
                if (TextUtils.isEmpty(json)) {
                    notifyPayResultCallback(-150, currPayType, payCount);
                    return;
                }

                BaseResultBean dataBean = Utils.fromJson(json, BaseResultBean.class);
                // callbackState is true only for ret == 1 and state == 1; it is what the extension
                // receives at the end.
                boolean callbackState = dataBean != null && dataBean.ret == 1 && dataBean.state == 1;
                if (dataBean != null && dataBean.ret == 1) {
                    Log.d("pay state == " + dataBean.state);
                    if (dataBean.state == 1) {
                        Log.d("pay completed");
                        // When the extension's payment type is 102, the completed order is also
                        // reported to the server with code 102.
                        if (getPaymentType() == 102) {
                            uploadPayResultData(orderId, payType, 102);
                        }
                        notifyPayResultCallback(-153, currPayType, payCount);
                    } else {
                        notifyPayResultCallback(-152, currPayType, payCount);
                        getOwnerUI().showToast(getContainerActivity(container), dataBean.msg);
                    }
                } else {
                    notifyPayResultCallback(-150, currPayType, payCount);
                    if (dataBean != null) {
                        getOwnerUI().showToast(getContainerActivity(container), dataBean.msg);
                    }
                }
                // Runs for every non-empty reply, including one that failed to parse, in which
                // case dataBean is null.
                dispatchPayResultData(container, currPayType, callbackState, dataBean);
            }
        });
    }

    /**
     * Wraps onLoginResult in a callback so the extension can decide when login completion reaches
     * the subclass.
     */
    final void onLogged(final boolean success) {
        IExtensionComponent.OnExecuteCallback<Void> finishedLoginAction = new IExtensionComponent.OnExecuteCallback<Void>() {
            @Override
            public Void onCallback() {
                Log.w("onLoginResult");
                onLoginResult(success);

                return null;
            }
        };
        // User status is fetched first when the subclass asks for it or the game data has
        // nppaVerify set; otherwise login finishes at once.
        if (isReqUserStatus() || (iPresenter.getGameData() != null && iPresenter.getGameData().nppaVerify)) {
            getOwnerUI().showProgress(getMainActivity(), "\u6b63\u5728\u8bf7\u6c42");
            iConnector.getUserStatus(new DefaultCallback<BaseResultBean<UserStatusData>>() {
                @Override
                public void onResult(String tag, BaseResultBean<UserStatusData> data) {
                    // ignore error, continue.
                    getOwnerUI().dismissProgress();
                    if (data != null && data.ret == 1) {
                        userStatusData = data.data;
                        // With nppaVerify on, a user marked verified but with no nppaPi triggers a
                        // separate query; login finishing does not wait for it.
                        if (iPresenter.getGameData() != null &&
                                iPresenter.getGameData().nppaVerify &&
                                userStatusData.isRealNameVerify &&
                                TextUtils.isEmpty(userStatusData.nppaPi)) {
                            queryNppaRealName();
                        }
                    }
                    // Login finishes after the status reply whether it succeeded or failed, so a
                    // failed status request does not block login.
                    dispatchLoginFinished(success, finishedLoginAction);
                }

                @Override
                public boolean isShowErrorTip() {
                    return false;
                }
            });
        } else {
            dispatchLoginFinished(success, finishedLoginAction);
        }
    }

    /**
     * Asks the server to check the real-name record; the result is applied asynchronously after
     * login may have finished.
     */
    private void queryNppaRealName() {
        iConnector.nppaRealNameQuery(new RequestCallback() {
            @Override
            public void onRequestFinished(String tag, Object result) {
                BaseResultBean resultBean = (BaseResultBean) result;
                // Any ret other than 1 revokes the verified flag and clears the birth year kept in
                // the user info; a failed request (null) changes nothing.
                if (resultBean != null && resultBean.ret != 1) {
                    Log.d("reset realname");
                    if (userStatusData != null) {
                        userStatusData.isRealNameVerify = false;
                    }
                    iPresenter.getUserInfo().setYearOfBirth("");
                }
            }
        });
    }

    /**
     * The extension decides when to run the completion action; without one it runs now, or
     * onLoginResult is called directly when the action is null.
     */
    private void dispatchLoginFinished(boolean success, IExtensionComponent.OnExecuteCallback<Void> finishedLoginAction) {
        if (sdkExtension != null) {
            sdkExtension.onLoginFinished(success, finishedLoginAction);
        } else {
            if (finishedLoginAction != null) {
                finishedLoginAction.onCallback();
            } else {
                onLoginResult(success);
            }
        }
    }

    /**
     * Hook that receives the login outcome once user status and the extension, if any, have
     * finished.
     */
    protected void onLoginResult(boolean success) {

    }

    /**
     * Handles customer service, permission, gift, message, mail, home, cache, red bag, WeChat
     * account and online service actions; other codes are left to the payment handler and the
     * extension.
     */
    protected void handleBaseAction(int action, IActionContainer container, Bundle args) {
        switch (action) {
            case ActionCode.ACTION_SHOW_CUSTOMER_DIALOG:
                getOwnerUI().showCustomerServiceDialog(getContainerActivity(container));
                break;
            case ActionCode.ACTION_REQUEST_CUSTOMER:
                requestCustomerService(action, container, args);
                break;
            case ActionCode.ACTION_REQUEST_PERMISSION:
                requestPermission(action, container, args);
                break;
            case ActionCode.ACTION_SHOW_GIFT_DIALOG:
                getOwnerUI().showGiftDialog(getContainerActivity(container));
                break;
            case ActionCode.ACTION_REQUEST_GIFT_INFO:
                requestGiftInfo(action, container, args);
                break;
            case ActionCode.ACTION_REQUEST_GIFT_CODE:
                getGiftCode(action, container, args);
                break;
            case ActionCode.ACTION_REQUEST_MESSAGE_INFO:
                requestMessageInfo(action, container, args);
                break;
            case ActionCode.ACTION_REQUEST_UPDATE_MESSAGE_STATE:
                updateMsgReadState(action, container, args);
                break;
            case ActionCode.ACTION_SHOW_MAIL_DIALOG:
                getOwnerUI().showMailDialog(getContainerActivity(container));
                break;
            case ActionCode.ACTION_SHOW_HOME_DIALOG:
                getOwnerUI().showHomeDialog(getContainerActivity(container));
                break;
            case ActionCode.ACTION_UPDATE_CACHE:
                dealUpdateCache(action, container, args);
                break;
            case ActionCode.ACTION_SHOW_REDBAG_DIALOG:
                // An absent URL argument passes "" to the red bag dialog.
                String redBagWebUrl = args.getString("ActionCode.Argument.Redbag.Url", "");
                getOwnerUI().showRedBagDialog(getContainerActivity(container), redBagWebUrl);
                break;
            case ActionCode.ACTION_SHOW_WXGZH_DIALOG:
                // Without a WeChat config there is no account to show.
                if (getWxConfig() != null) {
                    getOwnerUI().showWxGzhDialog(getContainerActivity(container), getWxConfig().wechatName, getWxConfig().qrcode);
                }
                break;
            case ActionCode.ACTION_GOTO_ONLINE_CUSTOMER_SERVICE:
                // Service type defaults to 0 when args has no code.
                int serviceType = args.getInt("ActionCode.Argument.code", 0);
                getOwnerUI().gotoOnlineCustomerService(getContainerActivity(container), serviceType);
                break;
            default:
                break;
        }
    }

    protected void dealUpdateCache(int action, IActionContainer container, Bundle args) {
        String name = args.getString("ActionCode.Argument.cacheName");
        // Only the "lastGift" cache name is handled: it saves the float-window info's last gift id
        // for the current user name.
        if (name.equals("lastGift")) {
            YJSharePreferences.setLastGiftId(getContainerActivity(container), iPresenter.getUserInfo().getUname(), iPresenter.getFloatWinInfo().lastGiftId);
        }
    }

}
