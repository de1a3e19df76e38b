/*
 * Config holder for the SDK properties asset, with a getter for each known key. Each getter has
 * its own fallback when the key is absent.
 */
package com.cyvera.game.sdk;

import java.util.Map;

/**
 * 获取cxwlcnSDK的配置参数，对应assets内的"cyvera_sdk_config.properties"
 */
public class YJSDKParams extends YJSDKConfigInfo {

    protected static final String KEY_SDK_VERSION_CODE = "CXWLCNSDK_VERSION_CODE";
    protected static final String KEY_AUTH_URL = "CYVERA_AUTH_URL";
    protected static final String KEY_SDK_LOG_DEBUG = "CXWLCNSDK_LOG_DEBUG";
    protected static final String KEY_SDK_ALLOW_REGISTER = "CXWLCNSDK_ALLOW_REGISTER";
    protected static final String KEY_CLEAR_DATA_MIN_VERSION = "CLEAR_DATA_MIN_VERSION";

    public YJSDKParams() {
        super();
    }

    public YJSDKParams(Map<String, String> sdkSetting) {
        super(sdkSetting);
    }

    public String getSdkVersionCode(){
        // An absent key gives an empty string, not null.
        if (!contains(KEY_SDK_VERSION_CODE)) return "";
        return get(KEY_SDK_VERSION_CODE, "");
    }

    public String getAuthUrl(){
        if (!contains(KEY_AUTH_URL)) return "";
        return get(KEY_AUTH_URL, "");
    }

    public boolean isLogDebug() {
        // An absent key turns debug logging on. A present value turns it on only when it reads
        // "true" in any letter case.
        if (!contains(KEY_SDK_LOG_DEBUG)) return true;
        return getBoolean(KEY_SDK_LOG_DEBUG);
    }

    public boolean isAllowRegister(){
        // The Boolean default makes get parse with Boolean.valueOf. It returns true when the key
        // is absent and false for any value other than "true" in any letter case.
        return get(KEY_SDK_ALLOW_REGISTER, true);
    }

    public String getClearDataMinVersion(){
        // Returns null when the key is absent, unlike the string getters above.
        return getString(KEY_CLEAR_DATA_MIN_VERSION);
    }
}
