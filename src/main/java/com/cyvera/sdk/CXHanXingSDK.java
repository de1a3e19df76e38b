/*
 * Bridges the game's BaseSDK interface to WeltaNiaApi: init, login, logout, role upload, protocol
 * display and pay are forwarded to the WeltaNiaApi singleton, and their results arrive later
 * through the single listener registered when the singleton is built. That listener turns results
 * into sdkCallBack reports, and on login success it builds a token request for iConnector. The two
 * directions share the initSuccess flag, which gates login, and the agreementCallback stored by
 * showAgreement and consumed by onProtocolEnd. The required order is getInstance, then onPostInit
 * with a successful init result, before login does anything.
 */
package com.cyvera.sdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.cyvera.common.Log;
import com.cyvera.game.sdk.SDKOrderParams;
import com.cyvera.game.sdk.YJAPI;
import com.cyvera.game.sdk.YJReturnCode;
import com.cyvera.game.sdk.YJSDKParams;
import com.cyvera.game.sdk.YJToken;
import com.cyvera.game.sdk.YJUserExtraData;
import com.cyvera.game.sdk.base.BaseSDK;
import com.cyvera.game.sdk.net.model.ThirdPartyLoginResultBean;
import com.cyvera.mobile.utils.Utils;
import com.hx.android.bean.WeltaNiaPay;
import com.hx.android.bean.WeltaNiaRole;
import com.hx.android.bean.WeltaNiaState;
import com.hx.android.bean.WeltaNiaUser;
import com.hx.android.core.WeltaNiaApi;
import com.hx.android.event.BREventListener;

import org.json.JSONObject;

/**
 * Adapter between BaseSDK and WeltaNiaApi; every WeltaNiaApi result comes back asynchronously through
 * the listener registered in the constructor.
 */
public class CXHanXingSDK extends BaseSDK {


    /**
     * Created on the first getInstance call; because the constructor registers the listener,
     * registration happens once per instance.
     */
    private static CXHanXingSDK instance;

    /**
     * Written only by onInitFinished; it stays false until WeltaNiaApi reports success, and while
     * false, login returns without starting anything.
     */
    private boolean initSuccess = false;

    /**
     * While true, the next login call resets it and returns without starting a login.
     */
    private boolean isSwitch = false;

    /**
     * Held from showAgreement until onProtocolEnd passes the user's choice to it.
     */
    private YJAPI.AgreementCallback agreementCallback;

    /**
     * Price in fen worked out by showChannelPay; each pay call overwrites it.
     */
    private int realAmount;

    /**
     * Every WeltaNiaApi result handled by this class goes through these callbacks, which report to
     * the inherited sdkCallBack, iPresenter and iConnector.
     */
    private CXHanXingSDK() {
        WeltaNiaApi.getInstance().setEventListener(new BREventListener() {
            @Override
            public void onInitFinished(WeltaNiaState state) {
                if (state.getCode() == WeltaNiaState.Code.success) {
                    Log.i("HanXingSDK init onSuccess");
                } else {
                    Log.i("HanXingSDK init onFailed");
                }
                // initSuccess gates login().
                initSuccess = state.getCode() == WeltaNiaState.Code.success;
                // A success code maps to SUCCESS and any other code maps to INIT_FAILED.
                sdkCallBack.onInitResult(state.getCode() == WeltaNiaState.Code.success ? YJReturnCode.SUCCESS : YJReturnCode.INIT_FAILED);
            }

            @Override
            public void onLoginFinished(WeltaNiaState state, WeltaNiaUser user) {
                if (state.getCode() == WeltaNiaState.Code.success) {
                    Log.i("HanXingSDK login onSuccess");
                    // Only success reaches loginSuccess; a failed or cancelled login gives the
                    // game an empty YJToken.
                    loginSuccess(user);
                } else {
                    Log.i("HanXingSDK login onFailed");
                    if (sdkCallBack != null) {
                        sdkCallBack.onLoginResult(new YJToken());
                    }
                }

            }

            @Override
            public void onPayFinished(WeltaNiaState state, WeltaNiaPay result) {
                // The pay outcome is only logged here; nothing is reported to sdkCallBack.
                if (state.getCode() == WeltaNiaState.Code.success) {
                    Log.i("HanXingSDK pay onSuccess");
                } else {
                    Log.i("HanXingSDK pay onFailed");
                }
            }

            @Override
            public void onUpRoleFinished(WeltaNiaState state, WeltaNiaRole role) {
                if (state.getCode() == WeltaNiaState.Code.success) {
                    Log.i("HanXingSDK submitExtraData onSuccess");
                } else {
                    Log.i("HanXingSDK submitExtraData onFailed");
                }
            }

            @Override
            public void onLogoutFinished(WeltaNiaState state) {
                if (state.getCode() == WeltaNiaState.Code.success) {

                    Log.i("HanXingSDK logout onSuccess");
                    // Presenter state is cleared before the game is told the logout succeeded.
                    iPresenter.clear(true);
                    sdkCallBack.onLogoutResult(YJReturnCode.SUCCESS);
                } else {
                    Log.i("HanXingSDK logout onFailed");
                    sdkCallBack.onLogoutResult(YJReturnCode.LOGOUT_FAILED);
                }
            }

            @Override
            public void onExitFinished(WeltaNiaState state) {
                // Exit results are reported through onLogoutResult, using the same codes as a
                // logout.
                if (state.getCode() == WeltaNiaState.Code.success) {

                    Log.i("HanXingSDK logout onSuccess");
                    iPresenter.clear(true);
                    sdkCallBack.onLogoutResult(YJReturnCode.SUCCESS);
                } else {
                    Log.i("HanXingSDK logout onFailed");
                    sdkCallBack.onLogoutResult(YJReturnCode.LOGOUT_FAILED);
                }
            }

            @Override
            public void onProtocolEnd(WeltaNiaState state) {
                // Relies on showAgreement having stored the callback first; the callback receives
                // true only for a success code.
                agreementCallback.onCallback(state.getCode() == WeltaNiaState.Code.success);
                if (state.getCode() == WeltaNiaState.Code.success) {
                    Log.i("HanXingSDK agree Protocol");
                } else {
                    Log.i("HanXingSDK unagree Protocol");
                }
            }
        });
    }

