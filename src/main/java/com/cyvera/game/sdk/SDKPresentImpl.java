/*
 * Acts as the central presenter of the game SDK: public API calls arrive here and are routed to a
 * connector for server requests, a login-credentials store, a permission helper and a plugin event
 * handler. Startup runs showAgreement and init, then init_sdk resolves the agent and site ids, and
 * initSDK obtains the device id and checks announcements before fetching float-window info. Login
 * and pay are guarded by the status fields preLoginStatus, initStatus and isCreateOrder, which the
 * OnResponseListener methods at the end reset. A login passes through permission, login state,
 * login type and a one-time version check before the plugin's own login. Shared state lives in the
 * YJState singleton and in the fields here, and activity lifecycle calls are forwarded first to
 * the request's activity listener and then to the plugin.
 */
package com.cyvera.game.sdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.cyvera.common.DataContainer;
import com.cyvera.common.Log;
import com.cyvera.common.ToastUtils;
import com.cyvera.game.sdk.base.IConnector;
import com.cyvera.game.sdk.base.ILoginCredentials;
import com.cyvera.game.sdk.base.IPresenter;
import com.cyvera.game.sdk.net.DefaultCallback;
import com.cyvera.game.sdk.net.RequestCallback;
import com.cyvera.game.sdk.net.model.AccountInfo;
import com.cyvera.game.sdk.net.model.BaseResultBean;
import com.cyvera.game.sdk.net.model.FloatWinInfoData;
import com.cyvera.game.sdk.net.model.GameInfoData;
import com.cyvera.game.sdk.net.model.LoginResultBean;
import com.cyvera.game.sdk.net.service.UrlBuilder;
import com.cyvera.game.sdk.net.utils.MD5;
import com.cyvera.game.sdk.plugin.IPluginEvent;
import com.cyvera.game.sdk.plugin.PluginEventHandler;
import com.cyvera.game.sdk.plugin.ad.AdListener;
import com.cyvera.game.sdk.plugin.ad.AdOptions;
import com.cyvera.mobile.AnnouncementManager;
import com.cyvera.mobile.YJVersionUpdateService;
import com.cyvera.mobile.dialog.YJFirstAgreementDialog;
import com.cyvera.mobile.utils.MiitHelper;
import com.cyvera.mobile.utils.PermissionHelper;
import com.cyvera.mobile.utils.Utils;
import com.cyvera.mobile.utils.YJSharePreferences;
import com.cyvera.theme.YJThemeFactory;

import java.util.HashMap;
import java.util.Map;

class SDKPresentImpl implements IPresenter, SDKRequestCallback.OnResponseListener {
    /**
     * Shared with the connector and told to report back to this object, so login type, token, pay
     * type and order responses reach the listener methods at the end of the class.
     */
    private SDKRequestCallback mRequest;
    /**
     * Null until init_sdk runs; login refuses to start while this or mSiteId is null.
     */
    private String mAgentId = null;//必须字段
    private String mSiteId = null;//必须字段
    /**
     * Filled from the OAID inside initSDK's callback, so it stays null until that callback fires.
     */
    private String mDeviceId = null;//必选字段
    /**
     * 0 means not loaded yet; getChannelId fills it lazily from metadata.
     */
    private int channelId = 0;
    private int gameId = 0;//游戏Id
    private String gameVersion = null;//游戏版本
    private String appKey = null;
    private String channelKey = null;
    private String gameActivityName = null;//游戏Activity类名
    private boolean isDebug = true;//当前是否调试模式
    private int preLoginStatus = 0;// 0=等待，1=进行中，2=完成
    private int initStatus = 0;// 0=等待，1=进行中，2=完成
    /**
     * Set by the first version-check callback and not reset by clear(), so the update check runs
     * once for the life of this object.
     */
    private boolean isCheckVersion = false;//是否检测更新

    private SDKManager sdkManager;
    private IConnector mConnector;
    private ILoginCredentials loginCredentials;
    /**
     * Last successful float-window response; it becomes null after a failed one, and login uses it
     * to decide whether the init-time requests can be skipped.
     */
    private FloatWinInfoData floatWinInfo;
    /**
     * Only filled for the default and release channel ids, and only after a successful game-info
     * response.
     */
    private GameInfoData gameData;
    /**
     * Set in init_sdk, so it is null before init and every use checks for null first.
     */
    private YJAPI.SDKCallBack mCallBack;
    /**
     * Holds the values from addCustomData; clear() empties it.
     */
    private DataContainer customData;
    private PermissionHelper permissionHelper;
    private Bundle extra;

    private InitConfig initConfig;

    private boolean isCreateOrder = false;//是否正在创建支付订单

