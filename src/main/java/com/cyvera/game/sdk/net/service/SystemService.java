/*
 * Sends the SDK's requests for app updates, service addresses, notices, gifts, quick registration,
 * device and role reporting, identity submission, activation and floating-window settings. Most
 * methods follow one path: take a timestamp, sign it with MD5, fill a parameter map (often seeded
 * by helpers inherited from BaseService), form-encode it, send it through
 * callHttpRequestAndResponse, run transformsException and parse the body with Utils.fromJson.
 * Methods declared with throws pass failures to the caller, while the notice, gift and game-info
 * readers print the exception and return null. A few calls skip that path and hand the raw map to
 * YJHttpUtils.httpGet or httpPost.
 */
package com.cyvera.game.sdk.net.service;

import android.content.Context;
import android.os.Build;

import com.cyvera.common.CommonUtils;
import com.cyvera.common.Log;
import com.cyvera.game.sdk.net.HttpCallResult;
import com.cyvera.game.sdk.net.HttpUtility;
import com.cyvera.game.sdk.net.model.AlreadyReadResultBean;
import com.cyvera.game.sdk.net.model.AnnouncementInfoBean;
import com.cyvera.game.sdk.net.model.BaseResultBean;
import com.cyvera.game.sdk.net.model.FastRegResultBean;
import com.cyvera.game.sdk.net.model.FloatWinInfoData;
import com.cyvera.game.sdk.net.model.GameInfoData;
import com.cyvera.game.sdk.net.model.GiftCodeResultBean;
import com.cyvera.game.sdk.net.model.GiftInfo;
import com.cyvera.game.sdk.net.model.HideFloatWinResultBean;
import com.cyvera.game.sdk.net.model.KfAddressResultBean;
import com.cyvera.game.sdk.net.model.MessageInfo;
import com.cyvera.game.sdk.net.model.ReportIsPayResultBean;
import com.cyvera.game.sdk.net.model.ReportLevelResultBean;
import com.cyvera.game.sdk.net.model.YJNewAppVersionInfoBean;
import com.cyvera.game.sdk.net.utils.MD5;
import com.cyvera.game.sdk.utils.YJEncryptUtils;
import com.cyvera.game.sdk.utils.YJHttpUtils;
import com.cyvera.mobile.utils.Utils;
import com.cyvera.mobile.utils.YJSharePreferences;
import com.google.gson.reflect.TypeToken;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SystemService extends BaseService {
    /**
     * Secret appended to the device imei when signing uploadBaseInfo requests; no other method
     * here reads it.
     */
    private static final String UPLOAD_KEY = "YOUR_UPLOAD_KEY";
    /**
     * Prefix hashed together with the millisecond time in getReportLevel; no other method here
     * reads it.
     */
    private static final String REPORT_KEY = "YOUR_REPORT_KEY";

    /**
     * 检查app更新
     */
    public YJNewAppVersionInfoBean checkAppUpdate(int gameId, String version_name, String imei) throws Exception {
        // 安全验证字段：md5(version_name+time+gameId)
        long time = System.currentTimeMillis();
        // The timestamp here is in milliseconds, unlike the second-based calls below. For example,
        // version "1.0", time 42 and gameId 7 sign the string "1.0427". The sign and the "time"
        // field must use the same value.
        String sign = MD5.getMD5String(version_name + time + gameId);

        // The map is built directly rather than from a base-params helper, so only these five
        // fields are sent.
        Map<String, Object> params = new HashMap<>();
        params.put("sign", sign);
        params.put("time", time);
        params.put("game_id", gameId);
        params.put("version", version_name);
        params.put("imei", imei);

        String param = YJHttpUtils.toUrlEncodedFormParams(params);
        HttpCallResult result = callHttpRequestAndResponse(UPDATE_URL, "utf8", param, HttpUtility.HttpMethod.POST);

        // Unlike the other parsed calls in this class, no transformsException step runs before
        // parsing.
        Log.d("checkAppUpdate result --->" + result.result);
        return Utils.fromJson(result.result, YJNewAppVersionInfoBean.class);
    }

    /**
     * 获取KefuUrl
     */
    public KfAddressResultBean getKfAddress(int gameId, String gameName, String username, String roleId, String roleName, String serverName) throws Exception {
        // The time is in seconds. The sign is gameId, then the seconds, then SDK_KEY, joined as a
        // string.
        long time = System.currentTimeMillis() / 1000;
        String sign = MD5.getMD5String(gameId + String.valueOf(time) + SDK_KEY);

        Map<String, Object> params = new HashMap<>();
        params.put("gameid", gameId);
        params.put("gameName", gameName);
        params.put("userName", username);
        params.put("roleId", roleId);
        params.put("roleName", roleName);
        params.put("serverName", serverName);
        params.put("sign", sign);
        params.put("time", time);

        String param = YJHttpUtils.toUrlEncodedFormParams(params);
        HttpCallResult result = callHttpRequestAndResponse(KF_ADDRESS_URL, "utf8", param, HttpUtility.HttpMethod.POST);

        // The check runs before parsing; any exception it or fromJson throws leaves through the
        // method's throws clause.
        transformsException(result);
        return Utils.fromJson(result.result, KfAddressResultBean.class);
    }

    /**
     * 更新消息已读列表
     *
     * @param appId      应用ID
     * @param session    session
     * @param imei       imei
     * @param sPhpSessId phpSessId
     * @param noticeId   公告id
     * @param userName    用户名
     * @param sUserId    用户id
     */
    public AlreadyReadResultBean updateMsgReadState(int appId, String session, String imei, String sPhpSessId, String noticeId, String userName, String sUserId) {
        // Millisecond time; the validation is md5(session + time). For example, session "ab" and
        // time 1000 hash "ab1000". The same time goes into the base params, so the two values
        // match.
        long time = System.currentTimeMillis();
        String validation = MD5.getMD5String(session + time);

        // The third argument names the server action ("notice_read"); the other notice and gift
        // calls differ mainly by this value and a few extra fields.
        Map<String, Object> params = getBaseParamsWithOS(validation, time, "notice_read");
        params.put("from", "u8");
        params.put("appid", appId);
        params.put("device_id", imei);
        params.put("notice_id", noticeId);
        params.put("phpsessid", sPhpSessId);
        params.put("username", userName);
        params.put("userid", sUserId);

        String requestData = YJHttpUtils.toUrlEncodedFormParams(params);
        HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8", requestData, HttpUtility.HttpMethod.GET);

        // Any exception from the check or from parsing is printed and turned into a null result,
        // so callers must test for null.
        try {
            transformsException(result);
            return Utils.fromJson(result.result, AlreadyReadResultBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取公告信息
     *
     * @param gameId       应用ID
     * @param session    session
     * @param imei       imei
     * @param sPhpSessId phpSessId
     * @param userName   用户名
     * @param sUserId    用户id
     * @return 公告信息
     */
    public BaseResultBean<List<MessageInfo>> getMsgInfo(int gameId, String session, String imei, String sPhpSessId, String userName, String sUserId) {
        // Signed the same way as updateMsgReadState: md5(session + millisecond time), with the
        // same time passed to the base params.
        long time = System.currentTimeMillis();
        String validation = MD5.getMD5String(session + time);

        Map<String, Object> params = getBaseParamsWithOS(validation, time, "notice");
        params.put("from", "u8");
        params.put("appid", gameId);
        params.put("device_id", imei);
        params.put("phpsessid", sPhpSessId);
        params.put("username", userName);
        params.put("userid", sUserId);

        String requestData = YJHttpUtils.toUrlEncodedFormParams(params);
        HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8", requestData, HttpUtility.HttpMethod.GET);

        try {
            transformsException(result);
            // The anonymous TypeToken subclass carries the full generic type
            // BaseResultBean<List<MessageInfo>>, so the parser can build the list elements as
            // MessageInfo.
            return Utils.fromJson(result.result, new TypeToken<BaseResultBean<List<MessageInfo>>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public BaseResultBean<GameInfoData> getGameInfo(int gameId, String sPhpSessId) throws Exception {
        // Passes an empty action, unlike getFloatWinData, which passes "floatwin_info"; game_id is
        // added on top of the helper's map.
        Map<String, Object> params = getGameIndexParams(sPhpSessId, "");
        params.put("game_id", gameId);

        String requestData = YJHttpUtils.toUrlEncodedFormParams(params);
        HttpCallResult result = callHttpRequestAndResponse(GAME_INDEX_URL, "utf8", requestData, HttpUtility.HttpMethod.GET);
        // Failures after the request is sent are printed and give null, even though the method
        // also declares throws Exception.
        try {
            transformsException(result);
            return Utils.fromJson(result.result, new TypeToken<BaseResultBean<GameInfoData>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public BaseResultBean<List<GiftInfo>> getGiftInfo(int gameId, String session, String imei, String sPhpSessId, String userName, String sUserId) {
        long time = System.currentTimeMillis();
        String validation = MD5.getMD5String(session + time);

        // This list request uses action "gamecode"; getGiftCodeData differs by using
        // "get_gamecode" and an extra "hd" field.
        Map<String, Object> params = getBaseParamsWithOS(validation, time, "gamecode");
        params.put("from", "u8");
        params.put("appid", gameId);
        params.put("device_id", imei);
        params.put("phpsessid", sPhpSessId);
        params.put("username", userName);
        params.put("userid", sUserId);

        String param = YJHttpUtils.toUrlEncodedFormParams(params);
        HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8", param, HttpUtility.HttpMethod.GET);

        try {
            transformsException(result);
            return Utils.fromJson(result.result, new TypeToken<BaseResultBean<List<GiftInfo>>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public GiftCodeResultBean getGiftCodeData(int gameId, String session, String imei, String hd, String sPhpSessId, String userName, String sUserId) {
        long time = System.currentTimeMillis();
        String validation = MD5.getMD5String(session + time);

        // Same millisecond signing as the list call; the value of hd is passed through from the
        // caller unchanged.
        Map<String, Object> params = getBaseParamsWithOS(validation, time, "get_gamecode");
        params.put("from", "u8");
        params.put("appid", gameId);
        params.put("device_id", imei);
        params.put("hd", hd);
        params.put("phpsessid", sPhpSessId);
        params.put("username", userName);
        params.put("userid", sUserId);

        String requestData = YJHttpUtils.toUrlEncodedFormParams(params);
        HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8", requestData, HttpUtility.HttpMethod.GET);
        // Any exception from the check or from parsing is printed and null is returned.
        try {
            transformsException(result);
            return Utils.fromJson(result.result, GiftCodeResultBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public FastRegResultBean getRandomAccount(String session, HashMap<String, String> deviceInfo, String aesSession) throws Exception {
        // Millisecond time; authSign is md5(session + time), and the same time goes to the base
        // params.
        long time = System.currentTimeMillis();
        String authSign = MD5.getMD5String(session + time);

        // This overload also takes aesSession; unlike the notice calls, no "from" or user fields
        // are added.
        Map<String, Object> params = getBaseParamsWithOS(authSign, time, "fastreg", aesSession);
        params.put("reg_type", 1);
        params.put("uuid", encryptUDID());
        // putAll runs last, so any deviceInfo key equal to an earlier key, such as "uuid" or
        // "reg_type", replaces that value.
        params.putAll(deviceInfo);
        String requestData = YJHttpUtils.toUrlEncodedFormParams(params);

        HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8", requestData, HttpUtility.HttpMethod.POST);

        transformsException(result);
        return Utils.fromJson(result.result, FastRegResultBean.class);
    }

    public int uploadBaseInfo(HashMap<String, String> deviceInfo, String session) throws Exception {
        // If deviceInfo has no "imei" entry, get returns null and the hashed text starts with
        // "null".
        String sign = MD5.getMD5String(deviceInfo.get("imei") + UPLOAD_KEY);

        // No time field is sent, so the sign depends only on imei and UPLOAD_KEY and is the same
        // on every call.
        Map<String, Object> params = new HashMap<>();
        params.put("sign", sign);
        params.put("do", "device");
        params.put("uuid", encryptUDID());
        params.put("phpsessid", session);
        // deviceInfo is merged last and can override "sign", "do", "uuid" or "phpsessid".
        params.putAll(deviceInfo);

        String requestData = YJHttpUtils.toUrlEncodedFormParams(params);
        HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8", requestData, HttpUtility.HttpMethod.POST);

        transformsException(result);
        // The body must be plain integer text; anything else makes Integer.parseInt throw
        // NumberFormatException to the caller.
        return Integer.parseInt(result.result);
    }

    public void uploadDataToServer(int dataType, int appId, String token, String serverId, String serverName, String uid, String roleId, String roleName, int roleLevel, String amount, String gameVersion) {
        long time = System.currentTimeMillis() / 1000;
        // Seconds-based sign of md5(appId + time + token). For example, appId 5, time 1000 and
        // token "t" hash "51000t". The token is also sent as "mtype".
        String sign = MD5.getMD5String(appId + String.valueOf(time) + token);

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("sign", sign);
        params.put("time", time);
        params.put("dataType", dataType);
        params.put("appid", appId);
        params.put("mtype", token);
        params.put("serverID", serverId);
        params.put("serverName", serverName);
        params.put("userid", uid);
        params.put("roleID", roleId);
        params.put("roleName", roleName);
        params.put("roleLevel", roleLevel);
        params.put("moneyNum", amount);
        params.put("game_version", gameVersion);

        String requestData = YJHttpUtils.toUrlEncodedFormParams(params);
        // The returned result is discarded, so the caller gets no status from this upload.
        callHttpRequestAndResponse(BASE_DATAUP_URL, "utf8", requestData, HttpUtility.HttpMethod.POST);
    }

    public BaseResultBean fcm(int appId, String session, String truename, String idcard, String aesSession) throws Exception {
        // Seconds-based time; the sign is md5(session + time), sent through getBaseParams, the
        // variant without the OS argument.
        long time = System.currentTimeMillis() / 1000;
        String sign = MD5.getMD5String(session + time);

        Map<String, Object> params = getBaseParams(sign, time, "setFcm");
        params.put("idcard", idcard);
        params.put("truename", truename);
        params.put("appid", appId);
        // phpsessid carries aesSession, while session only feeds the sign.
        params.put("phpsessid", aesSession);

        String requestData = YJHttpUtils.toUrlEncodedFormParams(params);
        HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8", requestData, HttpUtility.HttpMethod.POST);

        transformsException(result);
        return Utils.fromJson(result.result, BaseResultBean.class);
    }

    public void activateGame(Context context, String uid, String serverId, int gameId, String gameVersion, String csplaceid, String channelKey) {
        // These three checks only log; the request is still built and sent with whatever values
        // were given.
        if (gameId == 0) {
            Log.d("不存在gid");
        }
        if (serverId == null || "0".equals(serverId) || "".equals(serverId)) {
            Log.d("不存在sid");
        }
        if (uid == null || "0".equals(uid) || "".equals(uid)) {
            Log.d("不存在uid");
        }

        Map<String, Object> params = new HashMap<>();
        // The app's package name is sent as "ref".
        params.put("ref", context.getPackageName());
        params.put("uid", uid);
        params.put("gid", gameId);
        params.put("aid", "");
        params.put("sid", serverId);
        params.put("rand", "");
        params.put("type", "");
        params.put("step", "3");
        params.put("adagent", "2");
        params.put("android_version", Build.VERSION.RELEASE);
        params.put("kernel_version", Utils.getKernelVersion());
        params.put("battery", CommonUtils.getBattery(context));
        params.put("game_version", gameVersion);
        params.put("cplaceid", csplaceid);
        params.put("model", Build.MODEL);
        // 以秒为单位的时间戳
        params.put("t", String.valueOf(System.currentTimeMillis()).substring(0, 10));
        params.put("channelkey", channelKey);

        // The "no" flag is written only when no flag exists for this gameId, so a stored "yes" is
        // never reset. The key is per game, for example "cyvera_flag12".
        if ("NULL".equals(YJSharePreferences.get(context, "cyvera_activate_xml", "cyvera_flag" + gameId, "NULL"))) {
            YJSharePreferences.save(context, "cyvera_activate_xml", "cyvera_flag" + gameId, "no");
        }

        String requestData = YJHttpUtils.toUrlEncodedFormParams(params);
        HttpCallResult result = callHttpRequestAndResponse(TJ_URL, "utf8", requestData, HttpUtility.HttpMethod.GET);

        // 判断app是否激活
        if (result.state == HttpURLConnection.HTTP_OK) {
            // The flag becomes "yes" only on HTTP 200; any other status leaves the stored "no" or
            // earlier "yes" in place.
            YJSharePreferences.save(context, "cyvera_activate_xml", "cyvera_flag" + gameId, "yes");
        }
    }

    public HideFloatWinResultBean getHideWin(int gameId, String gameVersion) {
        // An empty version falls back to "1.0.0": "" sends game_version=1.0.0, while "2.3" is sent
        // as is.
        String version = gameVersion.equals("") ? "1.0.0" : gameVersion;

        Map<String, Object> params = new HashMap<>();
        params.put("appid", gameId);
        params.put("game_version", version);

        // Bypasses callHttpRequestAndResponse and transformsException; the raw body goes straight
        // to the parser.
        String data = YJHttpUtils.httpGet(HIDE_FLOAT_URL, params);
        return Utils.fromJson(data, HideFloatWinResultBean.class);
    }

    public BaseResultBean<FloatWinInfoData> getFloatWinData(int gameId, String sPhpSessId) {
        // Action "floatwin_info", where getGameInfo passes an empty action to the same helper and
        // URL.
        Map<String, Object> params = getGameIndexParams(sPhpSessId, "floatwin_info");
        params.put("game_id", gameId);

        String requestData = YJHttpUtils.toUrlEncodedFormParams(params);
        HttpCallResult result = callHttpRequestAndResponse(GAME_INDEX_URL, "utf8", requestData, HttpUtility.HttpMethod.GET);

        // Any exception from the check or from parsing is printed and null is returned.
        try {
            transformsException(result);
            return Utils.fromJson(result.result, new TypeToken<BaseResultBean<FloatWinInfoData>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public ReportLevelResultBean getReportLevel(int gameId, String channelId, String loginAccount, String imei, int level) {
        long time = System.currentTimeMillis();
        // The sign text is REPORT_KEY followed by the millisecond time and is hashed with
        // YJEncryptUtils.md5 rather than MD5. For example, time 42 hashes REPORT_KEY + "42".
        String sign = REPORT_KEY + time;

        Map<String, Object> params = new HashMap<>();
        params.put("game_id", gameId);
        params.put("imei", imei);
        params.put("agent_id", channelId);
        params.put("user_name", loginAccount);
        params.put("sign", YJEncryptUtils.md5(sign));
        params.put("time", time);
        // The level argument is sent under the key "money".
        params.put("money", level);

        String data = YJHttpUtils.httpGet(REPORT_LEVEL_INFO_URL, params);
        return Utils.fromJson(data, ReportLevelResultBean.class);
    }

    public ReportIsPayResultBean getReportPayLevel(int gameId, String channelId, String siteId, String regTime) {
        // No time or sign field; these four values are sent as a POST through YJHttpUtils.
        Map<String, Object> params = new HashMap<>();
        params.put("game_id", gameId);
        params.put("agent_id", channelId);
        params.put("site_id", siteId);
        params.put("reg_time", regTime);

        String data = YJHttpUtils.httpPost(REPORT_PAY_INFO_URL, params);
        return Utils.fromJson(data, ReportIsPayResultBean.class);
    }

    /**
     * 返回公告数据
     */
    public AnnouncementInfoBean getAnnouncement(int gameId, int type, String value) {
        HashMap<String, Object> params = new HashMap<>();
        // Time is kept as a String of seconds, so the sign and the "time" field share exactly the
        // same text.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        // The sign is md5(gameId + time + SDK_KEY), the same layout as getKfAddress.
        String sign = MD5.getMD5String(gameId + time + SDK_KEY);
        params.put("sign", sign);
        params.put("time", time);
        params.put("type", type);
        // Type 1 sends the value as "imei"; any other type, for example 2 with "bob", sends
        // user_name=bob.
        params.put((type == 1 ? "imei" : "user_name"), value);
        params.put("game_id", gameId);
        // Posted through YJHttpUtils with no transformsException step before parsing.
        String data = YJHttpUtils.httpPost(GET_ANNOUNCEMENT_URL, params);
        return Utils.fromJson(data, AnnouncementInfoBean.class);
    }
}
