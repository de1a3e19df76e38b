/*
 * Connects the host game's channel hooks to JzUnionSDK. The constructor registers the object as a
 * lifecycle listener, so each Activity event it receives is passed to the matching JzUnionSDK
 * call. Login, role reporting, payment and logout turn the game's beans into SDK calls, and the
 * SDK's listener results come back through the inherited success and failure callbacks. Protocol,
 * init and exit make no SDK call and report success at once.
 */
package com.weltania.android.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.hx.android.bean.WeltaNiaPay;
import com.hx.android.bean.WeltaNiaRole;
import com.hx.android.bean.WeltaNiaState;
import com.hx.android.event.BRLifecycleListener;
import com.hx.android.platform.WeltaNiaChannel;
import com.hx.android.utils.BRJson;
import com.hx.android.utils.BRLogger;
import com.hx.android.utils.BRUtils;
import com.jiaozi.sdk.union.api.JzUnionSDK;
import com.jiaozi.sdk.union.api.OnLoginListener;
import com.jiaozi.sdk.union.api.OnPayListener;
import com.jiaozi.sdk.union.api.PayInfo;
import com.jiaozi.sdk.union.api.RoleInfo;

import java.util.Arrays;

public class BanMaGameChannel extends WeltaNiaChannel implements BRLifecycleListener {
    static final String TAG = "斑马游戏";
    static final String FLAG = "banmayouxi";
    private WeltaNiaRole weltaniaRole;
    private WeltaNiaPay weltaniaPay;

    public BanMaGameChannel() {
        // Without this registration none of the Activity callbacks below would be delivered, so
        // JzUnionSDK would never see onCreate, onResume or the permission and activity results.
        addOnLifecycleListener(this);
        BRLogger.d("WELTANIA.CHANNEL: %s", TAG);
    }

    @Override
    protected void setSdkCode(String channelSign, String sdkCode) {
        // Both arguments are ignored, so this channel always registers the same fixed channel sign
        // and SDK code.
        super.setSdkCode("banmayouxi", "banmayouxi_sdk");
    }

    /**
     * 不使用聚合sdk的协议界面，直接按同意结束协议流程
     */
    @Override
    public void onProtocol() {
        super.onProtocolEnd(true);
    }

    private void channelToast(String msg) {
      BRUtils.longToast(TAG + ":" + msg);
    }

    @Override
    public void onInit(WeltaNiaState initState) {
        BRLogger.d("onInit...start...");
        // No SDK initialisation call is made here. The only SDK setup in this class is the
        // onCreate call in onActivityCreated.
        onInitSuccess();
        BRLogger.d("onInit....end....");
    }

    /**
     * One listener is shared by every login call. On success the user id is read from the bundle
     * key "key_user_id", so a bundle without that key passes on null.
     */
    private final OnLoginListener mOnLoginListener = new OnLoginListener() {
        @Override
        public void onLoginSuccess(Bundle bundle) {
            String userId= bundle.getString("key_user_id");
            BanMaGameChannel.this.onLoginSuccess(userId);
        }
        @Override
        public void onLoginFailed(String message) {
            BanMaGameChannel.this.onLoginFailure(message);
        }
    };

    @Override
    public void onLogin(boolean hasFixed) {
        BRLogger.d("onLogin...start...%s", String.valueOf(hasFixed));
        // The SDK call gets the current Activity. hasFixed is only logged and does not change the
        // call.
        JzUnionSDK.login(getActivity(),mOnLoginListener);
        BRLogger.d("onLogin....end....");
    }

    /**
     * Null or empty strings become the placeholder "无", so each text field sent to JzUnionSDK has
     * a value; non-empty input such as "1001" passes through unchanged.
     */
    protected String fmtNull(String s) {
        return TextUtils.isEmpty(s) ? "无" : s;
    }

    /**
     * 角色上报--成功|失败
     */
    @Override
    public void onUpRole(WeltaNiaState upState, WeltaNiaRole weltaniaRole) {
        this.weltaniaRole = weltaniaRole;
        BRLogger.d("onUpRole...start...%s", BRJson.toJson(weltaniaRole));
        // -1 marks an event with no SDK type; create maps to 1, online to 2 and levelUp to 3, so a
        // levelUp event sends type 3.
        int roleType=-1;
        switch (weltaniaRole.getRoleEvent()) {
            case create:
                roleType=1;
                break;
            case online:
                roleType=2;
                break;
            case levelUp:
                roleType=3;
                break;
        }
        // Any other event is neither sent to the SDK nor acknowledged with onUpRoleSuccess, so the
        // caller gets no callback for it.
        if(roleType!=-1) {
            RoleInfo roleInfo=new RoleInfo();
            roleInfo.setRoleId(fmtNull(weltaniaRole.getRoleId()));
            roleInfo.setRoleName(fmtNull(weltaniaRole.getRoleName()));
            roleInfo.setRoleLevel(fmtNull(weltaniaRole.getRoleLevel()));
            roleInfo.setServerId(fmtNull(weltaniaRole.getServerId()));
            roleInfo.setServerName(fmtNull(weltaniaRole.getServerName()));
            roleInfo.setRolePower(""+BRUtils.fmtInt(weltaniaRole.getRolePower()));
            roleInfo.setType(roleType);
            JzUnionSDK.reportRoleInfo(roleInfo);
            // Success is reported right after the report call, without waiting for any SDK
            // confirmation.
            onUpRoleSuccess(weltaniaRole);
        }
        BRLogger.d("onUpRole....end....");
    }

