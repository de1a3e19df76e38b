/*
 * Stand-in for com.hx.android.core.WeltaNiaApi, the entry of the HanXing channel SDK (sign-in and
 * billing) that CXHanXingSDK calls; the SDK is not available here. Each call is answered on the main
 * thread through the BREventListener given to setEventListener:
 * - showProtocol opens the channel's protocol screen (WeltaNiaActivity): 同意 / 不同意 (or back)
 *   answer onProtocolEnd with success / failure;
 * - onInit succeeds once the protocol has been agreed in this process, else fails;
 * - onLogin opens the sign-in screen: the player types an account and taps 登录 (back cancels); the
 *   user's token is account + ":" + md5("hx:" + account), the form the stand-in server checks;
 * - onLogout succeeds when an account is signed in and signs it out, else fails;
 * - onUpRole succeeds; onPay takes no money: it shows a toast and answers cancel.
 * lastRole() and lastPay() are what the channel was handed last.
 */
package com.hx.android.core;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.hx.android.bean.WeltaNiaPay;
import com.hx.android.bean.WeltaNiaRole;
import com.hx.android.bean.WeltaNiaState;
import com.hx.android.bean.WeltaNiaUser;
import com.hx.android.event.BREventListener;

import java.security.MessageDigest;

public class WeltaNiaApi {

    private static final String TAG = "WeltaNiaApi";
    private static WeltaNiaApi instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private BREventListener listener;
    private boolean agreed;
    private WeltaNiaUser user;
    private WeltaNiaRole lastRole;
    private WeltaNiaPay lastPay;

    public static WeltaNiaApi getInstance() {
        if (instance == null) {
            instance = new WeltaNiaApi();
        }
        return instance;
    }

    public void setEventListener(BREventListener listener) {
        this.listener = listener;
    }

    public void showProtocol() {
        open(WeltaNiaActivity.PROTOCOL);
    }

    public void onInit() {
        final WeltaNiaState state = agreed ? state(WeltaNiaState.Code.success, "初始化成功")
                : state(WeltaNiaState.Code.failure, "未同意用户协议");
        main.post(() -> listener.onInitFinished(state));
    }

    public void onLogin() {
        open(WeltaNiaActivity.LOGIN);
    }

    public void onLogout() {
        final WeltaNiaState state = user != null ? state(WeltaNiaState.Code.success, "已退出登录")
                : state(WeltaNiaState.Code.failure, "未登录");
        user = null;
        main.post(() -> listener.onLogoutFinished(state));
    }

    public void onUpRole(final WeltaNiaRole role) {
        lastRole = role;
        Log.i(TAG, "onUpRole " + role);
        main.post(() -> listener.onUpRoleFinished(state(WeltaNiaState.Code.success, "上报成功"), role));
    }

    public void onPay(final WeltaNiaPay pay) {
        lastPay = pay;
        Log.i(TAG, "onPay " + pay);
        Toast.makeText(app(), "支付未完成：" + pay.getProductName() + " " + pay.getProductPrice() + "分", Toast.LENGTH_SHORT).show();
        main.post(() -> listener.onPayFinished(state(WeltaNiaState.Code.cancel, "支付已取消"), pay));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public WeltaNiaRole lastRole() {
        return lastRole;
    }

    public WeltaNiaPay lastPay() {
        return lastPay;
    }

    /** The protocol screen's answer. */
    void protocolEnd(boolean agree) {
        agreed = agree;
        listener.onProtocolEnd(agree ? state(WeltaNiaState.Code.success, "已同意")
                : state(WeltaNiaState.Code.failure, "未同意"));
    }

    /** The sign-in screen's answer: the account typed, or null when the player backed out. */
    void signIn(String account) {
        if (account == null) {
            listener.onLoginFinished(state(WeltaNiaState.Code.cancel, "取消登录"), null);
            return;
        }
        user = new WeltaNiaUser();
        user.setAccount(account);
        user.setToken(account + ":" + md5("hx:" + account));
        listener.onLoginFinished(state(WeltaNiaState.Code.success, "登录成功"), user);
    }

    private void open(String screen) {
        Context app = app();
        app.startActivity(new Intent(app, WeltaNiaActivity.class)
                .putExtra(WeltaNiaActivity.SCREEN, screen)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private static WeltaNiaState state(WeltaNiaState.Code code, String message) {
        Log.i(TAG, code + " " + message);
        return new WeltaNiaState(code, message);
    }

    /** The application, as a library that is not handed a context finds it. */
    private static Context app() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
