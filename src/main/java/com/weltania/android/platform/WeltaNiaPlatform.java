/*
 * Base for channel integrations. The constructor stores an SDK code and key, and with the default
 * code a channel name read from the package may replace it. Protected static helpers give
 * subclasses the current Activity and Application, lifecycle listener registration, HTTP calls, a
 * main-thread runner, params and manifest metadata. The public on... hooks either call into the ui
 * package or forward a state through b.a(). Two network helpers post identity data and proxied
 * requests to paths taken from c.o and c.n.
 */
package com.weltania.android.platform;

import android.app.Activity;
import android.app.Application;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.brplug.base64.Base64;
import com.brplug.okhttp3.Response;
import com.weltania.android.bean.WeltaNiaPay;
import com.weltania.android.bean.WeltaNiaRole;
import com.weltania.android.bean.WeltaNiaState;
import com.weltania.android.bean.WeltaNiaUser;
import com.weltania.android.core.a;
import com.weltania.android.core.b;
import com.weltania.android.core.c;
import com.weltania.android.data.BRLoginResult;
import com.weltania.android.data.WeltaNiaConfig;
import com.weltania.android.event.BRHttpListener;
import com.weltania.android.event.BRLifecycleListener;
import com.weltania.android.event.BRValueListener;
import com.weltania.android.ui.BRUIFloating;
import com.weltania.android.ui.i;
import com.weltania.android.ui.m;
import com.weltania.android.ui.q;
import com.weltania.android.utils.BRHashMap;
import com.weltania.android.utils.BRLogger;
import com.weltania.android.utils.BRShared;
import com.weltania.android.utils.BRUtils;

import java.util.Map;

import org.json.JSONObject;

public class WeltaNiaPlatform {

    public WeltaNiaPlatform(String sdkCode, String sdkKey) {
        // setSdkCode can be overridden and runs inside this constructor, so a subclass override
        // executes before that subclass's own field initialisers have run.
        setSdkCode(sdkCode, sdkKey);
    }

    public WeltaNiaPlatform() {
        this("yxchannelmain", "boRan");
    }


    /**
     * 使用默认渠道码"yxchannelmain"时，尝试通过walle读取渠道包中的渠道名，读取到则以其作为渠道码。
     */
    @Keep
    protected void setSdkCode(String sdkCode, String sdkKey) {
        // h and i get the code and key exactly as passed. Only the value given to f below may be
        // replaced. With the default code and a lookup that returns "abc", h gets "yxchannelmain"
        // and f gets "abc".
        c.a().h(sdkCode);
        c.a().i(sdkKey);
        if(TextUtils.equals(sdkCode, "yxchannelmain")) {
            int channel = WeltaNiaConfig.walleChannel;
            String realCode = BRUtils.b(WeltaNiaPlatform.getContext(), channel);
            // A null or empty lookup result keeps the code that was passed in.
            if(!TextUtils.isEmpty(realCode)) {
                sdkCode = realCode;
            }
        }
        c.a().f(sdkCode);
    }

    @Keep
    protected static Activity getActivity() {
        return a.b();
    }

    @Keep
    protected static Application getContext() {
        return b.b();
    }

    @Keep
    protected void addOnLifecycleListener(BRLifecycleListener listener) {
        a.a().a(listener);
    }

    @Keep
    protected void removeLifecycleListener(BRLifecycleListener listener) {
        a.a().b(listener);
    }

    /**
     * http:GET
     */
    @Keep
    protected static void httpGet(String url, BRHashMap params, BRHttpListener brHttpListener) {
        BRUtils.httpGet(url, params, brHttpListener);
    }

    /**
     * http:POST
     */
    @Keep
    protected static void httpPost(String url, BRHashMap params, BRHttpListener brHttpListener) {
        BRUtils.httpPost(url, params, brHttpListener);
    }

    @Keep
    protected static void onSendIdentify(String platformOpenId, String realName, String identify,
                                             String piCode, PiStatus piStatus, BRValueListener<Boolean> callback) {
        // All five values go in one POST. piStatus is sent as its numeric code, so
        // PiStatus.process sends 2.
        String url = c.o("/game/sdk/identify");
        BRHashMap params = new BRHashMap("platformOpenId", platformOpenId)
                .put("realName", realName)
                .put("identify", identify)
                .put("pi", piCode)
                .put("piStatus", piStatus.code);
        httpPost(url, params, new BRHttpListener() {
            @Override
            protected void onSuccess(Response response) throws Throwable {
                // checkSuccess reads the body and throws on a business error code, which reaches
                // onFailure (false); only an accepted identity gets true.
                checkSuccess(response);
                callback.onValue(true);
            }

            @Override
            protected void onFailure(Throwable error, String reason) {
                callback.onValue(false);
                BRLogger.w(error, reason);
            }
        });
    }