    @Override
    public void onPayment(final WeltaNiaPay pay) {
        this.weltaniaPay = pay;
        BRLogger.d("onPayment...start...%s", BRJson.toJson(pay));
        PayInfo payInfo = new PayInfo();
        // The price from BRUtils.fmtInt is divided by 100 in integer arithmetic, so 600 becomes 6
        // and 650 also becomes 6.
        payInfo.setPrice(BRUtils.fmtInt(pay.getProductPrice())/100);
        // The game's order number fills both the order id and the ext field below.
        payInfo.setOrderId(fmtNull(pay.getOrderNum()));
        payInfo.setServerId(fmtNull(pay.getServerId()));
        payInfo.setServerName(fmtNull(pay.getServerName()));
        payInfo.setRoleId(fmtNull(pay.getRoleId()));
        payInfo.setRoleName(fmtNull(pay.getRoleName()));
        payInfo.setRoleLevel(fmtNull(pay.getRoleLevel()));
        payInfo.setExt(fmtNull(pay.getOrderNum()));
        payInfo.setRolePower(""+BRUtils.fmtInt(payInfo.getRolePower()));
        // The anonymous listener captures the final pay argument, so each result reports the order
        // that started it; a cancel triggers neither callback.
        JzUnionSDK.pay(getActivity(), payInfo, new OnPayListener()
        {
            //支付成功
            @Override
            public void onPaySuccess(Bundle bundle)
            {
                onPaymentSuccess(pay);
            }

            //支付失败
            @Override
            public void onPayFailed(String message)
            {
                onPaymentFailure(pay);
            }

            //取消支付
            @Override
            public void onPayCancel()
            {
            }
        });
        BRLogger.d("onPayment....end....");
    }

    @Override
    public void onLogout(WeltaNiaState logoutState) {
        BRLogger.d("onLogout...start...");
        // Only asks the SDK to log out. logoutState is not used, and no logout result is reported
        // here.
        JzUnionSDK.logout(getActivity());
        BRLogger.d("onLogout....end....");
    }

    @Override
    public void onExit() {
        BRLogger.d("onExit...start...");
        // Exit is reported successful at once, with no SDK exit step.
        onExitSuccess();
        BRLogger.d("onExit....end....");
    }

    @Override
    public void onFloating(boolean hasFixed) {
        // Only logs and does not call super.
        BRLogger.d("onFloating...start...%s", String.valueOf(hasFixed));
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        BRLogger.d("onActivityCreated...start...%s...%s", activity, bundle);
        // Each lifecycle hook passes the Activity it receives to the JzUnionSDK method for the
        // same stage.
        JzUnionSDK.onCreate(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        BRLogger.d("onActivityStarted...start...%s", activity);
        JzUnionSDK.onStart(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        BRLogger.d("onActivityResumed...start...%s", activity);
        JzUnionSDK.onResume(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        BRLogger.d("onActivityPaused...start...%s",activity);
        JzUnionSDK.onPause(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        BRLogger.d("onActivityStopped...start...%s",activity);
        JzUnionSDK.onStop(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        // Saved state is only logged; nothing is passed to the SDK at this stage.
        BRLogger.d("onActivitySaveInstanceState...start...%s...%s",activity,bundle);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        BRLogger.d("onActivityDestroyed...start...%s",activity);
        JzUnionSDK.onDestroy(activity);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        BRLogger.d("onRequestPermissionsResult...start...%d...%s...%s",requestCode,Arrays.toString(permissions),Arrays.toString(grantResults));

        // Permission and activity results arrive without an Activity argument, so they are
        // forwarded with getActivity() instead.
        JzUnionSDK.onRequestPermissionsResult(getActivity(),requestCode,permissions,grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BRLogger.d("onActivityResult...start...%d...%d...%s",requestCode,resultCode,data);
        JzUnionSDK.onActivityResult(getActivity(),requestCode,resultCode,data);
    }

    @Override
    public void onConfiguration(Configuration configuration) {
        BRLogger.d("onConfiguration...start...%s",configuration);
    }
}
