/*
 * Sends real-name requests under three actions. "nppa_verify" carries a real name and ID card
 * number, "nppa_query" sends only the user, and "nppa_upload" adds a session id, uuid and type.
 * Each request starts from getSignParams, which sets the action, game id, user name, a seconds
 * timestamp and an MD5 sign. The map is then form-encoded, posted to USER_STATUS_URL, and parsed
 * as BaseResultBean<String>.
 */
package com.cyvera.game.sdk.net.service;

import com.cyvera.game.sdk.net.HttpCallResult;
import com.cyvera.game.sdk.net.HttpUtility;
import com.cyvera.game.sdk.net.model.BaseResultBean;
import com.cyvera.game.sdk.net.utils.MD5;
import com.cyvera.game.sdk.utils.YJHttpUtils;
import com.cyvera.mobile.utils.Utils;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class NppaService extends BaseService {

    public BaseResultBean reqNppaVerify(int gameId, String user_name, String truename, String idCard) {

        Map<String, Object> params = getSignParams(gameId, user_name, "nppa_verify");
        params.put("truename", truename);
        params.put("idcard", idCard);

        String content = YJHttpUtils.toUrlEncodedFormParams(params);

        HttpCallResult callResult = callHttpRequestAndResponse(USER_STATUS_URL, "utf8",
                content, HttpUtility.HttpMethod.POST);

        // The TypeToken keeps String as data's type at parse time; the raw BaseResultBean return
        // type hides it from callers.
        return Utils.fromJson(callResult.result,
                new TypeToken<BaseResultBean<String>>() {
                }.getType());
    }


    public BaseResultBean reqNppaQuery(int gameId, String user_name) {

        Map<String, Object> params = getSignParams(gameId, user_name, "nppa_query");

        String content = YJHttpUtils.toUrlEncodedFormParams(params);

        HttpCallResult callResult = callHttpRequestAndResponse(USER_STATUS_URL, "utf8",
                content, HttpUtility.HttpMethod.POST);

        return Utils.fromJson(callResult.result,
                new TypeToken<BaseResultBean<String>>() {
                }.getType());
    }

    public BaseResultBean reqNppaSubmit(int gameId, String user_name, String session_id, String uuid, int type) {

        Map<String, Object> params = getSignParams(gameId, user_name, "nppa_upload");
        params.put("session_id", session_id);
        params.put("uuid", uuid);
        params.put("type", type);

        String content = YJHttpUtils.toUrlEncodedFormParams(params);

        HttpCallResult callResult = callHttpRequestAndResponse(USER_STATUS_URL, "utf8",
                content, HttpUtility.HttpMethod.POST);

        return Utils.fromJson(callResult.result,
                new TypeToken<BaseResultBean<String>>() {
                }.getType());
    }

    /**
     * 获取签名的参数
     * @param gameId 游戏id
     * @param user_name 用户名
     * @param action    接口
     */
    private Map<String, Object> getSignParams(int gameId, String user_name, String action){
        long time = System.currentTimeMillis() / 1000;
        // Concatenation begins at gameId + user_name, so gameId 5, user "u" and time 100 sign
        // "5u100" followed by SDK_KEY. The time is in seconds and is sent alongside the sign.
        String sign = MD5.getMD5String(gameId + user_name + time + SDK_KEY);

        Map<String, Object> params = new HashMap<>();
        params.put("action", action);
        params.put("game_id", gameId);
        params.put("user_name", user_name);
        params.put("time", time);
        params.put("sign", sign);
        return params;
    }
}
