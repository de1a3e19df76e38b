/*
 * Sends the SDK's account requests: platform login, account and phone login, registration,
 * verification codes, binding, password reset and change, logout, third-party tokens, and status
 * lookups. Most methods follow one path. They take a timestamp, hash it with an app key into a
 * sign, and get a base map from getBaseParams or getBaseParamsWithOS for an action name. Then they
 * add their own fields, form-encode the map, POST it through callHttpRequestAndResponse, and parse
 * the JSON body with Utils.fromJson into a result bean. A few methods sign their own fields and go
 * through YJHttpUtils.httpGet or httpPost instead. The class has no fields, so calls share no
 * state here.
 */
package com.cyvera.game.sdk.net.service;

import android.text.TextUtils;

import com.cyvera.common.Log;
import com.cyvera.game.sdk.net.HttpCallResult;
import com.cyvera.game.sdk.net.HttpUtility;
import com.cyvera.game.sdk.net.model.BaseResultBean;
import com.cyvera.game.sdk.net.model.HistoryLoginResultBean;
import com.cyvera.game.sdk.net.model.LoginBaseResultBean;
import com.cyvera.game.sdk.net.model.LoginResultBean;
import com.cyvera.game.sdk.net.model.RealNameVerifiedResultBean;
import com.cyvera.game.sdk.net.model.RegisterResultBean;
import com.cyvera.game.sdk.net.model.UserStatusData;
import com.cyvera.game.sdk.net.utils.MD5;
import com.cyvera.game.sdk.utils.YJEncryptUtils;
import com.cyvera.game.sdk.utils.YJHttpUtils;
import com.cyvera.mobile.utils.Utils;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Timestamps are in seconds in getLoginPlatformFlag, sendPhoneCode and getBoundPhoneAccountList,
 * and in milliseconds in the other signed methods. Within each method the same value feeds both
 * the sign and the request.
 */
public class LoginService extends BaseService {


    /**
     * 从平台免登获取用户信息
     *
     * @param key     平台标志，同时参与签名
     * @param channelKey    当前渠道的key
     * @param imei    手机唯一标识码
     */
    public String getLoginPlatformFlag(int appid, String key, String agentid, String siteid, String channelKey, String version, String imei) {
        // Seconds; this one value is both signed and handed to getBaseParams.
        long time = System.currentTimeMillis() / 1000;

        // String.valueOf turns the expression into string concatenation from the start. With appid
        // 7 and time 1000 the signed text begins "71000", whereas appid + time would add
        // numerically to 1007.
        String sign = MD5.getMD5String(appid + String.valueOf(time) + key);
        Map<String, Object> params = getBaseParams(sign, time, "login");
        params.put("appid", appid);
        params.put("platform", key);
        params.put("agent_id", agentid);
        params.put("site_id", siteid);
        params.put("channelkey", channelKey);
        params.put("gameVersion", version);
        params.put("imei", imei);


        String content = YJHttpUtils.toUrlEncodedFormParams(params);

        Log.i("parameter : " + content);

        // Goes to BASE_PLATFORMSTATE, not BASE_URL, and the raw body is returned unparsed. A null
        // call result gives null rather than an exception.
        HttpCallResult callResult = callHttpRequestAndResponse(
                BASE_PLATFORMSTATE, "utf8",
                content, HttpUtility.HttpMethod.POST);

        return callResult == null ? null : callResult.result;
    }

    /**
     * 游戏账号登录
     * <p>
     * 密码长度为32时按已加密密码提交（type=2），否则按明文提交（type=1）
     */
    public LoginResultBean login(String username, String password, int appid, String key, String agentid, String siteid, String version) throws Exception {
        // Milliseconds; the sign is the key followed by the time.
        long time = System.currentTimeMillis();
        String sign = MD5.getMD5String(key + time);

        int type = 1;
        // Length is the only test, so a 32-character plain password is also sent as type 2. The
        // password must be non-null because length() is called on it.
        if (password.length() == 32) {
            type = 2;
        }

        Map<String, Object> params = getBaseParams(sign, time, "login");
        params.put("uname", username);
        params.put("pwd", password);
        params.put("uuid", encryptUDID());
        params.put("type", type);
        params.put("appid", appid);
        params.put("agentid", agentid);
        params.put("siteid", siteid);
        params.put("version", version);


        String content = YJHttpUtils.toUrlEncodedFormParams(params);

        HttpCallResult callResult = callHttpRequestAndResponse(BASE_URL,
                "utf8", content, HttpUtility.HttpMethod.POST);

        // Runs before the body is read, so any failure handling it performs happens before
        // parsing.
        transformsException(callResult);

        return Utils.fromJson(callResult.result,
                LoginResultBean.class);
    }

