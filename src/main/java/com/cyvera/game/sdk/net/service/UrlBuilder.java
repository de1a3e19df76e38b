/*
 * Builds URL strings for a login-skip page, the H5 game page and the user agreement page from the
 * inherited SDK_DOMAIN and H5_DOMAIN; no request is sent. Maps become query strings through
 * Utils.getUrlParamsByMap, except the agreement URL, which is formatted and signed by hand.
 */
package com.cyvera.game.sdk.net.service;

import android.text.TextUtils;

import com.cyvera.game.sdk.net.utils.MD5;
import com.cyvera.mobile.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * URL 构建器
 */
public class UrlBuilder extends BaseService {

    /**
     * 获取游戏免登录跳转的url
     */
    public String getGameLoginUrl(int appId, String version, String imei, String uid, String userName, String token) {

        // appId fills both "appid" and "logotype"; the token is sent as "sessionid".
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("uname", userName);
        params.put("appid", appId);
        params.put("sessionid", token);
        params.put("gameversion", version);
        params.put("logotype", appId);
        params.put("imei", imei);

        return SDK_DOMAIN + "/h5/login_skip.php?" + Utils.getUrlParamsByMap(params);
    }


    /**
     * 获取H5游戏的url
     */
    public String getH5WebUrl(int appid, String uid, String agentId, String siteId) {
        Map<String, Object> params = new HashMap<>();
        params.put("appid", appid);
        params.put("uid", uid);
        params.put("agent_id", agentId);
        params.put("site_id", siteId);
        params.put("os", "android");
        // H5_DOMAIN becomes part of the format string, and the query string replaces %s after
        // "/login.html?".
        return String.format(H5_DOMAIN + "/login.html?%s", Utils.getUrlParamsByMap(params));
    }

    /**
     * 获取注册用户协议Url
     */
    public String getRegisterAgreementUrl(int gameid, String version) {
        // Passes empty extra params, so the URL ends at the sign field.
        return this.getUserAgreementUrl(gameid, version, "");
    }

    /**
     * 根据游戏id和游戏版本获取用户协议，可追加额外参数
     */
    public String getUserAgreementUrl(int gameid, String version, String params) {
        // The sign is md5(gameid + version). For example, gameid 3 and version "1.2" hash "31.2".
        String sign = MD5.getMD5String(gameid + version);
        String url = String.format(SDK_DOMAIN + "/user_protocol.php?gameid=%s&gameversion=%s&sign=%s", gameid, version, sign);

        // Null or empty params return the base URL; "a=1" gets an "&" prefix, while "&a=1" is
        // appended as is.
        if (!TextUtils.isEmpty(params)) {
            if (params.startsWith("&"))
                return url + params;
            else
                return url + "&" + params;
        } else {
            return url;
        }
    }

}