    /**
     * The first call creates the instance and registers the WeltaNiaApi listener.
     */
    public static CXHanXingSDK getInstance() {
        if (instance == null) {
            instance = new CXHanXingSDK();
        }
        return instance;
    }

    @Override
    public void showAgreement(Activity activity, YJAPI.AgreementCallback callback) {
        Log.i("HanXingSDK showAgreement");

        this.agreementCallback = callback;
        // showProtocol runs on the activity's UI thread, whichever thread showAgreement was called
        // on.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WeltaNiaApi.getInstance().showProtocol();
            }
        });
    }

    @Override
    protected boolean onPostInit(YJSDKParams sdkParams) {
        Log.i("HanXingSDK onPostInit");

        // This only starts init, so returning true does not mean init succeeded; the outcome comes
        // later through onInitFinished.
        WeltaNiaApi.getInstance().onInit();
        return true;
    }

    @Override
    public void login(Activity activity) {
        Log.i("HanXingSDK login");
        // A login made before init succeeds is dropped, and the game gets no login result for it.
        if (!initSuccess) {
            Log.i("HanXingSDK login,init failure");
            return;
        }
        // A pending switch absorbs exactly one login call.
        if (isSwitch) {
            isSwitch = false;
            Log.i("HanXingSDK login, is switch");
            return;
        }
        WeltaNiaApi.getInstance().onLogin();
    }

    /**
     * Builds the extension JSON from presenter-held device, agent, site and channel values, plus a
     * JSON body carrying the WeltaNia token, and passes both to iConnector.requestToken; the game
     * is not notified here when this succeeds.
     */
    private void loginSuccess(WeltaNiaUser user) {
        ThirdPartyLoginResultBean.ThirdPartyInfo thirdPartyInfo = new ThirdPartyLoginResultBean.ThirdPartyInfo();
        thirdPartyInfo.uuid = iPresenter.getDeviceId();
        thirdPartyInfo.agent_id = iPresenter.getAgentId();
        thirdPartyInfo.site_id = iPresenter.getSiteId();
        // Appending "" turns the channel id into a string.
        thirdPartyInfo.platflag = iPresenter.getChannelId() + "";
        thirdPartyInfo.channelKey = iPresenter.getChannelKey();

        JSONObject jsonObject;
        // If building the token JSON throws, the game gets an empty YJToken, the same as a failed
        // login.
        try {
            jsonObject = new JSONObject();
            jsonObject.put("token", user.getToken());
        } catch (Exception e) {
            e.printStackTrace();
            if (sdkCallBack != null) {
                sdkCallBack.onLoginResult(new YJToken());
            }
            return;
        }

        String extension = Utils.toJson(thirdPartyInfo);
        // The login token is not written to the log
        Log.i("HanXingSDK Account Info received");
        Log.i("HanXingSDK extension: " + extension);

        iConnector.requestToken(extension, jsonObject.toString());
    }

    @Override
    public void switchAccount(Activity activity) {
        Log.i("HanXingSDK switchAccount");
        // Like logout, this calls onLogout, so the result arrives through onLogoutFinished;
        // isSwitch is not set here.
        WeltaNiaApi.getInstance().onLogout();
    }

    @Override
    public void logout(Activity activity) {
        Log.i("HanXingSDK logout");
        WeltaNiaApi.getInstance().onLogout();
    }

    @Override
    public void submitExtraData(Activity activity, YJUserExtraData userData) {
        Log.i("HanXingSDK submitExtraData:" + iPresenter.getLoginCredentials().getUid());

        JSONObject jsonObject = new JSONObject();
        // This starting value is always replaced by the switch, whose default branch also gives
        // unknown.
        WeltaNiaRole.Event eventType = WeltaNiaRole.Event.unknown;

        // 1、进入游戏时、选择角色进入游戏时提交
        // 2、角色创建完成
        // 3、角色退出游戏时提交
        // 4、角色升级时提交
        switch (userData.getDataType()) {
            case 1:// 进入游戏时上传：
                eventType = WeltaNiaRole.Event.online;
                break;
            case 2:// 创建角色时上传：
                eventType = WeltaNiaRole.Event.create;
                break;
            case 3:// 退出游戏时上传：
                eventType = WeltaNiaRole.Event.other;
                break;
            case 4:// 升级时上传：
                eventType = WeltaNiaRole.Event.levelUp;
                break;
            default:
                eventType = WeltaNiaRole.Event.unknown;
                break;
        }

        WeltaNiaRole role = new WeltaNiaRole();

        role.setRoleId(userData.getRoleID());
        role.setRoleName(userData.getRoleName());
        // WeltaNiaRole takes level, VIP, power and creation time as strings, so each is converted
        // with String.valueOf.
        role.setRoleLevel(String.valueOf(userData.getRoleLevel()));
        role.setServerId(userData.getServerID());
        role.setServerName(userData.getServerName());
        role.setBalance(userData.getMoneyNum());
        role.setCreateTime(String.valueOf(userData.getRoleCreateTime()));
        role.setPartyId(userData.getGuildId());
        role.setPartyName(userData.getGuildName());

        role.setVipLevel(String.valueOf(userData.getVip()));
        role.setRolePower(String.valueOf(userData.getPower()));
        role.setRoleEvent(eventType);
        role.setProfession(userData.getProfession());
        // Only the exact strings "男" and "女" set male or female; anything else, including null,
        // gives unknown, because equals is called on the literal.
        if ("男".equals(userData.getGender()))
            role.setGender(WeltaNiaRole.Gender.male);
        else if ("女".equals(userData.getGender()))
            role.setGender(WeltaNiaRole.Gender.female);
        else
            role.setGender(WeltaNiaRole.Gender.unknown);

        // The upload result is only logged, in onUpRoleFinished.
        WeltaNiaApi.getInstance().onUpRole(role);
    }

    /**
     * Uses the order's own orderID as the reference passed through to WeltaNiaApi.
     */
    @Override
    public void pay(final Activity activity, final SDKOrderParams params) {
        /**********
         * 此处为通用版
         */
        showChannelPay(activity, params, params.orderID);
    }

    private void showChannelPay(Activity activity, SDKOrderParams params, String orderID) {


        // paidAmount wins when present: "6.5元" loses the 元 suffix, parses to 6.5 and becomes 650
        // fen; a non-numeric value makes Double.parseDouble throw NumberFormatException.
        if (!TextUtils.isEmpty(params.paidAmount)) {
            // Yuan to fen, rounded so that values like 4.35 don't lose a fen
            realAmount = (int) Math.round(Double.parseDouble(params.paidAmount.replace("元", "")) * 100);
        } else {
            // Without paidAmount, the price is taken as whole yuan, so a price of 6 gives 600 fen.
            realAmount = (params.getPrice() * 100);
        }

        // A paidAmount that works out to 0, such as "0元", falls back to price × 100.
        if (realAmount == 0) {
            realAmount = (params.getPrice() * 100);
        }

        Log.i("HanXingSDK pay" + realAmount);
        WeltaNiaPay pay = new WeltaNiaPay();
        // The order id travels in extInfo so the result can be matched to the order.
        pay.setExtInfo(orderID);
        pay.setProductId(params.getProductId());
        pay.setProductName(params.getProductName());
        pay.setProductDesc(params.getProductDesc());
        pay.setProductCount(String.valueOf(params.getBuyNum()));
        // The price is sent as a fen string, for example "650"; the quantity is sent separately as
        // the product count.
        pay.setProductPrice(String.valueOf(realAmount));
        pay.setRoleId(params.getRoleId());
        pay.setRoleName(params.getRoleName());
        pay.setServerId(params.getServerId());
        pay.setServerName(params.getServerName());
        // The outcome is only logged, in onPayFinished.
        WeltaNiaApi.getInstance().onPay(pay);
    }


    @Override
    public void onCreate(final Activity activity) {
        Log.d("HanXingSDK--onCreate");
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d("HanXingSDK--onActivityResult");


        // WeltaNiaApi receives activity results through this call.
        WeltaNiaApi.getInstance().onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onRequestPermissionsResult(final Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Log.d("HanXingSDK--onRequestPermissionsResult");

        // Permission results are forwarded to WeltaNiaApi unchanged.
        WeltaNiaApi.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
