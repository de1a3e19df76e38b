/*
 * Adapts the WeltaNiaChannel steps of init, login, role upload, payment and logout to KyzhLib
 * calls. The outcome of each KyzhLib listener is passed back through the matching base-class
 * onXxxSuccess or onXxxFailure method rather than returned. The activity field is assigned only in
 * onInit and onLogin and is read by onPayment, so payment relies on one of those having run first.
 * The same object also registers itself for Activity lifecycle callbacks, but those hooks only
 * log.
 */
package com.weltania.android.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.hx.android.bean.WeltaNiaPay;
import com.hx.android.bean.WeltaNiaRole;
import com.hx.android.bean.WeltaNiaState;
import com.hx.android.event.BRLifecycleListener;
import com.hx.android.platform.WeltaNiaChannel;
import com.hx.android.utils.BRJson;
import com.hx.android.utils.BRLogger;
import com.hx.android.utils.BRUtils;
import com.kyzh.sdk2.init.KyzhLib;
import com.kyzh.sdk2.listener.AccountListener;
import com.kyzh.sdk2.listener.GuestLoginListener;
import com.kyzh.sdk2.listener.InitListener;
import com.kyzh.sdk2.listener.LogoutListener;
import com.kyzh.sdk2.listener.PayListener;

import java.util.Arrays;

/**
 * Channel adapter that maps the WeltaNiaChannel calls onto KyzhLib; every result comes back through
 * the base-class onXxxSuccess/onXxxFailure methods.
 */
public class ZhiquGameChannel extends WeltaNiaChannel implements BRLifecycleListener {
    // 渠道标识
    static final String FLAG = "hxzq";
    /**
     * Used as the prefix of every toast built by channelToast.
     */
    static final String TAG = "志趣游戏";

    /**
     * These three values are passed, in this order, to KyzhLib.init in onInit.
     */
    private String APP_ID = "YOUR_APP_ID";
    private String LOGIN_KEY = "YOUR_LOGIN_KEY";
    private String PAY_KEY = "YOUR_PAY_KEY";

    private WeltaNiaRole weltaniaRole;
    private WeltaNiaPay weltaniaPay;

    private Activity activity;

    /**
     * Registers this instance so the Activity, permission and result hooks further down receive
     * callbacks.
     */
    public ZhiquGameChannel() {
        // 注册生命周期回调
        addOnLifecycleListener(this);
        BRLogger.d("WELTANIA.CHANNEL: %s", TAG);
    }

    @Override
    protected void setSdkCode(String code, String name) {
        // The code and name given by the caller are ignored; FLAG and a fixed SDK name are always
        // passed to the base class instead.
        super.setSdkCode(FLAG, "hxzq_sdk");
    }

    @Override
    public void onProtocol() {
        // No agreement screen is shown; the protocol step is reported as finished with true at
        // once.
        super.onProtocolEnd(true);
    }

    private void channelToast(String s) {
        BRUtils.longToast(TAG + ":" + s);
    }

    // 初始化回调
    @Override
    public void onInit(WeltaNiaState weltaniaState) {
        BRLogger.d("onInit...start...");
        // Cached here and again in onLogin so that onPayment has an Activity to hand to
        // KyzhLib.startPay.
        activity = getActivity();

        // SDK初始化
        KyzhLib.init(activity, APP_ID, LOGIN_KEY, PAY_KEY, true, true, new InitListener() {
            @Override
            public void success() {
                onInitSuccess();
            }

            @Override
            public void error() {
                // The error callback carries no reason, so the failure is reported with an empty
                // message.
                onInitFailure("");
            }
        });

        // The three listeners registered here only write to Logcat; none of them calls back into
        // the base class, so their events never reach the game.
        KyzhLib.setChangeAmountListener(new LogoutListener() {
            @Override
            public void success() {
                Log.e("TAG", "success: ");
            }

            @Override
            public void error(String s) {
                Log.e("TAG", "success: ");
            }
        });
        KyzhLib.setChangeSmallListener(new AccountListener() {
            @Override
            public void success(String Token, String uid) {
                Log.e("TAG", "setChangeSmallListener:uid: " + uid);
            }

            @Override
            public void error(String s) {
                Log.e("TAG", "error: " + s);
            }
        });
        KyzhLib.LogoffAmount(new GuestLoginListener() {
            @Override
            public void success() {
                Log.e("志趣游戏", "success: ");
            }

            @Override
            public void error(String s) {
                Log.e("志趣游戏", "error: " + s);
            }
        });

        BRLogger.d("onInit....end....");
    }

    // 登录回调
    @Override
    public void onLogin(boolean switchAccount) {
        // Refreshes the cached activity, which a later onPayment reads.
        activity = getActivity();
        BRLogger.d("onLogin...start...%s", String.valueOf(switchAccount));

        // SDK登录
        KyzhLib.startLogin(new AccountListener() {
            @Override
            public void success(String Token, String uid) {
                Log.e("success: ", uid);
                // The uid from KyzhLib becomes the login id handed to the base class; the token is
                // not passed on.
                onLoginSuccess(uid);
            }

            @Override
            public void error(String s) {
                Log.e("success: ", s);

                onLoginFailure(s);
            }
        });

        BRLogger.d("onLogin....end....");
    }