    @Keep
    protected static void onReqRedirect(String reqUrl,
                                        ReqMode reqMode,
                                        Map<String, String> reqHeaders,
                                        Map<String, String> reqData,
                                        BRValueListener<String> successCallback,
                                        BRValueListener<String> failureCallback){
        // An empty header or data map becomes an empty string. Each field is then Base64 encoded,
        // so the target url, headers and body all travel as encoded text.
        String headerString = BRUtils.isEmpty(reqHeaders) ? "" : new JSONObject(reqHeaders).toString();
        String dataString = BRUtils.isEmpty(reqData) ? "" : new JSONObject(reqData).toString();
        String url = c.n("/handle_request");
        BRHashMap params = new BRHashMap("url", Base64.encode(reqUrl))
                .put("headers", Base64.encode(headerString))
                .put("data", Base64.encode(dataString))
                .put("type", reqMode.mode);
        httpPost(url, params, new BRHttpListener() {
            @Override
            protected void onSuccess(Response response) throws Throwable {
                // urlResData is read from the object that checkSuccess(response).c() returns and
                // is Base64 decoded before it reaches successCallback. A business error thrown by
                // checkSuccess ends in failureCallback instead.
                String urlResData = Base64.decode(checkSuccess(response).c().getString("urlResData"));
                BRLogger.d(urlResData);
                successCallback.onValue(urlResData);
            }

            @Override
            protected void onFailure(Throwable error, String reason) {
                // The failure callback gets only the reason text; the Throwable is logged.
                failureCallback.onValue(reason);
                BRLogger.w(error, reason);
            }
        });
    }


    @Keep
    protected static void mainThread(BRUtils.Worker worker) {
        BRUtils.mainThread(worker);
    }

    @Keep
    protected <T> T getParams(String key, T def) {
        return c.b(key, def);
    }

    @Keep
    protected String getMetaData(String name, String def) {
        // Metadata is read against the Application from b.b(), the same object getContext returns,
        // so no Activity is needed.
        return BRUtils.getMetaData(b.b(), name, def);
    }

    @Keep
    public void onProtocol() {
        new q().a();
    }

    /**
     * 协议结束回调(深度融合)
     */
    @Deprecated
    @Keep
    public void onProtocolEnd(WeltaNiaState protocolState) {
        // Only a success state records true through BRShared. Every state, success or not, is
        // still forwarded unchanged.
        if(protocolState.getCode() == WeltaNiaState.Code.success) {
            BRShared.getInstance().a(true);
        }
        b.a().a(protocolState);
    }

    @Keep
    public void onProtocolEnd(boolean success) {
        // Each branch builds a fresh state and passes it to the same b.a().a call that the
        // deprecated overload uses. The BRShared flag is set only on success.
        if(success) {
            BRShared.getInstance().a(true);
            WeltaNiaState state = WeltaNiaState.a("");
            b.a().a(state);
        } else {
            WeltaNiaState state = WeltaNiaState.b("");
            b.a().a(state);
        }
    }

    /**
     * Empty by default, so nothing happens unless a subclass overrides it.
     */
    @Keep
    public void showSplash() {
    }

    @Keep
    public void onFloating(boolean hasFixed) {
        BRUIFloating.getInstance().a(hasFixed);
    }

    @Keep
    public void onInit(WeltaNiaState initState) {
        b.a().b(initState);
    }

    @Keep
    public void onLogin(boolean hasFixed) {
        // This overload takes only the flag. Results come back through the overload below, which
        // forwards a state and a user through b.a().
        m.a(hasFixed).a();
    }

    /**
     * 登录成功|失败
     */
    @Keep
    public void onLogin(WeltaNiaState loginState, WeltaNiaUser weltaNiaUser) {
        b.a().a(loginState, weltaNiaUser);
    }

    /**
     * Empty here, so registration does nothing unless a subclass overrides it.
     */
    @Keep
    public void onRegister(BRLoginResult loginResult) {

    }

    /**
     * 角色上报--成功|失败
     */
    @Keep
    public void onUpRole(WeltaNiaState upState, WeltaNiaRole weltaNiaRole) {
        b.a().a(upState, weltaNiaRole);
    }

    /**
     * 支付成功|失败
     */
    @Keep
    public void onPayment(WeltaNiaState payState, WeltaNiaPay payData) {
        b.a().a(payState, payData);
    }

    /**
     * 支付回调
     */
    @Keep
    public void onPayment(WeltaNiaPay payData) {
    }

    /**
     * 注销账号
     */
    @Keep
    public void onLogout(WeltaNiaState logoutState) {
        b.a().c(logoutState);
    }

    /**
     * 退出游戏(有界面)
     */
    @Keep
    public void onExit() {
        // Without a state, exit creates a new i. The overload below skips that and forwards its
        // state straight through b.a().d.
        new i().a();
    }

    /**
     * 退出游戏(无界面)
     */
    @Keep
    public void onExit(WeltaNiaState exitState) {
        b.a().d(exitState);
    }

    /**
     * Only code reaches the server, never the constant name, so changing a code changes the
     * request.
     */
    @Keep
    enum PiStatus {
        unknown(0),
        success(1),
        process(2),
        failure(3);
        int code;

        PiStatus(int code) {
            this.code = code;
        }
    }

    /**
     * mode is the text sent as the type parameter of onReqRedirect, and it matches each constant's
     * name exactly.
     */
    @Keep
    enum ReqMode {
        postJson("postJson"),
        postForm("postForm"),
        get("get");
        String mode;

        ReqMode(String mode) {
            this.mode = mode;
        }
    }
}