    /**
     * 常规注册
     *
     * @param deviceInfo 附加的注册参数
     * @param osVer 系统版本号
     */
    public RegisterResultBean register(String userName, String password, HashMap<String, String> deviceInfo, String key, String version, String agentid, String siteid, String osVer) throws Exception {
        long time = System.currentTimeMillis();
        String sign = MD5.getMD5String(key + time);

        // The overload that also takes osVer, with action "reg".
        Map<String, Object> params = getBaseParamsWithOS(sign, time, "reg", osVer);
        params.put("uname", userName);
        params.put("pwd", password);
        params.put("uuid", encryptUDID());
        params.put("reg_type", "1");
        params.put("gameVersion", version);
        params.put("agentid", agentid);
        params.put("siteid", siteid);
        // Added last, so a deviceInfo key matching an earlier one, such as "uuid", replaces that
        // earlier value.
        params.putAll(deviceInfo);


        String content = YJHttpUtils.toUrlEncodedFormParams(params);

        HttpCallResult callResult = callHttpRequestAndResponse(BASE_URL,
                "utf8", content, HttpUtility.HttpMethod.POST);
        transformsException(callResult);

        return Utils.fromJson(callResult.result,
                RegisterResultBean.class);
    }

    /**
     * 注册+登录（通过手机）
     *
     * @param phone     手机号码
     * @param appId     appid
     * @param appKey    appkey
     * @param sessionId sessionid
     * @param password  密码
     * @param code      验证码
     * @param osVer     android版本号
     * @param agentId   渠道id
     * @param placeId   placeid
     */
    public RegisterResultBean registerByPhone(String phone, int appId, String appKey,
                                              String sessionId, String password, String code,
                                              String osVer, String agentId, String placeId) throws Exception {
        long time = System.currentTimeMillis();
        String sign = MD5.getMD5String(appKey + time);

        // Sends the same fields as registerAndLoginByPhone; the two differ only in the action
        // name, here "reg_phone".
        Map<String, Object> params = getBaseParamsWithOS(sign, time, "reg_phone", osVer);
        params.put("uuid", encryptUDID());
        params.put("pwd", password);
        params.put("code", code);
        params.put("phpsessid", sessionId);
        params.put("appid", appId);
        params.put("phone", phone);
        params.put("agent_id", agentId);
        params.put("placeid", placeId);

        String content = YJHttpUtils.toUrlEncodedFormParams(params);

        HttpCallResult callResult = callHttpRequestAndResponse(BASE_URL, "utf8",
                content, HttpUtility.HttpMethod.POST);

        transformsException(callResult);

        return Utils.fromJson(callResult.result,
                RegisterResultBean.class);
    }


    /**
     * 获取注册验证码
     */
    public LoginBaseResultBean getRegisterVerificationCode(int appid, String key, String phone) throws Exception {
        long time = System.currentTimeMillis();
        String sign = MD5.getMD5String(key + time);

        Map<String, Object> params = getBaseParamsWithOS(sign, time, "get_reg_phone_code");
        params.put("phone", phone);
        params.put("appid", appid);
        params.put("uuid", encryptUDID());

        String content = YJHttpUtils.toUrlEncodedFormParams(params);

        HttpCallResult callResult = callHttpRequestAndResponse(BASE_URL, "utf8",
                content, HttpUtility.HttpMethod.POST);

        // No transformsException here. The caller gets the parsed bean (null when the call failed)
        // and judges success from its fields.
        LoginBaseResultBean bean = callResult == null ? null : Utils.fromJson(callResult.result, LoginBaseResultBean.class);
        // The server message is logged only when a bean was parsed; a failed call skips it and
        // returns null.
        if (bean != null) {
            Log.i(bean.msg);
        }
        return bean;
    }

