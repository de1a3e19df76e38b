/*
 * Runs the SDK's account, system, real-name and pay requests against the game server, one per
 * IConnector method. Every public method wraps its work in an IRequest and hands it to doRequest,
 * which runs it on a pooled daemon thread, copies the presenter's device id into RSAContext first,
 * then posts the result with its tag to the given callback on the main thread. Pay methods build a
 * form from getPayParams plus their own fields and send it through postPay. Apart from the shared
 * UDID and the preferences getCustomerServiceContact writes, no state is kept between calls.
 */
package com.cyvera.game.sdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cyvera.common.CommonUtils;
import com.cyvera.common.Log;
import com.cyvera.game.sdk.base.IConnector;
import com.cyvera.game.sdk.base.IPresenter;
import com.cyvera.game.sdk.net.RequestCallback;
import com.cyvera.game.sdk.net.ServiceConstants;
import com.cyvera.game.sdk.net.model.AccountInfo;
import com.cyvera.game.sdk.net.model.AlreadyReadResultBean;
import com.cyvera.game.sdk.net.model.AnnouncementInfoBean;
import com.cyvera.game.sdk.net.model.BaseResultBean;
import com.cyvera.game.sdk.net.model.FastRegResultBean;
import com.cyvera.game.sdk.net.model.FloatWinInfoData;
import com.cyvera.game.sdk.net.model.GameInfoData;
import com.cyvera.game.sdk.net.model.GiftCodeResultBean;
import com.cyvera.game.sdk.net.model.GiftInfo;
import com.cyvera.game.sdk.net.model.HistoryLoginResultBean;
import com.cyvera.game.sdk.net.model.KfAddressResultBean;
import com.cyvera.game.sdk.net.model.LoginBaseResultBean;
import com.cyvera.game.sdk.net.model.LoginResultBean;
import com.cyvera.game.sdk.net.model.MessageInfo;
import com.cyvera.game.sdk.net.model.OrderIdRequestBean;
import com.cyvera.game.sdk.net.model.OrderIdResultBean;
import com.cyvera.game.sdk.net.model.RealNameVerifiedResultBean;
import com.cyvera.game.sdk.net.model.RechargeWebJavaBean;
import com.cyvera.game.sdk.net.model.RegisterResultBean;
import com.cyvera.game.sdk.net.model.UserStatusData;
import com.cyvera.game.sdk.net.model.YJNewAppVersionInfoBean;
import com.cyvera.game.sdk.net.service.LoginService;
import com.cyvera.game.sdk.net.service.NppaService;
import com.cyvera.game.sdk.net.service.RSAContext;
import com.cyvera.game.sdk.net.service.SystemService;
import com.cyvera.game.sdk.net.utils.MD5;
import com.cyvera.game.sdk.utils.YJHttpUtils;
import com.cyvera.mobile.AnnouncementManager;
import com.cyvera.mobile.utils.Utils;
import com.cyvera.mobile.utils.YJSharePreferences;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * IConnector on top of LoginService, SystemService and NppaService. Each call runs on a worker
 * thread and its result is posted to the main thread; an exception in the worker is logged and
 * delivered as a null result. The game and user values a request needs (game id, app key,
 * agent/site ids, device id, session) are read from the presenter when the request runs, because
 * this object is built before the presenter has read its configuration.
 * <p>
 * The pay calls have no service class: they are posted here as forms to the pay domain.
 */
class SDKConnectorImpl implements IConnector {

    /**
     * Paths that postPay appends to YJState's pay domain; each pay method uses one.
     */
    private static final String PAY_TYPE_URL = "/pay/pay_type.php";
    private static final String CREATE_ORDER_URL = "/pay/create_order.php";
    private static final String UPLOAD_PAY_INFO_URL = "/pay/upload_pay_info.php";
    private static final String ORDER_STATE_URL = "/pay/order_state.php";
    private static final String EXPAND_PAYMENT_URL = "/pay/expand_payment.php";
    private static final String UPLOAD_PAY_DATA_URL = "/pay/upload_pay_data.php";

    /**
     * Tags for calls that take no REQUEST_FLAG constant; the callback receives these strings as
     * the tag to tell replies apart.
     */
    private static final String TAG_FLOAT_VIEW_INFO = "getFloatViewInfo";
    private static final String TAG_CUSTOMER_SERVICE = "getCustomerServiceContact";
    private static final String TAG_HISTORY_ACCOUNT = "getHistoryAccount";