    /**
     * The order matters: the request callback must exist before the connector that takes it, the
     * theme must be created before initData reads its name, and PluginEventHandler.create runs
     * before any startEvent call.
     */
    SDKPresentImpl() {
        sdkManager = SDKManager.getManager();
        mRequest = new SDKRequestCallback(this);
        mConnector = new SDKConnectorImpl(this, mRequest);
        loginCredentials = new SDKLoginCredentialsImpl(sdkManager.getContext().getApplicationContext());
        customData = new DataContainer();
        permissionHelper = PermissionHelper.getInstance(sdkManager.getContext());
        YJThemeFactory.create(this, sdkManager.getContext().getApplicationContext());
        PluginEventHandler.create(this);
        initData();
    }

    /**
     * 初始化
     */
    private void initData() {
        // Verbose level needs both the config log flag and isDebug. This runs in the constructor
        // with isDebug still at its default true, so a later setDebug call does not change the
        // level chosen here.
        Log.setLevel(getSDKConfig().isLogDebug() && isDebug ? android.util.Log.VERBOSE : android.util.Log.WARN);

        // Each server host is copied from SDKManager into the YJState singleton, where other code
        // reads it; the SDK key comes from manifest metadata.
        YJState.get().domain = sdkManager.getHost("DOMAIN");
        YJState.get().domains = sdkManager.getHost("DOMAINS");
        YJState.get().msdkDomain = sdkManager.getHost("DOMAIN_MSDK");
        YJState.get().callbackDomain = sdkManager.getHost("DOMAIN_CALLBACK");
        YJState.get().payDomain = sdkManager.getHost("DOMAIN_PAY");
        YJState.get().h5Domain = sdkManager.getHost("DOMAIN_H5");
        YJState.get().appContext = sdkManager.getContext().getApplicationContext();
        YJState.get().themeName = YJThemeFactory.get().getThemeName();
        YJState.get().sdkKey = getMetaData().getString("CXWLCNSDK_SDK_KEY");

        // Starts empty and getExtra returns this same instance, so every caller shares one Bundle.
        extra = new Bundle();
    }


    @Override
    public void setInitConfig(InitConfig initConfig) {
        this.initConfig = initConfig;
    }

    @Override
    public InitConfig getInitConfig() {
        return initConfig;
    }

    /**
     * 初始化显示协议
     */
    @Override
    public void showAgreement(final Activity activity, final YJAPI.AgreementCallback cb) {
        // The activity is recorded first because later callbacks, such as the post-login
        // announcement check, read mainActivity from YJState.
        YJState.get().mainActivity = activity;
        Log.i("sdk isIntermodal " + YJState.get().isIntermodal());
        // In intermodal mode the stored privacy flag is not consulted: the running plugin shows
        // the agreement, and the SDK dialog is used only when no plugin is running.
        if (YJState.get().isIntermodal()){
            Log.i("sdk showAgreement");
            IPluginEvent event = startEvent();
            if (event != null) {
                event.showAgreement(activity,cb);
            } else {
                showAgreementView(activity, cb);
            }
            return;
        }

        // Outside intermodal mode the dialog appears only until agreement has been recorded in
        // preferences.
        if (YJSharePreferences.isPrivacyAgreement(activity)) {
            //同意
            cb.onCallback(true);
        } else {
            showAgreementView(activity, cb);
        }
    }

    /**
     * 初始化方法
     */
    @Override
    public void init(final Activity activity, final YJAPI.SDKCallBack callBack) {
        // Only an init already in progress (1) is rejected; a finished init (2) can run again. The
        // status stays 1 until the device-id callback in initSDK sets it to 2.
        if (initStatus == 1) {
            Log.w("initing...");
            return;
        }
        initStatus = 1;
        Log.d("start init");

        YJState.get().mainActivity = activity;

        // Init goes ahead at once when agreement was already given or the agreement view is turned
        // off; otherwise the dialog is shown and init runs when it is dismissed.
        if (YJSharePreferences.isPrivacyAgreement(activity) || !YJState.get().isShowAgreementView()) {
            init_sdk(activity, callBack);
        } else {
            if (YJState.get().isShowAgreementView()) {
                showAgreementView(activity, new YJAPI.AgreementCallback() {
                    @Override
                    public void onCallback(boolean isAgree) {
                        init_sdk(activity, callBack);
                    }
                });
            } else {
                YJSharePreferences.setPrivacyAgreement(activity, true);
                init_sdk(activity, callBack);
            }
        }
    }