    /**
     * 请求历史账号列表，结果过短时返回null
     */
    public HistoryLoginResultBean getHistoryAccount(int appid, String key, String channelKey, String devno,
                                                    String agentid, String siteid) throws Exception {

        // Checked before anything is built. An empty or null device id throws
        // IllegalArgumentException and no request is sent.
        if (TextUtils.isEmpty(RSAContext.shareContext().UDID)) {
            throw new IllegalArgumentException("设备id不能为空");
        }

        long time = System.currentTimeMillis();
        String sign = MD5.getMD5String(key + time);

        Map<String, Object> params = getBaseParamsWithOS(sign, time, "getuuid");
        params.put("uuid", encryptUDID());
        params.put("appid", appid);
        // The devno argument travels as "mtype".
        params.put("mtype", devno);
        params.put("site_id", siteid);
        params.put("agent_id", agentid);
        params.put("channelkey", channelKey);

        String content = YJHttpUtils.toUrlEncodedFormParams(params);

        HttpCallResult callResult = callHttpRequestAndResponse(BASE_URL,
                "utf8", content, HttpUtility.HttpMethod.POST);

        transformsException(callResult);

        // Bodies shorter than 10 characters, such as "[]" or "null", count as no history and give
        // null instead of a parsed bean, so callers must handle null.
        if (callResult.result != null && callResult.result.length() >= 10) {
            return Utils.fromJson(callResult.result, HistoryLoginResultBean.class);
        }

        return null;

    }


    /**
     * 绑定邮箱
     */
    public int bindMail(String key, String userName, String password, String email) throws Exception {
        long time = System.currentTimeMillis();
        String sign = MD5.getMD5String(key + time);

        Map<String, Object> params = getBaseParams(sign, time, "bindemail");
        params.put("uname", userName);
        params.put("pwd", password);
        params.put("email", email);

        String content = YJHttpUtils.toUrlEncodedFormParams(params);

        HttpCallResult callResult = callHttpRequestAndResponse(BASE_URL,
                "utf8", content, HttpUtility.HttpMethod.POST);

        transformsException(callResult);

        // The body is read as a bare integer, not JSON. A non-numeric or null body makes
        // Integer.parseInt throw NumberFormatException, which propagates to the caller.
        return Integer.parseInt(callResult.result);
    }


    /**
     * 绑定手机账号获取验证码
     */
    public LoginBaseResultBean bindPhoneCode(String account, int appid, String key, String phone, String sessionId) throws Exception {

        long time = System.currentTimeMillis();
        String sign = MD5.getMD5String(key + time);
        // Unlike bindPhone, this method skips transformsException. A failed call returns null, and
        // otherwise the caller reads success from the bean.
        Map<String, Object> params = getBaseParamsWithOS(sign, time, "bind_phone_code");
        params.put("uname", account);
        params.put("phone", phone);
        params.put("appid", appid);
        params.put("phpsessid", sessionId);
        String content = YJHttpUtils.toUrlEncodedFormParams(params);
        Log.i("bindphonecode : " + content);

        HttpCallResult callResult = callHttpRequestAndResponse(BASE_URL,
                "utf8", content, HttpUtility.HttpMethod.POST);
        Log.i("result.result : " + (callResult == null ? null : callResult.result));

        return callResult == null ? null : Utils.fromJson(callResult.result,
                LoginBaseResultBean.class);
    }

    /**
     * 绑定手机账号
     *
     * @param code 验证码
     */
    public LoginBaseResultBean bindPhone(int appid, String key, String code, String session_id) throws Exception {

        long time = System.currentTimeMillis();
        String sign = MD5.getMD5String(key + time);
        // Sends only the code, appid and session id; the account and phone are not repeated here.
        Map<String, Object> params = getBaseParamsWithOS(sign, time, "bind_phone");
        params.put("code", code);
        params.put("appid", appid);
        params.put("phpsessid", session_id);
        String content = YJHttpUtils.toUrlEncodedFormParams(params);

        HttpCallResult callResult = callHttpRequestAndResponse(BASE_URL,
                "utf8", content, HttpUtility.HttpMethod.POST);

        transformsException(callResult);

        return Utils.fromJson(callResult.result,
                LoginBaseResultBean.class);
    }

