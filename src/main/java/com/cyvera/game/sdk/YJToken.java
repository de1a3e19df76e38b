/*
 * Holds one login result. The five reply values have no setters, so apart from clear nothing shown
 * here changes them. suc is set apart from them, and clear returns an instance to its empty state
 * so that it can be reused for the next login.
 */
package com.cyvera.game.sdk;

/**
 * 登录结果，通过 {@link YJAPI.SDKCallBack#onLoginResult(YJToken)} 交给游戏。
 * The fields come from the data of the token reply (keys = field names); suc is set by the SDK.
 */
public class YJToken {
    private int userID;
    private String sdkUserID;
    private String username;
    private String token;
    private String extension;

    /**
     * transient keeps suc out of Java serialization and out of Gson's default field mapping, so
     * reply data cannot set it.
     */
    private transient boolean suc;

    public YJToken() {
    }

    /**
     * @return true when the login succeeded
     */
    public boolean isSuc() {
        return suc;
    }

    public void setSuc(boolean suc) {
        this.suc = suc;
    }

    /**
     * @return 用户ID
     */
    public int getUserID() {
        return userID;
    }

    /**
     * @return 渠道平台的用户ID
     */
    public String getSdkUserID() {
        return sdkUserID;
    }

    /**
     * @return 用户名
     */
    public String getUsername() {
        return username;
    }

    /**
     * @return 登录令牌
     */
    public String getToken() {
        return token;
    }

    public String getExtension() {
        return extension;
    }

    /**
     * Forgets the login: every field goes back to its empty value.
     */
    public void clear() {
        // 0 and null mean there is no user, so a read after clear sees no login.
        userID = 0;
        sdkUserID = null;
        username = null;
        token = null;
        extension = null;
        suc = false;
    }
}
