/*
 * Config holder for the domain properties asset. The key constants name its entries, and all
 * reading goes through the base class getters.
 */
package com.cyvera.game.sdk;

import java.util.Map;

/**
 * 获取cxwlcnSDK的配置参数，对应assets内的"cyvera_domain_config.properties"
 */
public class YJSDKDomain extends YJSDKConfigInfo {

    /**
     * Protected, so only subclasses and same-package code can use these names.
     */
    protected static final String KEY_DOMAINS = "DOMAINS";
    protected static final String KEY_DOMAIN = "DOMAIN";
    protected static final String KEY_DOMAIN_MSDK = "DOMAIN_MSDK";
    protected static final String KEY_DOMAIN_PAY = "DOMAIN_PAY";
    protected static final String KEY_DOMAIN_CALLBACK = "DOMAIN_CALLBACK";
    protected static final String KEY_DOMAIN_TJ = "DOMAIN_TJ";
    protected static final String KEY_DOMAIN_H5 = "DOMAIN_H5";

    public YJSDKDomain() {
        super();
    }

    public YJSDKDomain(Map<String, String> sdkSetting) {
        super(sdkSetting);
    }
}