    /**
     * 找回密码
     */
    public LoginBaseResultBean findPassword(String userName, String password, int appid, String key, String session_id) throws Exception {
        long time = System.currentTimeMillis();
        String sign = MD5.getMD5String(key + time);

        // Only the new password is sent, as "newpwd", together with the session id and appid.
        Map<String, Object> params = getBaseParamsWithOS(sign, time, "getpwd_mobile_reset");
        params.put("uname", userName);
        params.put("newpwd", password);
        params.put("appid", appid);
        params.put("phpsessid", session_id);

        String content = YJHttpUtils.toUrlEncodedFormParams(params);

        HttpCallResult callResult = callHttpRequestAndResponse(BASE_URL,
                "utf8", content, HttpUtility.HttpMethod.POST);

        transformsException(callResult);

        return Utils.fromJson(callResult.result,
                LoginBaseResultBean.class);
    }

    /**
     * 找回密码获取验证码
     */
    public LoginBaseResultBean findPasswordCode(String userName, String phoneNumber, int appid, String key) throws Exception {
        long time = System.currentTimeMillis();
        String sign = MD5.getMD5String(key + time);

        Map<String, Object> params = getBaseParamsWithOS(sign, time, "getpwd_mobile_code");
        params.put("uname", userName);
        params.put("phone", phoneNumber);
        params.put("appid", appid);

        String content = YJHttpUtils.toUrlEncodedFormParams(params);

        HttpCallResult callResult = callHttpRequestAndResponse(BASE_URL,
                "utf8", content, HttpUtility.HttpMethod.POST);

        transformsException(callResult);

        return Utils.fromJson(callResult.result,
                LoginBaseResultBean.class);
    }

    /**
     * 找回密码和绑定手机输入验证码
     */
    public LoginBaseResultBean findPasswordCodeCheck(String userName, String phone, String code, int appid, String key, String session_id) throws Exception {
        long time = System.currentTimeMillis();
        String sign = MD5.getMD5String(key + time);

        // An empty or null userName selects "getpwd_mobile_check" and omits uname. A non-empty
        // one, for example "abc", selects "getpwd_mobile_check_back" and sends it.
        Map<String, Object> params = getBaseParamsWithOS(sign, time, TextUtils.isEmpty(userName) ? "getpwd_mobile_check" : "getpwd_mobile_check_back");
        if (!TextUtils.isEmpty(userName)) {
            params.put("uname", userName);
        }

        params.put("code", code);
        params.put("phone", phone);
        params.put("appid", appid);
        params.put("phpsessid", session_id);

        String content = YJHttpUtils.toUrlEncodedFormParams(params);

        HttpCallResult callResult = callHttpRequestAndResponse(BASE_URL,
                "utf8", content, HttpUtility.HttpMethod.POST);

        transformsException(callResult);

        return Utils.fromJson(callResult.result,
                LoginBaseResultBean.class);
    }


    /**
     * Posts action "unlogin" and returns only the ret field of the parsed body; msg and any other
     * fields are dropped.
     */
    public int logout(int appId, String appKey) throws Exception {
        long time = System.currentTimeMillis();
        String sign = MD5.getMD5String(appKey + time);
        Map<String, Object> params = getBaseParamsWithOS(sign, time, "unlogin");
        params.put("appid", appId);
        String content = YJHttpUtils.toUrlEncodedFormParams(params);
        HttpCallResult callResult = callHttpRequestAndResponse(BASE_URL,
                "utf8", content, HttpUtility.HttpMethod.POST);

        transformsException(callResult);
        return Utils.fromJson(callResult.result,
                LoginBaseResultBean.class).ret;
    }

    /**
     * 修改密码
     */
    public LoginBaseResultBean changePassword(String account, String oldpass, String newpass, int appId, String appKey, String sessionId)
            throws Exception {
        long time = System.currentTimeMillis();
        String sign = MD5.getMD5String(appKey + time);
        // The old password goes as "pwd" and the new one as "newpwd", matching the names used by
        // login and findPassword.
        Map<String, Object> params = getBaseParamsWithOS(sign, time, "password");
        params.put("uname", account);
        params.put("pwd", oldpass);
        params.put("newpwd", newpass);
        params.put("appid", appId);
        params.put("phpsessid", sessionId);
        String content = YJHttpUtils.toUrlEncodedFormParams(params);
        HttpCallResult callResult = callHttpRequestAndResponse(BASE_URL,
                "utf8", content, HttpUtility.HttpMethod.POST);

        transformsException(callResult);
        return Utils.fromJson(callResult.result, LoginBaseResultBean.class);
    }