    // 提交角色回调
    @Override
    public void onUpRole(final WeltaNiaState weltaniaState, final WeltaNiaRole role) {
        weltaniaRole = role;
        BRLogger.d("onUpRole...start...%s", BRJson.toJson(role));

        // SDK角色上报(无论是否成功都调用对应的接口)
        KyzhLib.pushRoleInfo(role.getRoleName(), role.getRoleId(), role.getRoleLevel(), role.getRolePower(), role.getServerId(), role.getServerName(), new GuestLoginListener() {
            @Override
            public void success() {
                // Both outcomes hand back the same role object received by onUpRole, so the caller
                // can tell which role the report was for.
                onUpRoleSuccess(role);
            }

            @Override
            public void error(String s) {
                onUpRoleFailure(role);
            }
        });
        BRLogger.d("onUpRole....end....");
    }

    // 支付回调
    @Override
    public void onPayment(final WeltaNiaPay weltaniaPay) {
        this.weltaniaPay = weltaniaPay;
        BRLogger.d("onPayment...start...%s", BRJson.toJson(this.weltaniaPay));

        // SDK支付实现(无论是否成功, 都调用对应的接口)
        int amount = BRUtils.fmtInt(weltaniaPay.getProductPrice()) / 100;

        // The amount sent is the price converted by BRUtils.fmtInt and divided by 100 with integer
        // division, so a value of 650 becomes 6; it goes to KyzhLib as a string, together with the
        // cached activity.
        KyzhLib.startPay(activity, weltaniaPay.getOrderNum(), weltaniaPay.getServerId(), String.valueOf(amount), weltaniaPay.getRoleId(), weltaniaPay.getOrderNum(), new PayListener() {
            @Override
            public void success(String s) {
                // Success and failure both report the original pay object, so the caller matches
                // the result by its own order data.
                onPaymentSuccess(weltaniaPay);
            }

            @Override
            public void error(String s) {
                onPaymentFailure(weltaniaPay);
            }
        });
        // Logs the raw price string as received, not the divided amount sent to KyzhLib.
        Log.i("onPayment..", weltaniaPay.getProductPrice());
        BRLogger.d("onPayment....end....");
    }

    // 退出登录回调
    @Override
    public void onLogout(WeltaNiaState weltaniaState) {
        BRLogger.d("onLogout...start...");

        // SDK登录退出(无论是否成功, 都调用对应的接口)
        KyzhLib.logOut(new LogoutListener() {
            @Override
            public void success() {
                Log.e("TAG", "success: ");
                onLogoutSuccess();
            }

            @Override
            public void error(String s) {
                onLogoutFailure();
            }
        });
        BRLogger.d("onLogout....end....");
    }

    // 退出游戏回调
    @Override
    public void onExit() {
        // No SDK exit call is made and no exit result is reported; the method only logs.
        BRLogger.d("onExit...start...");
        BRLogger.d("onExit....end....");
    }

    // 悬浮按钮回调
    @Override
    public void onFloating(boolean flag) {
        // The floating-button flag is only logged; nothing is shown or hidden.
        BRLogger.d("onFloating...start...%s", String.valueOf(flag));
    }

    /** 以下生命周期回调, 如果没特殊请不要处理. */

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Each BRLifecycleListener hook from here down only logs its arguments and leaves the
        // Activity untouched.
        BRLogger.d("onActivityCreated...start...%s...%s", activity, savedInstanceState);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        BRLogger.d("onActivityStarted...start...%s", activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        BRLogger.d("onActivityResumed...start...%s", activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        BRLogger.d("onActivityPaused...start...%s", activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        BRLogger.d("onActivityStopped...start...%s", activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        BRLogger.d("onActivitySaveInstanceState...start...%s...%s", activity, outState);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        BRLogger.d("onActivityDestroyed...start...%s", activity);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Arrays.toString writes out the contents of both arrays for the log line, not their
        // object references.
        BRLogger.d("onRequestPermissionsResult...start...%d...%s...%s", requestCode, Arrays.toString(permissions), Arrays.toString(grantResults));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BRLogger.d("onActivityResult...start...%d...%d...%s", requestCode, resultCode, data);
    }

    @Override
    public void onConfiguration(Configuration newConfig) {
        BRLogger.d("onConfiguration...start...%s", newConfig);
    }

    protected String fmtNull(String s) {
        // TextUtils.isEmpty is true for both null and an empty string, so either becomes "无",
        // while a value such as "abc" is returned unchanged.
        return TextUtils.isEmpty(s) ? "无" : s;
    }



}
