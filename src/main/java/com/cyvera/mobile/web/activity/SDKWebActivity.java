/*
 * Web Activity that loads a page passed in the intent and adds user, role and session data to its
 * query string. onCreated reads the target URL, the close-button flag and a set of account fields
 * from the intent extras. parseUrl later merges those fields into the parameters of the URL that
 * getDefaultUri chooses, and getDefaultUri prefers the intent URL over the superclass default. The
 * keys read here match the ones H5Activity.getWebExtras writes, so pages opened from the game
 * receive the logged-in user.
 */
package com.cyvera.mobile.web.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.cyvera.common.StringUtils;
import com.cyvera.mobile.utils.Utils;

import java.util.Map;

/**
 * H5混合模式
 */
@SuppressWarnings("unused")
public class SDKWebActivity extends SchemeActivity {

    /**
     * 要加载的url
     */
    public static final String SDK_LOAD_URL = "SDKWebActivity.url";
    // 是否显示关闭按钮, 默认是
    public static final String SDK_SHOW_CLOSE = "SDKWebActivity.close";

    private String loadUrl;
    private String userName;
    private String user_Id;
    private String session;
    private String serverId;
    private String roleId;
    private String roleName;
    private String sign;
    private long time;
    private int channel;
    private String agentId;
    private String siteId;
    private String userId;
    private String uuid;
    private String pfCode;
    private String account;


    @Override
    protected void onCreated(Bundle savedInstanceState) {
        super.onCreated(savedInstanceState);
        Intent intent = getIntent();
        loadUrl = intent.getStringExtra(SDK_LOAD_URL);
        // The close button shows unless the caller passes false; the URL's sdk_web_close parameter
        // can override this later in parseUrl.
        setCloseVisible(intent.getBooleanExtra(SDK_SHOW_CLOSE, true));
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // gameId keeps its current value when the extras have no game_id.
            gameId = bundle.getInt("game_id", gameId);
            userName = bundle.getString("user_name","");
            user_Id = bundle.getString("user_id", "");
            session = bundle.getString("sdk_session", "");
            serverId = bundle.getString("server_id", "");
            roleId = bundle.getString("role_id", "");
            roleName = bundle.getString("role_name", "");
            sign = bundle.getString("sign", "");
            time = bundle.getLong("time", 0);
            channel = bundle.getInt("channelID", 0);
            agentId = bundle.getString("agent_id", "");
            siteId = bundle.getString("site_id", "");
            userId = bundle.getString("userID", "");
            uuid = bundle.getString("uuid", "");
            pfCode = bundle.getString("pf_code", "");
            account = bundle.getString("account", "");
        }
    }

    @Override
    protected String parseUrl() {
        String url = super.parseUrl();
        Map<String, Object> params = Utils.getParamsMapByUrl(getQuery());
        // Only a value of 1 turns the close button on; any other value turns it off, with 0 as the
        // fallback passed to string2Num.
        if (params.containsKey("sdk_web_close")) {
            setCloseVisible(
                    StringUtils.string2Num((String) params.get("sdk_web_close"),0).intValue() == 1
            );
        }
        // Each field is added only when set (non-empty, or above 0 for numbers), so a set field
        // replaces the same key from the URL query, while an unset field leaves the query's value
        // as it was.
        if (gameId > 0) {
            params.put("game_id", gameId);
        }
        if (!TextUtils.isEmpty(userName)) {
            params.put("user_name", userName);
        }
        if (!TextUtils.isEmpty(user_Id)) {
            params.put("user_id", user_Id);
        }
        if (!TextUtils.isEmpty(session)) {
            params.put("sdk_session", session);
        }
        if (!TextUtils.isEmpty(roleId)) {
            params.put("role_id", roleId);
        }
        if (!TextUtils.isEmpty(roleName)) {
            params.put("role_name", roleName);
        }
        if (!TextUtils.isEmpty(serverId)) {
            params.put("server_id", serverId);
        }
        if (!TextUtils.isEmpty(sign)) {
            params.put("sign", sign);
        }
        if (time > 0) {
            params.put("time", time);
        }
        if (channel > 0) {
            params.put("channelID", channel);
        }
        if (!TextUtils.isEmpty(agentId)) {
            params.put("agent_id", agentId);
        }
        if (!TextUtils.isEmpty(siteId)) {
            params.put("site_id", siteId);
        }
        if (!TextUtils.isEmpty(userId)) {
            params.put("userID", userId);
        }
        if (!TextUtils.isEmpty(uuid)) {
            params.put("uuid", uuid);
        }
        if (!TextUtils.isEmpty(pfCode)) {
            params.put("pf_code", pfCode);
        }
        if (!TextUtils.isEmpty(account)) {
            params.put("account", account);
        }
        return buildUrlWithParams(url, params);
    }

    @Override
    protected Uri getDefaultUri() {
        if (!TextUtils.isEmpty(loadUrl)) {
            return Uri.parse(loadUrl);
        }
        return super.getDefaultUri();
    }
}