    /**
     * 请求三方token
     *
     * @param sign 拼接在签名串末尾的密钥
     */
    public String requestToken(String appID, String channelID, String extension, String agent_info, String sdkVersionCode, String sign) {
        // Built by hand without getBaseParams. The sign argument is a secret appended to the
        // signed text and is never sent itself.
        Map<String, Object> params = new HashMap<>();
        params.put("appID", appID);
        params.put("channelID", channelID);
        params.put("extension", extension);
        params.put("sdkVersionCode", sdkVersionCode);

        // Pairs are joined with no separators. appID "10", channelID "3", extension "x" and sign
        // "k" give "appID=10channelID=3extension=xk". sdkVersionCode is sent but not signed.
        StringBuilder sb = new StringBuilder();
        sb.append("appID=").append(appID);
        sb.append("channelID=").append(channelID);
        // An empty extension is left out of the signed text but is still sent. agent_info is sent
        // only when both extension and agent_info are non-empty, and it is never signed.
        if (!TextUtils.isEmpty(extension)) {
            sb.append("extension=").append(extension);
            if (!TextUtils.isEmpty(agent_info)) {
                params.put("agent_info", agent_info);
            }
        }
        sb.append(sign);
        String md5 = YJEncryptUtils.md5(sb.toString()).toLowerCase();
        params.put("sign", md5);

        // Sent as a GET query, and the raw response string is returned.
        return YJHttpUtils.httpGet(TOKEN_URL, params);
    }

    /**
     * 三方自动登录
     */
    public String thirdPartyAutoLogin(int appID, String sign_key, int channelID, String imei) {
        Map<String, Object> params = new HashMap<>();
        params.put("appID", appID);
        params.put("channelID", channelID);
        // With appID 10 and channelID 3 the signed text is "appID=10channelID=3" followed by
        // sign_key.
        String sign = "appID=" + appID + "channelID=" + channelID + sign_key;
        String md5 = YJEncryptUtils.md5(sign).toLowerCase(Locale.getDefault());
        params.put("sign", md5);
        Log.d("autoLogin sign==" + md5);
        // Added after signing, so imei is not covered by the sign.
        params.put("imei", imei);
        return YJHttpUtils.httpGet(AUTO_LOGIN_URL, params);
    }

    /**
     * 发送手机验证码
     */
    public LoginBaseResultBean sendPhoneCode(String phone, int appId, String appKey) {
        String result;
        // Seconds. Uses getBaseParams without an OS version.
        long time = System.currentTimeMillis() / 1000;

        String sign = MD5.getMD5String(appKey + time);
        Map<String, Object> param = getBaseParams(sign, time, "changeMobile");
        param.put("phone", phone);
        param.put("appid", appId);

        // The map goes straight to httpPost without form-encoding or a transformsException step.
        // The string it returns is parsed as is.
        result = YJHttpUtils.httpPost(BASE_URL, param);

        return Utils.fromJson(result, LoginBaseResultBean.class);
    }

    /**
     * 获取手机历史账号列表
     */
    public HistoryLoginResultBean getBoundPhoneAccountList(String phone) {
        String result;

        long time = System.currentTimeMillis() / 1000;
        // Signed with SDK_KEY rather than an app key: phone, then time in seconds, then SDK_KEY.
        // Both time and sign are sent, so the signed time is the one carried.
        String sign = MD5.getMD5String(phone + time + SDK_KEY);

        Map<String, Object> param = new HashMap<>();
        param.put("phone", phone);
        param.put("time", time);
        param.put("sign", sign);

        result = YJHttpUtils.httpPost(BOUND_PHONE_ACCOUNT_URL, param);

        return Utils.fromJson(result, HistoryLoginResultBean.class);
    }


    /**
     * 获取用户实名认证状态
     *
     * @param gameId   游戏id
     * @param userName 用户名
     */
    public RealNameVerifiedResultBean getRealNameVerifiedState(int gameId, String userName) {
        String result;
        long time = System.currentTimeMillis();
        // Milliseconds. String.valueOf forces concatenation, as in getLoginPlatformFlag: gameId 7
        // and time 1000 sign "71000" plus SDK_KEY.
        String sign = MD5.getMD5String(gameId + String.valueOf(time) + SDK_KEY);
        Map<String, Object> param = new HashMap<>();
        param.put("game_id", gameId);
        param.put("user_name", userName);
        param.put("time", time);
        param.put("sign", sign);

        result = YJHttpUtils.httpPost(REALNAME_STATE_URL, param);

        return Utils.fromJson(result, RealNameVerifiedResultBean.class);
    }