    private void showAgreementView(final Activity activity, final YJAPI.AgreementCallback callBack) {
        // Starts with the single-URL dialog built from getRegisterAgreementUrl and swaps in the
        // two-URL dialog only when both configured URLs are non-empty.
        YJFirstAgreementDialog dlg = new YJFirstAgreementDialog(activity, getRegisterAgreementUrl());
        String userAgreementUrl = YJState.get().getUserAgreementUrl();
        String privacyPolicyUrl = YJState.get().getPrivacyPolicyUrl();

        if (!TextUtils.isEmpty(userAgreementUrl) && !TextUtils.isEmpty(privacyPolicyUrl)) {
            dlg = new YJFirstAgreementDialog(activity, userAgreementUrl, privacyPolicyUrl);
        }
        // Every dismissal of the dialog reports true, so the caller always proceeds.
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                callBack.onCallback(true);
            }
        });

        dlg.show();
    }

    private void init_sdk(final Activity activity, final YJAPI.SDKCallBack callBack) {
        // Wires the caller's callback and activity into the shared request callback and registers
        // this object as its response listener before any request is sent.
        mCallBack = callBack;
        mRequest.setSDKCallback(callBack);
        mRequest.setActivity(activity);
        mRequest.setOnResponseListener(this);

        Log.e("application is already");
        // Fetches only when an app key and a game id are present; see initGameInfo.
        initGameInfo(activity);//初始化游戏信息

        Log.d("channelId--->" + channelId);
        // Agent and site ids start from Utils and may be replaced by the channel string below.
        mAgentId = Utils.getAgentId(activity);//初始化游戏参数
        mSiteId = Utils.getSiteId(activity);

        //处理特别抖音相关
        if ("Douyin".equals(getChannelKey()) && sdkManager.getChannelApplicationListener() != null) {
            Log.d("getchannel:" + sdkManager.getChannelApplicationListener().getChannel(activity));
            sdkManager.setChannel(sdkManager.getChannelApplicationListener().getChannel(activity));
        }

        // When splitChannel returns an array, its first two entries replace the agent and site
        // ids; a null result keeps the ids from Utils.
        if (!TextUtils.isEmpty(sdkManager.getChannel())) {
            Log.d(String.format("before agentId=%s, siteId=%s", mAgentId, mSiteId));
            String[] strs = Utils.splitChannel(sdkManager.getChannel());
            if (strs != null) {
                mAgentId = strs[0];
                mSiteId = strs[1];
                Log.d(String.format("after agentId=%s, siteId=%s", mAgentId, mSiteId));
            }
        }

        // A metadata value of 0 skips the network init and reports SUCCESS at once, while a
        // missing key or a read error keeps the default 1. After a skip, initStatus stays 1 and
        // the device id stays null until a login runs the init steps through
        // requestInitSDKPermission.
        int isInit = 1;
        try {
            isInit = getMetaData().getInt("CXWLCNSDK_AUTO_INIT", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (isInit == 0) {
            Log.d("skip init");
            if (mCallBack != null)
                mCallBack.onInitResult(YJReturnCode.SUCCESS);
            return;
        }

        startInit(activity);
    }

    private void startInit(Activity activity) {
        // A non-empty IMEI goes straight to initSDK, while an empty one asks for the device
        // permissions first; both pass reqLoginType true, so the login type is fetched once init
        // finishes.
        String imei = Utils.getIMEI(activity);
        if (!TextUtils.isEmpty(imei)) {
            initSDK(activity, true, mRequest);
        } else {
            requestInitSDKPermission(activity, true, mRequest);
        }
    }

    @Override
    public YJAPI.SDKCallBack getSDKCallBack() {
        return mCallBack;
    }

    @Override
    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    @Override
    public IConnector openConnection() {
        return mConnector;
    }

    /**
     * Both init and login funnel through here; when permission is granted or skipped it calls
     * initSDK with the same reqLoginType and callback, so that callback ends up receiving the
     * login-state result.
     */
    private void requestInitSDKPermission(final Activity activity, final boolean reqLoginType, final RequestCallback callback) {
        //判断是否需要跳过权限
        if (YJState.get().isJumpPermission()) {
            Log.i("JumpPermission");
            initSDK(activity, reqLoginType, callback);
            return;
        }

        String[] permissions;
        if (YJState.get().isStrictPermission()) {
            permissions = new String[]{"android.permission.READ_PHONE_STATE"};
        } else {
            permissions = new String[]{
                    "android.permission.READ_PHONE_STATE",
                    "android.permission.WRITE_EXTERNAL_STORAGE"
            };
        }
        // Tagged getDevice so the denial handler can recognise its own request; the flags passed
        // here are fixed, whereas requestPermission below reads the fourth one from stored state.
        permissionHelper.requestPermission(activity, "getDevice", true, false,
                new PermissionHelper.PermissionGrantedCallback() {
                    @Override
                    public void onPermissionGranted(String requestTag, String... permissions) {
                        YJSharePreferences.saveInitPermissionFinish(activity);
                        initSDK(activity, reqLoginType, callback);
                    }
                }, new PermissionHelper.PermissionDeniedCallback() {
                    @Override
                    public boolean onPermissionDenied(String requestTag, String... permissions) {
                        // initSDK is not called, so init stays in progress; a login waiting on
                        // it ends, so the next login call asks again.
                        if (requestTag.equals("getDevice")) {
                            Log.e("初始化获取权限失败");
                            preLoginStatus = 0;
                            mRequest.dismissProgress();
                        }
                        return false;
                    }
                }, permissions);
    }

    private void initSDK(final Activity activity, final boolean reqLoginType, RequestCallback callback) {
        // Utils.getDeviceParams supplies the device id through a callback; everything after it,
        // including marking init finished, happens inside onIdsValid.
        Utils.getDeviceParams(activity, new MiitHelper.AppIdsUpdater() {
            @Override
            public void onIdsValid(String oaid) {
                // Both the instance status and the static preferences flag switch to finished
                // before the announcement check, so they stay finished even when login is then
                // restricted.
                initStatus = 2;//完成
                YJSharePreferences.isInitFinish = true;
                mDeviceId = oaid;
                // Base info is uploaded only when the yj_is_upload preference is set.
                if (YJSharePreferences.getBoolean(activity, "yj_is_upload")) {
                    mConnector.uploadBaseInfo(activity);
                }
                // Code 1 means login is restricted and the login-state request is not made. Any
                // other code continues.
                checkAnnouncement(activity, AnnouncementManager.FLAG_BEFORE_LOGIN, new AnnouncementManager.OnCallbackListener() {
                    @Override
                    public void callback(int code) {
                        if (code == AnnouncementManager.FLAG_BEFORE_LOGIN) {
                            Log.w("登录限制");
                        } else {
                            requestLoginState(reqLoginType, callback);
                        }
                    }
                });

            }
        });
    }

    /**
     * Re-initialises the singleton announcement manager with this activity, connector and listener
     * on every call, then checks the given action; the listener may be null, as in
     * onTokenResponse.
     */
    private void checkAnnouncement(Activity activity, int requestAction, AnnouncementManager.OnCallbackListener onCallbackListener) {
        AnnouncementManager.getAnnouncementManager()
                .init(activity, mConnector, onCallbackListener)
                .checkAnnouncement(requestAction);
    }

    /**
     * 请求状态信息
     */
    private void requestLoginState(final boolean reqLoginType, final RequestCallback callback) {
        // The float-window request always runs first, and its outcome sets floatWinInfo and the H5
        // flag before any login-type request.
        mConnector.getFloatViewInfo(new DefaultCallback<BaseResultBean<FloatWinInfoData>>() {
            @Override
            public void onResult(String tag, BaseResultBean<FloatWinInfoData> response) {
                boolean h5sdk = false;
                // Accepted only when ret is 1 and data is non-null; any other response, including
                // null, clears floatWinInfo and leaves h5sdk false.
                if (response != null && response.ret == 1 && response.data != null) {
                    h5sdk = response.data.h5sdk;
                    floatWinInfo = response.data;
                    if (null != floatWinInfo.hbConfig && floatWinInfo.hbConfig.hasHb && getUserInfo() != null) {
                        // The red-bag link gets a "?" and the signed parameters appended, which
                        // need the login info; before any login (at init) it stays as sent.
                        floatWinInfo.hbConfig.link += "?" + getRedBagUrl();
                    }
                } else
                    floatWinInfo = null;
                // Applied on every response, so a failed request turns H5 off.
                mRequest.useH5SDK(h5sdk);

                // With reqLoginType the caller's callback gets the connector's login-type response
                // instead; without it, the callback gets this float-window response and its tag.
                if (reqLoginType) {
                    //获取登录方式
                    mConnector.getLoginChannelType(callback);
                } else callback.onRequestFinished(tag, response);

            }
        });
    }


    /**
     * 初始化游戏信息
     */
    private void initGameInfo(Activity activity) {
        // Needs both an app key and a non-zero game id; if either is missing the fetches are
        // skipped silently.
        if (null == getAppKey() || getGameId() == 0)
            return;

        // Only the default and release channel ids fetch the customer service contact and game
        // info; on other channels gameData stays null.
        if (getChannelId() == YJConstants.CHANNEL_ID_DEFAULT || getChannelId() == YJConstants.CHANNEL_ID_RELEASE) {
            mConnector.getCustomerServiceContact(activity, "", "", "", "", null);
            mConnector.getGameInfo(new DefaultCallback<BaseResultBean<GameInfoData>>() {
                @Override
                public void onResult(String tag, BaseResultBean<GameInfoData> response) {
                    // A failed response leaves gameData unchanged.
                    if (response != null && response.ret == 1) {
                        gameData = response.data;
                    }
                }
            });
        }
    }

    /**
     * Returns null when no handler is running; callers check for null first, and many call this
     * twice, asking PluginEventHandler each time.
     */
    private IPluginEvent startEvent() {
        PluginEventHandler handler = PluginEventHandler.start();
        return handler != null ? handler.event() : null;
    }

    @Override
    public int getGameId() {
        // 0 counts as unset, and Bundle.getInt returns 0 for a missing key, so a missing id is
        // read again on every call.
        if (gameId == 0) {
            gameId = getMetaData().getInt("CXWLCNSDK_GAME_ID");
        }
        return gameId;
    }

    @Override
    public String getAppKey() {
        // Empty and null both trigger a reload from metadata; Bundle.getString gives null for a
        // missing key, so the result may be null.
        if (TextUtils.isEmpty(appKey)) {
            appKey = getMetaData().getString("CXWLCNSDK_APP_KEY");
        }
        return appKey;
    }

    @Override
    public String getGameVersion() {
        // Falls back to 1.0.0 when metadata has no version, and caches that fallback.
        if (TextUtils.isEmpty(gameVersion)) {
            gameVersion = getMetaData().getString("CXWLCNSDK_GAME_VERSION");
            if (TextUtils.isEmpty(gameVersion))
                gameVersion = "1.0.0";
        }
        return gameVersion;
    }

    @Override
    public String getChannelKey() {
        if (TextUtils.isEmpty(channelKey)) {
            channelKey = getMetaData().getString("CXWLCNSDK_CHANNEL_KEY");
        }
        return channelKey;
    }

    @Override
    public int getChannelId() {
        // A missing or zero metadata id becomes CHANNEL_ID_DEFAULT.
        if (channelId == 0) {
            channelId = getMetaData().getInt("CXWLCNSDK_CHANNELID");
            if (channelId == 0)
                channelId = YJConstants.CHANNEL_ID_DEFAULT;
        }
        return channelId;
    }

    @Override
    public String getGameActivityName() {
        if (TextUtils.isEmpty(gameActivityName)) {
            gameActivityName = getMetaData().getString("CXWLCNSDK_GAME_ACTIVITY_NAME");
        }
        return gameActivityName;
    }

    @Override
    public String getAgentId() {
        return mAgentId;
    }

    @Override
    public String getSiteId() {
        return mSiteId;
    }

    @Override
    public String getDeviceId() {
        return mDeviceId;
    }

    @Override
    public String getGameLoginUrl(String callbackUrl) {
        // Call only with a logged-in user: the uid and name are read from the stored login info,
        // and the session id from the credentials.
        return new UrlBuilder().getGameLoginUrl(getGameId(), callbackUrl, getDeviceId(),
                getUserInfo().getUid(), getUserInfo().getUname(),
                getSessionId());
    }

    /**
     * @return h5地址
     */
    @Override
    public String getH5WebUrl() {
        return new UrlBuilder().getH5WebUrl(getGameId(), getDeviceId(), getAgentId(), getSiteId());
    }

    @Override
    public String getRegisterAgreementUrl() {
        // The no-argument form builds the register agreement URL; the form with a parameter asks
        // UrlBuilder for the user agreement URL instead.
        return new UrlBuilder().getRegisterAgreementUrl(getGameId(), getGameVersion());
    }

    @Override
    public String getRegisterAgreementUrl(String param) {
        return new UrlBuilder().getUserAgreementUrl(getGameId(), getGameVersion(), param);
    }

    @Override
    public int getLoginType() {
        // Delegates to the request callback, which holds the login type fetched during init or
        // login.
        return mRequest.getLoginType();
    }

    @Override
    public GameInfoData getGameData() {
        return gameData;
    }

    @Override
    public boolean hideWindow(boolean defValue) {
        // Server float-window settings take precedence; the caller's default applies only when no
        // float info was received.
        if (floatWinInfo != null)
            return floatWinInfo.hideWin;
        return defValue;
    }

    @Override
    public FloatWinInfoData getFloatWinInfo() {
        return floatWinInfo;
    }

    @Override
    public Bundle getMetaData() {
        return sdkManager.getMetaData();
    }

    @Override
    public YJSDKParams getSDKConfig() {
        return sdkManager.getSDKConfig();
    }

    @Override
    public YJToken getToken() {
        return loginCredentials.getToken();
    }

    @Override
    public void setToken(YJToken token) {
        loginCredentials.setToken(token);
    }

    @Override
    public String getSessionId() {
        return loginCredentials.getSessionId();
    }

    @Override
    public void setSessionId(String sessionId) {
        loginCredentials.setSessionId(sessionId);
    }

    @Override
    public void setUserInfo(LoginResultBean data) {
        loginCredentials.setLoginInfo(data);
    }

    @Override
    public LoginResultBean getUserInfo() {
        return loginCredentials.getLoginInfo();
    }

    @Override
    public boolean userRealNameVerified() {
        return loginCredentials.isRealNameVerified();
    }

    @Override
    public AccountInfo getAccount() {
        return loginCredentials.getLastAccount();
    }

    @Override
    public String getRegTime() {
        // Returns the text 0 when nobody is logged in.
        return getUserInfo() == null ? String.valueOf(0) : getUserInfo().getReg_time();
    }

    @Override
    public void setAccount(String account, String password) {
        loginCredentials.setCurrentAccount(account, password);
    }

    @Override
    public void clear(boolean removeAll) {
        // The uid is read before the credentials are cleared, so the plugin's logout notice
        // carries the departing user.
        String uid = loginCredentials.getUid();
        // Resetting the login and order guards lets the next login and pay start fresh;
        // isCheckVersion is left as it is, so the version check is not repeated.
        preLoginStatus = 0;
        isCreateOrder = false;
        mRequest.setCurrentPayParams(null);
        customData.clear();
        if (startEvent() != null)
            startEvent().onLogoutFinished(true, uid);


        // YJState is reset before the credentials are cleared.
        YJState.get().reset();
        loginCredentials.clear(removeAll);
    }

    @Override
    public void login(final Activity activity) {
        Log.i("login now and time, status=" + preLoginStatus);
        // The ids come from init_sdk; without them login aborts and leaves the status at 0, so a
        // later call can try again.
        if (mAgentId == null || mSiteId == null) {
            Log.e("must be init");
            preLoginStatus = 0;
            return;
        }

        // preLoginStatus 1 blocks re-entry until the flow reaches the version check, finds the
        // user logged in, fails to get a login type, or the device permission is denied.
        if (preLoginStatus == 1) {
            ToastUtils.toastShow(activity, "正在登录中，请稍等");
            Log.d("logging");
            return;
        } else preLoginStatus = 1;

        // When already logged in, the status is marked done and the current token is reported at
        // once, with no requests.
        if (isLogged()) {
            preLoginStatus = 2;
            ToastUtils.toastShow(activity, "当前已登录");
            if (mCallBack != null)
                mCallBack.onLoginResult(getToken());
            return;
        }

        // When the login type is known and float info was fetched, the init-time requests are
        // skipped and the flow goes straight to the version check.
        boolean reqLoginType = mRequest.isUnknownLoginType();
        if (!reqLoginType && floatWinInfo != null) {
            checkUpdate(activity);
            return;
        }

        if (!YJState.get().isIntermodal()) {
            mRequest.showProgress(activity, "正在连接...");
        }
        // Otherwise the full path runs again: permission, device id, announcement, float info, and
        // the login type when it is still unknown. The callback below then resumes the login.
        requestInitSDKPermission(activity, reqLoginType, new RequestCallback() {
            @Override
            public void onRequestFinished(String action, Object value) {
                if (reqLoginType) {
                    // The login-type response is handed to the request callback under getLoginType
                    // before its state is checked; if the type is still unknown, the status
                    // returns to 0 so login can be retried.
                    mRequest.onRequestFinished("getLoginType", value);
                    if (!mRequest.isUnknownLoginType()) {
                        checkUpdate(activity);
                    } else preLoginStatus = 0;
                } else checkUpdate(activity);
            }
        });
    }

    @Override
    public void switchAccount(final Activity activity) {
        IPluginEvent event = startEvent();
        if (event != null) {
            event.switchAccount(activity);
        }
    }


    private void checkUpdate(Activity activity) {
        // After one completed check, later logins skip the update service and go straight to the
        // plugin login.
        if (isCheckVersion) {
            loginEvent(activity);
            return;
        }
        if (!YJState.get().isIntermodal()) {
            mRequest.showProgress(activity, "正在连接...");
        }
        //检测版本更新
        YJVersionUpdateService.getInstance().init(activity, mConnector,
                new YJVersionUpdateService.OnCallbackListener() {
                    @Override
                    public void callback(int code) {
                        // Any result, including -204, marks login and the version check as done;
                        // only -204 stops the flow, hiding the progress without calling the
                        // plugin.
                        preLoginStatus = 2;
                        isCheckVersion = true;
                        Log.d("checkUpdate code=" + code);
                        if (code != -204) {
                            loginEvent(activity);
                        } else {
                            mRequest.dismissProgress();
                        }
                    }
                }).checkUpdate();

    }


    /**
     * Marks the pre-login stage complete and hands the actual login to the running plugin; with no
     * plugin nothing more happens.
     */
    private void loginEvent(Activity activity) {
        Log.d("start login");
        preLoginStatus = 2;
        if (startEvent() != null) {
            startEvent().login(activity);
        }
    }

    @Override
    public void logout(final Activity activity) {
        Log.i("sdk logout");
        IPluginEvent event = startEvent();
        if (event != null) {
            event.logout(activity);
        }
    }

    @Override
    public void submitExtendData(Activity activity, YJUserExtraData data) {
        Log.d("submitExtendData:" + data);
        // The data is stored in YJState and passed to the plugin before the server report.
        YJState.get().userExtraData = data;
        if (startEvent() != null) {
            startEvent().onPlayerStatusChange(activity, data);
        }

        // The user id is the text nologin when there is no token, otherwise the token's user id as
        // text.
        String userId = getToken() == null ? "nologin" : getToken().getUserID() + "";
        // Data type 2 sets the stored guide-tip flag for that role id.
        if (data.getDataType() == 2) {
            YJSharePreferences.updateShowGuideTip(activity, data.getRoleID(), true);
        }
        mConnector.submitData2Server(data.getDataType(), data.getServerID(), data.getServerName(),
                userId, data.getRoleID(), data.getRoleName(), data.getRoleLevel(), data.getMoneyNum());
    }

    /**
     * 退出游戏方法
     */
    @Override
    public void exit(final Activity activity) {
        Log.d("exit");
        if (startEvent() != null) {
            startEvent().exit(activity);
        }
    }


    @Override
    public void pay(final Activity activity, final YJPayParams data) {
        // Fails fast with NOT_LOGIN before touching the order guard, so a rejected call does not
        // block later ones.
        if (!isLogged()) {
            ToastUtils.toastShow(activity, "未登录");
            if (mCallBack != null)
                mCallBack.onPayResult(YJReturnCode.NOT_LOGIN);
            return;
        }

        // Only one order is created at a time. The flag is reset when the order response or a
        // failed pay type arrives, or on clear(); until then further pay calls return silently.
        if (isCreateOrder) {
            return;
        } else isCreateOrder = true;

        if (!YJState.get().isIntermodal()) {
            mRequest.showProgress(activity, "正在打开支付");
        }
        // The pay params are kept on the request callback, and the pay-type request uses the
        // current login type with that same callback as its receiver.
        mRequest.setCurrentPayParams(data);
        mConnector.getPayType(getLoginType(), mRequest);
    }

    /**
     * 激励视频
     *
     * @param activity
     * @param adType 视频横竖屏
     * @param options     视频广告参数
     */
    @Override
    public void showAd(final Activity activity, final int adType, final AdOptions options, final AdListener listener) {
        IPluginEvent event = startEvent();
        if (event != null) {
            event.showAd(activity, adType, options, listener);
        }
    }


    @Override
    public <T> void addCustomData(String key, T data) {
        customData.putData(key, data);
    }

    @Override
    public <T> T getCustomData(String key, T defValue) {
        return customData.getData(key, defValue);
    }

    @Override
    public void setScreenOrientation(int orientation) {
        int ori;
        // Any other value follows the sensor.
        switch (orientation) {
            case YJAPI.SCREEN_ORIENTATION_PORTRAIT:
                ori = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
            case YJAPI.SCREEN_ORIENTATION_LANDSCAPE:
                ori = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;
            default:
                ori = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        }
        // The value is only stored in YJState; no activity orientation is changed here.
        YJState.get().screenOrientation = ori;
    }

    @Override
    public ILoginCredentials getLoginCredentials() {
        return loginCredentials;
    }

    @Override
    public boolean isLogged() {
        return loginCredentials.isLogged();
    }

    @Override
    public void dispatchEvent(int action, Bundle data) {
        if (startEvent() != null) {
            startEvent().dispatch(action, data);
        }
    }


    @Override
    public void onCreate(final Activity activity) {
        Log.w("onCreate");
        // A null activity is not stored, but it is still forwarded to the listener and the plugin.
        if (activity != null)
            mRequest.setActivity(activity);
        // Each lifecycle call goes first to the activity listener on the request callback, if one
        // is set, then to the running plugin.
        if (mRequest.getActivityListener() != null) {
            mRequest.getActivityListener().onCreate(activity);
        }
        if (startEvent() != null) {
            startEvent().onActivityCreated(activity);
        }
    }

    @Override
    public void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
        if (mRequest.getActivityListener() != null) {
            mRequest.getActivityListener().onActivityResult(activity, requestCode, resultCode, data);
        }
        if (startEvent() != null) {
            startEvent().onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void onStart(Activity activity) {
        if (mRequest.getActivityListener() != null) {
            mRequest.getActivityListener().onStart(activity);
        }
        if (startEvent() != null) {
            startEvent().onActivityStarted(activity);
        }

    }

    @Override
    public void onPause(Activity activity) {
        if (mRequest.getActivityListener() != null) {
            mRequest.getActivityListener().onPause(activity);
        }
        if (startEvent() != null) {
            startEvent().onActivityPaused(activity);
        }

    }

    @Override
    public void onResume(Activity activity) {
        // The permission helper hears onResume before the listener and the plugin.
        permissionHelper.onResume(activity);
        if (mRequest.getActivityListener() != null) {
            mRequest.getActivityListener().onResume(activity);
        }
        if (startEvent() != null) {
            startEvent().onActivityResumed(activity);
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        if (mRequest.getActivityListener() != null) {
            mRequest.getActivityListener().onNewIntent(activity, intent);
        }
        if (startEvent() != null) {
            startEvent().onActivityNewIntent(activity, intent);
        }

    }

    @Override
    public void onStop(Activity activity) {
        if (mRequest.getActivityListener() != null) {
            mRequest.getActivityListener().onStop(activity);
        }
        if (startEvent() != null) {
            startEvent().onActivityStopped(activity);
        }

    }

    @Override
    public void onDestroy(Activity activity) {
        if (mRequest.getActivityListener() != null) {
            mRequest.getActivityListener().onDestroy(activity);
        }
        if (startEvent() != null) {
            startEvent().onActivityDestroyed(activity);
        }


    }

    @Override
    public void onRestart(Activity activity) {
        // Restart, handleIntent and back-press reach only the activity listener, not the plugin.
        if (mRequest.getActivityListener() != null) {
            mRequest.getActivityListener().onRestart(activity);
        }
    }

    @Override
    public void handleIntent(Activity activity) {
        if (mRequest.getActivityListener() != null) {
            mRequest.getActivityListener().handleIntent(activity);
        }
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        if (mRequest.getActivityListener() != null) {
            mRequest.getActivityListener().onConfigurationChanged(activity, newConfig);
        }
        if (startEvent() != null) {
            startEvent().onActivityConfigurationChanged(activity, newConfig);
        }
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        if (mRequest.getActivityListener() != null) {
            mRequest.getActivityListener().onSaveInstanceState(activity, outState);
        }
        if (startEvent() != null) {
            startEvent().onActivitySaveInstanceState(activity, outState);
        }
    }

    @Override
    public void onBackPressed(Activity activity) {
        if (mRequest.getActivityListener() != null) {
            mRequest.getActivityListener().onBackPressed(activity);
        }
    }

    @Override
    public boolean hasPermission(String permission) {
        // Checks against the application context stored in YJState rather than an activity.
        return permissionHelper.hasPermission(YJState.get().appContext, permission);
    }

    @Override
    public void requestPermission(Activity activity, String requestTag, PermissionHelper.PermissionGrantedCallback grantedCallback, PermissionHelper.PermissionDeniedCallback deniedCallback, String... permissions) {
        // The helper's fourth flag is the stored result of the init permission step, read on every
        // call; the third is always true here.
        boolean reqTipResult = YJSharePreferences.isFinishInitPermission(activity);
        permissionHelper.requestPermission(activity, requestTag, true, reqTipResult, grantedCallback, deniedCallback, permissions);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // The permission helper gets the result first, then the activity listener, then the
        // plugin.
        permissionHelper.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        if (mRequest.getActivityListener() != null) {
            mRequest.getActivityListener().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
        if (startEvent() != null) {
            startEvent().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    @Override
    public Object call(String method, Object... values) {
        // Returns the plugin's result, or null when no plugin is running.
        if (startEvent() != null) {
            return startEvent().invokeMethod(method, values);
        }
        return null;
    }

    @Override
    public Bundle getExtra() {
        return extra;
    }

    @Override
    public PluginEventHandler onGameActivated() {
        // Reports activation to the server, then starts and initialises the plugin handler and
        // returns it to the caller.
        mConnector.activateGame(sdkManager.getContext());
        PluginEventHandler handler = PluginEventHandler.start();
        handler.init();
        return handler;
    }


    @Override
    public void onLoginTypeResponse(int loginType) {
        //插件相关
        IPluginEvent event = startEvent();
        if (event != null) {
            YJState.get().pluginName = event.getPluginName();
            YJState.get().customVersion = event.getCustomVersion();
        }

    }

    @Override
    public void onTokenResponse(YJToken token) {
        // In intermodal mode the post-login announcement check runs only for a successful token;
        // otherwise it runs for every token response.
        if (YJState.get().isIntermodal()){
            if (token.isSuc()) {
                checkAnnouncement(YJState.get().mainActivity, AnnouncementManager.FLAG_AFTER_LOGIN, null);
            }
        }else {
            checkAnnouncement(YJState.get().mainActivity, AnnouncementManager.FLAG_AFTER_LOGIN, null);
        }

    }

    @Override
    public void onPayTypeResponse(boolean isSucc, final YJPayParams data) {
        // Order creation starts only when the pay type succeeded; otherwise pay may be called
        // again. The pay key comes from the plugin handler.
        if (isSucc) {
            if (!YJState.get().isIntermodal()){
                mRequest.showProgress("发起订单");
            }

            String payKey = PluginEventHandler.start().getPayOpenKey();
            // The shared request callback is passed as the receiver for the order result.
            mConnector.createOrder(data, payKey, mRequest);
        } else isCreateOrder = false;
    }

    @Override
    public void onCreateOrderResponse(String orderId) {
        // Clears the order guard whatever the order id is, so pay can be called again.
        isCreateOrder = false;
    }

    /**
     * Builds the query string appended to the red-bag link and needs a logged-in user. The sign is
     * the MD5 of game id, account, agent id, seconds timestamp and app key joined with no
     * separator; for game 100, account abc, agent 7, time 1000 and key k the signed text is
     * 100abc71000k. A null agent id enters as the text null.
     */
    public String getRedBagUrl() {
        int gameId = getGameId();
        String agentId = mAgentId;
        String account = getUserInfo().getUname();
        long time = System.currentTimeMillis() / 1000L; // 当前时间戳 秒
        String signStr = gameId + account + agentId + time + getAppKey();
        String sign = MD5.getMD5String(signStr);
        // The same values are put under the request's parameter names together with the sign, and
        // Utils turns the map into the query string.
        Map<String, Object> params = new HashMap<>();
        params.put("game_code", gameId);
        params.put("pf_code", agentId);
        params.put("account", account);
        params.put("time", time);
        params.put("sign", sign);
        return Utils.getUrlParamsByMap(params);
    }
}