    /**
     * Source of every game, channel and user value the requests send; it is only read inside
     * execute methods and the helpers they call, all on worker threads.
     */
    private final IPresenter mPresenter;
    /**
     * Receives only requestToken's result; every other method reports to the callback its caller
     * passes.
     */
    private final RequestCallback mSdkCallback;
    /**
     * Bound to the main looper, so results reach callbacks on the main thread whichever thread
     * built this object.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * A cached pool starts a new thread whenever none is idle, so requests run side by side and
     * can finish in any order; nothing here queues one behind another.
     */
    private final ExecutorService mExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "SDKConnector");
            // Requests must not keep the process alive on their own.
            thread.setDaemon(true);
            return thread;
        }
    });

    SDKConnectorImpl(IPresenter presenter, RequestCallback sdkCallback) {
        mPresenter = presenter;
        mSdkCallback = sdkCallback;
    }

    /**
     * The tag goes through unchanged to onRequestFinished, so one callback can serve several
     * requests and tell them apart.
     */
    @Override
    public <T> void doRequest(final String tag, final IRequest<T> request, final RequestCallback callback) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                T result = null;
                try {
                    // Runs before execute so a device id read after earlier requests is already in
                    // place for this one.
                    updateUDID();
                    result = request.execute();
                } catch (Exception e) {
                    Log.e("request " + tag + " failed: " + e);
                }
                // A null callback means fire-and-forget: the result is discarded even on success.
                if (callback == null) {
                    return;
                }
                // Copied to a final local so the posted Runnable can capture it.
                final T finalResult = result;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onRequestFinished(tag, finalResult);
                    }
                });
            }
        });
    }

    /**
     * The services send RSAContext's UDID as the device's uuid. It is the presenter's device id,
     * which is known once init has read it.
     */
    private void updateUDID() {
        String deviceId = mPresenter.getDeviceId();
        // An empty id leaves the UDID an earlier request set in place.
        if (!TextUtils.isEmpty(deviceId)) {
            RSAContext.shareContext().UDID = deviceId;
        }
    }

    private String getSessionId() {
        return mPresenter.getSessionId();
    }

    private String getUserName() {
        // Credentials are read anew for each request; an exception thrown here reaches doRequest's
        // catch and the callback gets null.
        return mPresenter.getLoginCredentials().getUname();
    }

    private String getUid() {
        return mPresenter.getLoginCredentials().getUid();
    }

    private Context getContext(Context context) {
        // A null context falls back to YJState's application context; otherwise the given
        // context's application context is used, so only an application context is handed on.
        return context != null ? context.getApplicationContext() : YJState.get().getApplicationContext();
    }

    /**
     * Device facts sent with guest registration, account registration and the device upload.
     */
    private HashMap<String, String> getDeviceInfo(Context context) {
        HashMap<String, String> info = new HashMap<>();
        String deviceId = mPresenter.getDeviceId();
        // A device id not yet known is sent as "" rather than null.
        info.put(ServiceConstants.KEY_IMEI, deviceId == null ? "" : deviceId);
        info.put(ServiceConstants.KEY_GAMEVERSION, mPresenter.getGameVersion());
        info.put(ServiceConstants.KEY_ANDROID_VERSION, Build.VERSION.RELEASE);
        // Number of processors the runtime reports, e.g. "8".
        info.put(ServiceConstants.KEY_CPU_CORES, String.valueOf(Runtime.getRuntime().availableProcessors()));
        Context appContext = getContext(context);
        // Without any context the game name and total memory are left out of the map rather than
        // sent empty.
        if (appContext != null) {
            info.put(ServiceConstants.KEY_GAMENAME, CommonUtils.getAppName(appContext));
            ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                am.getMemoryInfo(memoryInfo);
                // totalMem is in bytes and is sent as its decimal string.
                info.put(ServiceConstants.KEY_TOTAL_MEMORY, String.valueOf(memoryInfo.totalMem));
            }
        }
        return info;
    }

    @Override
    public void activateGame(final Context context) {
        // No callback is given, so the result is dropped and only a failure shows, in the log.
        doRequest("activateGame", new IRequest<Void>() {
            @Override
            public Void execute() throws Exception {
                YJUserExtraData extraData = YJState.get().getUserExtraData();
                // The server id is "" until YJState holds user extra data.
                String serverId = extraData == null ? "" : extraData.getServerID();
                new SystemService().activateGame(context, getUid(), serverId, mPresenter.getGameId(),
                        mPresenter.getGameVersion(), mPresenter.getSiteId(), mPresenter.getChannelKey());
                return null;
            }
        }, null);
    }

    @Override
    public void uploadBaseInfo(final Activity activity) {
        doRequest("uploadBaseInfo", new IRequest<Integer>() {
            @Override
            public Integer execute() throws Exception {
                // The Integer the service returns is dropped, as no callback is given.
                return new SystemService().uploadBaseInfo(getDeviceInfo(activity), getSessionId());
            }
        }, null);
    }

    @Override
    public void getLoginChannelType(RequestCallback callback) {
        doRequest(RequestCallback.REQUEST_FLAG_LOGIN_TYPE, new IRequest<String>() {
            @Override
            public String execute() throws Exception {
                // The channel id is the platform flag, as in the login params' "platflag".
                return new LoginService().getLoginPlatformFlag(mPresenter.getGameId(),
                        String.valueOf(mPresenter.getChannelId()), mPresenter.getAgentId(),
                        mPresenter.getSiteId(), mPresenter.getChannelKey(), mPresenter.getGameVersion(),
                        mPresenter.getDeviceId());
            }
        }, callback);
    }

    @Override
    public void getFloatViewInfo(RequestCallback callback) {
        // Delivered under TAG_FLOAT_VIEW_INFO; the reply keeps its BaseResultBean wrapper, unlike
        // getHistoryAccount's unwrapped list.
        doRequest(TAG_FLOAT_VIEW_INFO, new IRequest<BaseResultBean<FloatWinInfoData>>() {
            @Override
            public BaseResultBean<FloatWinInfoData> execute() throws Exception {
                return new SystemService().getFloatWinData(mPresenter.getGameId(), getSessionId());
            }
        }, callback);
    }

    @Override
    public void getGameInfo(RequestCallback callback) {
        doRequest(RequestCallback.REQUEST_FLAG_GET_GAME_INFO, new IRequest<BaseResultBean<GameInfoData>>() {
            @Override
            public BaseResultBean<GameInfoData> execute() throws Exception {
                // Asked for by game id with the current session.
                return new SystemService().getGameInfo(mPresenter.getGameId(), getSessionId());
            }
        }, callback);
    }

    @Override
    public void checkVersionUpdate(RequestCallback callback) {
        doRequest(RequestCallback.REQUEST_FLAG_CHECK_VERSION_UPDATE, new IRequest<YJNewAppVersionInfoBean>() {
            @Override
            public YJNewAppVersionInfoBean execute() throws Exception {
                // Keyed by game id, game version and device id only; it reads no session or
                // credentials.
                return new SystemService().checkAppUpdate(mPresenter.getGameId(), mPresenter.getGameVersion(),
                        mPresenter.getDeviceId());
            }
        }, callback);
    }

    @Override
    public void getAnnouncement(RequestCallback callback, final int type) {
        doRequest(RequestCallback.REQUEST_FLAG_GET_ANNOUNCEMENT, new IRequest<AnnouncementInfoBean>() {
            @Override
            public AnnouncementInfoBean execute() throws Exception {
                // The announcement before login is asked for by device, the one after by user.
                String value = type == AnnouncementManager.FLAG_BEFORE_LOGIN ? mPresenter.getDeviceId() : getUserName();
                return new SystemService().getAnnouncement(mPresenter.getGameId(), type, value);
            }
        }, callback);
    }

    @Override
    public void getCustomerServiceContact(final Activity activity, final String userName, final String roleId,
                                          final String roleName, final String serverName, RequestCallback callback) {
        doRequest(TAG_CUSTOMER_SERVICE, new IRequest<KfAddressResultBean>() {
            @Override
            public KfAddressResultBean execute() throws Exception {
                // getContext is used so the app name and the preferences written below go through
                // the application context even when activity is null.
                Context context = getContext(activity);
                KfAddressResultBean bean = new SystemService().getKfAddress(mPresenter.getGameId(),
                        CommonUtils.getAppName(context), userName, roleId, roleName, serverName);
                // The customer-service screens read these three values; an entry the server does
                // not give is stored empty so that screen hides it.
                if (bean != null && bean.ret == 1 && bean.data != null) {
                    YJSharePreferences.save(context, "yj_customer_qq", bean.data.qqUrl == null ? "" : bean.data.qqUrl);
                    YJSharePreferences.save(context, "yj_customer_phonenum", bean.data.phonenum == null ? "" : bean.data.phonenum);
                    YJSharePreferences.save(context, "yj_customer_url", bean.data.contactUrl == null ? "" : bean.data.contactUrl);
                }
                return bean;
            }
        }, callback);
    }

    @Override
    public void getHistoryAccount(Activity activity, RequestCallback callback) {
        doRequest(TAG_HISTORY_ACCOUNT, new IRequest<List<AccountInfo>>() {
            @Override
            public List<AccountInfo> execute() throws Exception {
                HistoryLoginResultBean bean = new LoginService().getHistoryAccount(mPresenter.getGameId(),
                        mPresenter.getAppKey(), mPresenter.getChannelKey(), mPresenter.getDeviceId(),
                        mPresenter.getAgentId(), mPresenter.getSiteId());
                // The callback gets the bare account list from bean.data, or null both when the
                // request failed and when the reply was null.
                return bean == null ? null : bean.data;
            }
        }, callback);
    }

    @Override
    public void getRandomAccount(final Activity activity, RequestCallback callback) {
        doRequest(RequestCallback.REQUEST_FLAG_GET_RANDOM_ACCOUNT, new IRequest<FastRegResultBean>() {
            @Override
            public FastRegResultBean execute() throws Exception {
                // Sends the device facts and OS release along with the current session.
                return new SystemService().getRandomAccount(getSessionId(), getDeviceInfo(activity),
                        Build.VERSION.RELEASE);
            }
        }, callback);
    }

    @Override
    public void login(Activity activity, final String account, final String password, RequestCallback callback) {
        doRequest(RequestCallback.REQUEST_FLAG_LOGIN, new IRequest<LoginResultBean>() {
            @Override
            public LoginResultBean execute() throws Exception {
                // The account and password go to the service as given, and the reply bean reaches
                // the callback unchanged.
                return new LoginService().login(account, password, mPresenter.getGameId(), mPresenter.getAppKey(),
                        mPresenter.getAgentId(), mPresenter.getSiteId(), mPresenter.getGameVersion());
            }
        }, callback);
    }

    @Override
    public void logout(Activity activity, RequestCallback callback) {
        doRequest(RequestCallback.REQUEST_FLAG_LOGOUT, new IRequest<Integer>() {
            @Override
            public Integer execute() throws Exception {
                // Only game id and app key are sent, with no session or user name, so nothing in
                // this request names the account being logged out.
                return new LoginService().logout(mPresenter.getGameId(), mPresenter.getAppKey());
            }
        }, callback);
    }

    @Override
    public void requestToken(final String extension, final String agentInfo) {
        // Uses the REQUEST_FLAG_GET_TOKEN tag and always reports to mSdkCallback, the callback
        // given at construction.
        doRequest(RequestCallback.REQUEST_FLAG_GET_TOKEN, new IRequest<BaseResultBean<YJToken>>() {
            @Override
            public BaseResultBean<YJToken> execute() throws Exception {
                // Sends an empty SDK version code when the presenter has no SDK config.
                YJSDKParams config = mPresenter.getSDKConfig();
                String result = new LoginService().requestToken(String.valueOf(mPresenter.getGameId()),
                        String.valueOf(mPresenter.getChannelId()), extension, agentInfo,
                        config == null ? "" : config.getSdkVersionCode(), mPresenter.getAppKey());
                // The anonymous TypeToken subclass keeps the full generic type
                // BaseResultBean<YJToken>, which a plain class literal would lose to erasure.
                return Utils.fromJson(result, new TypeToken<BaseResultBean<YJToken>>() {
                }.getType());
            }
        }, mSdkCallback);
    }

    @Override
    public void registerByAccount(final Activity activity, final String account, final String password, RequestCallback callback) {
        doRequest(RequestCallback.REQUEST_FLAG_REGISTER_BY_ACCOUNT, new IRequest<RegisterResultBean>() {
            @Override
            public RegisterResultBean execute() throws Exception {
                // Unlike registerByPhone, account registration sends the device facts and no
                // session id.
                return new LoginService().register(account, password, getDeviceInfo(activity), mPresenter.getAppKey(),
                        mPresenter.getGameVersion(), mPresenter.getAgentId(), mPresenter.getSiteId(),
                        Build.VERSION.RELEASE);
            }
        }, callback);
    }

    @Override
    public void registerByPhone(final String phone, final String code, final String password, RequestCallback callback) {
        doRequest(RequestCallback.REQUEST_FLAG_REGISTER_BY_PHONE, new IRequest<RegisterResultBean>() {
            @Override
            public RegisterResultBean execute() throws Exception {
                // Phone registration sends the session id together with the SMS code and password.
                return new LoginService().registerByPhone(phone, mPresenter.getGameId(), mPresenter.getAppKey(),
                        getSessionId(), password, code, Build.VERSION.RELEASE, mPresenter.getAgentId(),
                        mPresenter.getSiteId());
            }
        }, callback);
    }

    @Override
    public void getRegisterVerificationCode(final String phone, RequestCallback callback) {
        doRequest(RequestCallback.REQUEST_FLAG_REGISTER_VERIFICATION_CODE, new IRequest<LoginBaseResultBean>() {
            @Override
            public LoginBaseResultBean execute() throws Exception {
                // Needs only game id, app key and phone; it reads no session or credentials.
                return new LoginService().getRegisterVerificationCode(mPresenter.getGameId(), mPresenter.getAppKey(), phone);
            }
        }, callback);
    }

    @Override
    public void loginAndRegWithPhone(final String phone, final String code, RequestCallback callback) {
        doRequest(RequestCallback.REQUEST_FLAG_LOGINREG_PHONE, new IRequest<RegisterResultBean>() {
            @Override
            public RegisterResultBean execute() throws Exception {
                // A phone that has no account yet is registered with the SMS code as its password;
                // the caller then logs in with the code when the reply carries no password.
                return new LoginService().registerAndLoginByPhone(phone, mPresenter.getGameId(), mPresenter.getAppKey(),
                        getSessionId(), code, code, Build.VERSION.RELEASE, mPresenter.getAgentId(),
                        mPresenter.getSiteId());
            }
        }, callback);
    }

    @Override
    public void requestLoginPhoneCode(final String phone, RequestCallback callback) {
        doRequest(RequestCallback.REQUEST_FLAG_LOGINREG_PHONE_CODE, new IRequest<LoginBaseResultBean>() {
            @Override
            public LoginBaseResultBean execute() throws Exception {
                // Same fields as getRegisterVerificationCode, but through getLoginPhoneCode and
                // under its own tag.
                return new LoginService().getLoginPhoneCode(mPresenter.getGameId(), mPresenter.getAppKey(), phone);
            }
        }, callback);
    }

    @Override
    public void getBindPhoneVerificationCode(final String phone, RequestCallback callback) {
        doRequest(RequestCallback.REQUEST_FLAG_GET_BIND_VERIFICATION_CODE, new IRequest<LoginBaseResultBean>() {
            @Override
            public LoginBaseResultBean execute() throws Exception {
                // Sends the logged-in user name and session together with the phone from the
                // caller.
                return new LoginService().bindPhoneCode(getUserName(), mPresenter.getGameId(), mPresenter.getAppKey(),
                        phone, getSessionId());
            }
        }, callback);
    }

    @Override
    public void requestBindPhone(final String code, RequestCallback callback) {
        doRequest(RequestCallback.REQUEST_FLAG_BIND_PHONE, new IRequest<LoginBaseResultBean>() {
            @Override
            public LoginBaseResultBean execute() throws Exception {
                // Unlike getBindPhoneVerificationCode, this sends neither the phone nor the user
                // name, only the code and the session.
                return new LoginService().bindPhone(mPresenter.getGameId(), mPresenter.getAppKey(), code, getSessionId());
            }
        }, callback);
    }

    @Override
    public void modifyPassword(final String oldPassword, final String newPassword, RequestCallback callback) {
        doRequest(RequestCallback.REQUEST_FLAG_MODIFY_PASSWORD, new IRequest<LoginBaseResultBean>() {
            @Override
            public LoginBaseResultBean execute() throws Exception {
                // The user name comes from the current login credentials, not from the caller.
                return new LoginService().changePassword(getUserName(), oldPassword, newPassword,
                        mPresenter.getGameId(), mPresenter.getAppKey(), getSessionId());
            }
        }, callback);
    }

    @Override
    public void getFindPasswordVerificationCode(final String account, final String phone, RequestCallback callback) {
        doRequest(RequestCallback.REQUEST_FLAG_GET_FIND_PWD_VERIFICATION_CODE, new IRequest<LoginBaseResultBean>() {
            @Override
            public LoginBaseResultBean execute() throws Exception {
                // The find-password calls keep no state here: code request, code check and reset
                // each send only their own arguments, and only the last two add the session id.
                return new LoginService().findPasswordCode(account, phone, mPresenter.getGameId(), mPresenter.getAppKey());
            }
        }, callback);
    }

    @Override
    public void verifyFindPasswordVerificationCode(final String account, final String phone, final String code, RequestCallback callback) {
        doRequest(RequestCallback.REQUEST_FLAG_VERIFY_FIND_PWD_VERIFICATION_CODE, new IRequest<LoginBaseResultBean>() {
            @Override
            public LoginBaseResultBean execute() throws Exception {
                return new LoginService().findPasswordCodeCheck(account, phone, code, mPresenter.getGameId(),
                        mPresenter.getAppKey(), getSessionId());
            }
        }, callback);
    }

    @Override
    public void findPassword(final String account, final String password, RequestCallback callback) {
        doRequest(RequestCallback.REQUEST_FLAG_FIND_PASSWORD, new IRequest<LoginBaseResultBean>() {
            @Override
            public LoginBaseResultBean execute() throws Exception {
                return new LoginService().findPassword(account, password, mPresenter.getGameId(),
                        mPresenter.getAppKey(), getSessionId());
            }
        }, callback);
    }

    @Override
    public void sendCode2Phone(final String phone, RequestCallback callback) {
        doRequest(RequestCallback.REQUEST_FLAG_SEND_CODE_TO_PHONE, new IRequest<LoginBaseResultBean>() {
            @Override
            public LoginBaseResultBean execute() throws Exception {
                return new LoginService().sendPhoneCode(phone, mPresenter.getGameId(), mPresenter.getAppKey());
            }
        }, callback);
    }

    @Override
    public void getBoundPhoneAccountList(final String phone, RequestCallback callback) {
        doRequest(RequestCallback.REQUEST_FLAG_GET_BOUND_PHONE_ACCOUNT, new IRequest<HistoryLoginResultBean>() {
            @Override
            public HistoryLoginResultBean execute() throws Exception {
                return new LoginService().getBoundPhoneAccountList(phone);
            }
        }, callback);
    }

    @Override
    public void getRealNameVerifiedState(final String userName, RequestCallback callback) {
        doRequest(RequestCallback.REQUEST_FLAG_REALNAME_STATE, new IRequest<RealNameVerifiedResultBean>() {
            @Override
            public RealNameVerifiedResultBean execute() throws Exception {
                return new LoginService().getRealNameVerifiedState(mPresenter.getGameId(), userName);
            }
        }, callback);
    }

    @Override
    public void realNameVerify(final String realName, final String idCard, RequestCallback callback) {
        doRequest(RequestCallback.REQUEST_FLAG_REAL_NAME, new IRequest<BaseResultBean>() {
            @Override
            public BaseResultBean execute() throws Exception {
                // Identifies the user by session id, whereas nppaRealNameVerify below names the
                // user by the login name.
                return new SystemService().fcm(mPresenter.getGameId(), getSessionId(), realName, idCard, getSessionId());
            }
        }, callback);
    }

    @Override
    public void nppaRealNameVerify(final String realName, final String idCard, RequestCallback callback) {
        doRequest(RequestCallback.REQUEST_FLAG_NPPA_VERIFY, new IRequest<BaseResultBean>() {
            @Override
            public BaseResultBean execute() throws Exception {
                return new NppaService().reqNppaVerify(mPresenter.getGameId(), getUserName(), realName, idCard);
            }
        }, callback);
    }

    @Override
    public void nppaRealNameQuery(RequestCallback callback) {
        doRequest(RequestCallback.REQUEST_FLAG_NPPA_QUERY, new IRequest<BaseResultBean>() {
            @Override
            public BaseResultBean execute() throws Exception {
                // Queries by the current login name; no real name or id card is sent.
                return new NppaService().reqNppaQuery(mPresenter.getGameId(), getUserName());
            }
        }, callback);
    }

    @Override
    public void nppaSubmitAction(final int type, final String userName, final String sessionId, RequestCallback callback) {
        doRequest(RequestCallback.REQUEST_FLAG_NPPA_SUBMIT, new IRequest<BaseResultBean>() {
            @Override
            public BaseResultBean execute() throws Exception {
                NppaService service = new NppaService();
                // User name and session come from the caller, not the presenter, so this can
                // report on an account other than the current login. encryptUDID runs on the
                // worker after updateUDID, on the same service object that sends the request.
                return service.reqNppaSubmit(mPresenter.getGameId(), userName, sessionId, service.encryptUDID(), type);
            }
        }, callback);
    }

    @Override
    public void getUserStatus(RequestCallback callback) {
        doRequest(RequestCallback.REQUEST_FLAG_GET_USER_STATUS, new IRequest<BaseResultBean<UserStatusData>>() {
            @Override
            public BaseResultBean<UserStatusData> execute() throws Exception {
                // Looked up by the current login name with game id and app key.
                return new LoginService().getUserStatus(mPresenter.getGameId(), mPresenter.getAppKey(), getUserName());
            }
        }, callback);
    }

    @Override
    public void submitData2Server(final int dataType, final String serverId, final String serverName, final String userId,
                                  final String roleId, final String roleName, final int roleLevel, final String moneyNum) {
        doRequest(RequestCallback.REQUEST_FLAG_SUBMIT_DATA, new IRequest<Void>() {
            @Override
            public Void execute() throws Exception {
                YJToken token = mPresenter.getToken();
                // A missing token or token string is sent as "", so the upload still goes out.
                String loginToken = token == null || token.getToken() == null ? "" : token.getToken();
                new SystemService().uploadDataToServer(dataType, mPresenter.getGameId(), loginToken, serverId, serverName,
                        userId, roleId, roleName, roleLevel, moneyNum, mPresenter.getGameVersion());
                return null;
            }
        }, null);
    }

    @Override
    public void getMessageInfo(RequestCallback callback) {
        doRequest(RequestCallback.REQUEST_FLAG_GET_MESSAGE_INFO, new IRequest<BaseResultBean<List<MessageInfo>>>() {
            @Override
            public BaseResultBean<List<MessageInfo>> execute() throws Exception {
                // Message, read-state and gift requests all send game id, session, device id, user
                // name and uid; each adds only its own id.
                return new SystemService().getMsgInfo(mPresenter.getGameId(), getSessionId(), mPresenter.getDeviceId(),
                        getSessionId(), getUserName(), getUid());
            }
        }, callback);
    }

    @Override
    public void updateMsgReadState(final String msgId, RequestCallback callback) {
        doRequest(RequestCallback.REQUEST_FLAG_UPDATE_MESSAGE_STATE, new IRequest<AlreadyReadResultBean>() {
            @Override
            public AlreadyReadResultBean execute() throws Exception {
                return new SystemService().updateMsgReadState(mPresenter.getGameId(), getSessionId(),
                        mPresenter.getDeviceId(), getSessionId(), msgId, getUserName(), getUid());
            }
        }, callback);
    }

    @Override
    public void getGiftInfo(RequestCallback callback) {
        doRequest(RequestCallback.REQUEST_FLAG_GET_GIFT_INFO, new IRequest<BaseResultBean<List<GiftInfo>>>() {
            @Override
            public BaseResultBean<List<GiftInfo>> execute() throws Exception {
                return new SystemService().getGiftInfo(mPresenter.getGameId(), getSessionId(), mPresenter.getDeviceId(),
                        getSessionId(), getUserName(), getUid());
            }
        }, callback);
    }

    @Override
    public void getGiftCode(final String giftId, RequestCallback callback) {
        doRequest(RequestCallback.REQUEST_FLAG_GET_GIFT_CODE, new IRequest<GiftCodeResultBean>() {
            @Override
            public GiftCodeResultBean execute() throws Exception {
                // giftId is the only value added to the fields getGiftInfo already sends.
                return new SystemService().getGiftCodeData(mPresenter.getGameId(), getSessionId(),
                        mPresenter.getDeviceId(), giftId, getSessionId(), getUserName(), getUid());
            }
        }, callback);
    }

    /**
     * Fields every pay request carries: the game, the user and a sign, MD5 of the game id, the
     * time in seconds and the app key joined.
     */
    private Map<String, Object> getPayParams() {
        // Seconds since the epoch, taken anew per request, so each call gets its own time and
        // sign.
        long time = System.currentTimeMillis() / 1000;
        int gameId = mPresenter.getGameId();
        // A fresh map per call, so each pay method can add or replace fields in it freely.
        Map<String, Object> params = new HashMap<>();
        params.put(ServiceConstants.KEY_APPID, gameId);
        params.put(ServiceConstants.KEY_UID, getUid());
        params.put(ServiceConstants.KEY_UNAME, getUserName());
        params.put(ServiceConstants.KEY_PHP_SESSID, getSessionId());
        params.put(ServiceConstants.KEY_AGENT_ID, mPresenter.getAgentId());
        params.put(ServiceConstants.KEY_SITE_ID, mPresenter.getSiteId());
        params.put(ServiceConstants.KEY_TIME, time);
        // String.valueOf makes the + a string join rather than number addition: game id 7, time
        // 1234 and app key "abc" sign the text "71234abc".
        params.put(ServiceConstants.KEY_SIGN, MD5.getMD5String(gameId + String.valueOf(time) + mPresenter.getAppKey()));
        return params;
    }

    private String postPay(String path, Map<String, Object> params) {
        // Returns the raw response body; the caller decides whether to parse it.
        return YJHttpUtils.httpPost(YJState.get().getPayDomain() + path, params);
    }

    @Override
    public void getPayType(final int loginType, RequestCallback callback) {
        doRequest(RequestCallback.REQUEST_FLAG_PAY, new IRequest<String>() {
            @Override
            public String execute() throws Exception {
                Map<String, Object> params = getPayParams();
                // getPayType, getOrderPayState and uploadPayData hand the callback the raw reply
                // string, not a parsed bean.
                params.put(ServiceConstants.KEY_TYPE, loginType);
                return postPay(PAY_TYPE_URL, params);
            }
        }, callback);
    }

    @Override
    public void createOrder(final YJPayParams payParams, final String payOpenKey, RequestCallback callback) {
        doRequest(RequestCallback.REQUEST_FLAG_ORDER, new IRequest<BaseResultBean<OrderIdResultBean>>() {
            @Override
            public BaseResultBean<OrderIdResultBean> execute() throws Exception {
                YJToken token = mPresenter.getToken();
                YJUserExtraData extraData = YJState.get().getUserExtraData();
                // The user id falls back to 0 without a token and the role level to "" without
                // user extra data.
                OrderIdRequestBean order = new OrderIdRequestBean(getUserName(), new SystemService().encryptUDID(),
                        token == null ? 0 : token.getUserID(), payParams.getRoleName(),
                        extraData == null ? "" : String.valueOf(extraData.getRoleLevel()), payParams.getServerId(),
                        payParams.getProductId(), String.valueOf(payParams.getPrice()), payParams.getExtension(),
                        payOpenKey, payParams.getRoleId());

                // Base fields go in first, so a bean field with the same JSON name replaces one of
                // them, and the three fields put after the loop replace both.
                Map<String, Object> params = getPayParams();
                // The order fields go under the bean's own JSON names (openid, openkey, ext, ...).
                for (Map.Entry<String, JsonElement> entry : new Gson().toJsonTree(order).getAsJsonObject().entrySet()) {
                    // Gson leaves null fields out of the tree by default, so an unset bean field
                    // sends no key at all rather than a null.
                    params.put(entry.getKey(), entry.getValue().getAsString());
                }
                // productname and buynum use plain string keys instead of ServiceConstants.
                params.put("productname", payParams.getProductName());
                params.put("buynum", payParams.getBuyNum());
                params.put(ServiceConstants.KEY_SERVER_NAME, payParams.getServerName());

                String result = postPay(CREATE_ORDER_URL, params);
                // Parsed with a TypeToken for the same erasure reason as in requestToken.
                return Utils.fromJson(result, new TypeToken<BaseResultBean<OrderIdResultBean>>() {
                }.getType());
            }
        }, callback);
    }

    @Override
    public void getOrderPayState(final String orderId, RequestCallback callback) {
        doRequest(RequestCallback.REQUEST_FLAG_CHECK_PAY_STATE, new IRequest<String>() {
            @Override
            public String execute() throws Exception {
                Map<String, Object> params = getPayParams();
                params.put(ServiceConstants.KEY_ORDERID, orderId);
                return postPay(ORDER_STATE_URL, params);
            }
        }, callback);
    }

    /**
     * Sends an order to be paid through bg (weixin, alipay, upmp or qrcode); the reply gives the
     * pay page, or the QR code image for qrcode.
     */
    private void uploadPayInfo(String tag, final String bg, final String serverId, final String price,
                               final String userName, final String orderId, RequestCallback callback) {
        doRequest(tag, new IRequest<RechargeWebJavaBean>() {
            @Override
            public RechargeWebJavaBean execute() throws Exception {
                Map<String, Object> params = getPayParams();
                params.put("bg", bg);
                params.put(ServiceConstants.KEY_SERVERID, serverId);
                params.put(ServiceConstants.KEY_MONEY, price);
                // Put after getPayParams, so the caller's userName replaces the logged-in name
                // already stored under the same key.
                params.put(ServiceConstants.KEY_UNAME, userName);
                params.put(ServiceConstants.KEY_ORDERID, orderId);
                return Utils.fromJson(postPay(UPLOAD_PAY_INFO_URL, params), RechargeWebJavaBean.class);
            }
        }, callback);
    }

    @Override
    public void uploadsWechatPayInfo(String serverId, String price, String userName, String orderId, RequestCallback callback) {
        // Each channel has its own tag so a shared callback can tell which upload finished; only
        // the bg value differs in the form.
        uploadPayInfo(RequestCallback.REQUEST_FLAG_UPLOAD_WXPAY, "weixin", serverId, price, userName, orderId, callback);
    }

    @Override
    public void uploadsAlipayInfo(String serverId, String price, String userName, String orderId, RequestCallback callback) {
        uploadPayInfo(RequestCallback.REQUEST_FLAG_UPLOAD_ALIPAY, "alipay", serverId, price, userName, orderId, callback);
    }

    @Override
    public void uploadsUpmpOrderInfo(String serverId, String price, String userName, String orderId, RequestCallback callback) {
        uploadPayInfo(RequestCallback.REQUEST_FLAG_UPLOAD_UPMPPAY, "upmp", serverId, price, userName, orderId, callback);
    }

    @Override
    public void uploadsQRpayInfo(String serverId, String price, String userName, String orderId, RequestCallback callback) {
        uploadPayInfo(RequestCallback.REQUEST_FLAG_UPLOAD_QRCODE, "qrcode", serverId, price, userName, orderId, callback);
    }

    @Override
    public void expandPayment(final int payType, final String serverId, final String payCount, final String orderId,
                              final String ext, final String roleId, RequestCallback callback) {
        doRequest(RequestCallback.REQUEST_FLAG_PLATFORM_PAY, new IRequest<BaseResultBean<String>>() {
            @Override
            public BaseResultBean<String> execute() throws Exception {
                Map<String, Object> params = getPayParams();
                // These fields go on top of the base pay params, and the reply is parsed into
                // BaseResultBean<String>.
                params.put(ServiceConstants.KEY_PAYMENT_TYPE, payType);
                params.put(ServiceConstants.KEY_SERVERID, serverId);
                params.put(ServiceConstants.KEY_PAY_MONEY, payCount);
                params.put(ServiceConstants.KEY_ORDERID, orderId);
                params.put(ServiceConstants.KEY_EXT, ext);
                params.put(ServiceConstants.KEY_ROLE_ID, roleId);
                return Utils.fromJson(postPay(EXPAND_PAYMENT_URL, params), new TypeToken<BaseResultBean<String>>() {
                }.getType());
            }
        }, callback);
    }

    @Override
    public void uploadPayData(final String orderId, final String payType, final int payResultCode, RequestCallback callback) {
        doRequest(RequestCallback.REQUEST_FLAG_PAY_SUBMIT_DATA, new IRequest<String>() {
            @Override
            public String execute() throws Exception {
                Map<String, Object> params = getPayParams();
                params.put(ServiceConstants.KEY_ORDERID, orderId);
                params.put(ServiceConstants.KEY_PAYMENT_TYPE, payType);
                // The pay result code is sent as a number under KEY_CODE and the pay type as the
                // caller's string.
                params.put(ServiceConstants.KEY_CODE, payResultCode);
                return postPay(UPLOAD_PAY_DATA_URL, params);
            }
        }, callback);
    }

}