    /**
     * 获取申请解绑手机验证码
     */
    public LoginBaseResultBean getApplyVerificationCode(int appid, String appKey, String phone, String account) throws Exception {
        long time = System.currentTimeMillis();
        String sign = MD5.getMD5String(appKey + time);

        Map<String, Object> params = getBaseParamsWithOS(sign, time, "get_code");

        params.put("phone", phone);
        params.put("appid", appid);
        params.put("uuid", encryptUDID());
        params.put("uname", account);

        String content = YJHttpUtils.toUrlEncodedFormParams(params);

        HttpCallResult callResult = callHttpRequestAndResponse(BASE_URL, "utf8", content, HttpUtility.HttpMethod.POST);

        // Handled like getRegisterVerificationCode: no transformsException, and a failed call
        // returns null.
        LoginBaseResultBean bean = callResult == null ? null : Utils.fromJson(callResult.result, LoginBaseResultBean.class);
        if (bean != null) {
            Log.i(bean.msg);
        }
        return bean;
    }

    /**
     * Sends the same fields as registerByPhone under action "login_phone_code", and also parses
     * the reply as RegisterResultBean.
     */
    public RegisterResultBean registerAndLoginByPhone(String phone, int appId, String appKey,
                                                    String sessionId, String password, String code,
                                                    String osVer, String agentId, String placeId) throws Exception {
        long time = System.currentTimeMillis();
        String sign = MD5.getMD5String(appKey + time);

        Map<String, Object> params = getBaseParamsWithOS(sign, time, "login_phone_code", osVer);
        params.put("uuid", encryptUDID());
        params.put("pwd", password);
        params.put("code", code);
        params.put("phpsessid", sessionId);
        params.put("appid", appId);
        params.put("phone", phone);
        params.put("agent_id", agentId);
        params.put("placeid", placeId);

        String content = YJHttpUtils.toUrlEncodedFormParams(params);

        HttpCallResult callResult = callHttpRequestAndResponse(BASE_URL, "utf8",
                content, HttpUtility.HttpMethod.POST);

        transformsException(callResult);

        return Utils.fromJson(callResult.result,
                RegisterResultBean.class);
    }


    /**
     * 获取手机登录验证码
     */
    public LoginBaseResultBean getLoginPhoneCode(int appid, String key, String phone) throws Exception {
        long time = System.currentTimeMillis();
        String sign = MD5.getMD5String(key + time);

        Map<String, Object> params = getBaseParamsWithOS(sign, time, "get_phone_login_code");
        params.put("phone", phone);
        params.put("appid", appid);
        params.put("uuid", encryptUDID());

        String content = YJHttpUtils.toUrlEncodedFormParams(params);

        HttpCallResult callResult = callHttpRequestAndResponse(BASE_URL, "utf8",
                content, HttpUtility.HttpMethod.POST);

        // A failed call gives null without transformsException; callers judge success from the
        // bean's fields.
        LoginBaseResultBean bean = callResult == null ? null : Utils.fromJson(callResult.result, LoginBaseResultBean.class);
        if (bean != null) {
            Log.i(bean.msg);
        }
        return bean;
    }

    /**
     * 获取用户状态
     */
    public BaseResultBean<UserStatusData> getUserStatus(int appid, String appkey, String userName) {
        long time = System.currentTimeMillis();
        // Milliseconds, signed as appkey then time. The map is built by hand, with game_id and
        // user_name, and posted to USER_STATUS_URL instead of BASE_URL.
        String sign = MD5.getMD5String(appkey + time);

        Map<String, Object> params = new HashMap<>();
        params.put("user_name", userName);
        params.put("game_id", appid);
        params.put("time", time);
        params.put("sign", sign);

        String content = YJHttpUtils.toUrlEncodedFormParams(params);

        HttpCallResult callResult = callHttpRequestAndResponse(USER_STATUS_URL, "utf8",
                content, HttpUtility.HttpMethod.POST);

        // The anonymous TypeToken keeps UserStatusData as the generic argument at runtime. Passing
        // BaseResultBean.class would leave data as a generic map. A failed call yields null.
        return callResult == null ? null : Utils.fromJson(callResult.result,
                new TypeToken<BaseResultBean<UserStatusData>>() {
                }.getType());
    }
}
