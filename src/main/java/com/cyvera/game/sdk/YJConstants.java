/*
 * Shared compile-time constants: channel ids, login and view types, account and password length
 * limits, asset file names, payment type codes, splash resource names, meta-data key names and
 * yes/no flags.
 */
package com.cyvera.game.sdk;

/**
 * Every field is implicitly public static final because it is declared in an interface. Classes
 * that implement the interface can use the names without a prefix.
 */
public interface YJConstants {

    /** 正式渠道号 */
    int CHANNEL_ID_RELEASE = 1;

    /** 默认渠道号码 */
    int CHANNEL_ID_DEFAULT = 67;

    /** 游戏APK信息标记 */
    String GAME_FLAG = "cyvera_flag";

    /** 游戏内登入类型为全屏对话框形式 */
    int GAME_VIEW_TYPE_DIALOG = 1;
    /** 游戏内登入类型为Activity形式 */
    int GAME_VIEW_TYPE_ACTIVITY = 0;

    /** 登录方式－第三方登录 */
    int LOGIN_TYPE_THIRD = 0;
    /** 登录方式－普通登录 */
    int LOGIN_TYPE_DEFAULT = 1;
    /** 登录方式－H5登录 */
    int LOGIN_TYPE_H5 = 2;
    /** 帐号的最小长度 */
    int MIN_ACCOUNT_LENGTH = 6;
    /** 帐号的最大长度 */
    int MAX_ACCOUNT_LENGTH = 20;

    /** 密码的最小长度 */
    int MIN_PASSWORD_LENGTH = 6;
    /** 密码的最大长度 */
    int MAX_PASSWORD_LENGTH = 18;

    /**
     * These are names of asset files, not their paths or contents.
     */
    String INI_FILE_NAME_SDK_CONFIG = "grConfig.ini";
    String INI_FILE_NAME_GAME_CONFIG = "cyveraGameConfig.ini";
    String INI_FILE_NAME_GAME_CORPS = "cyveraGameCorps.ini";
    String INI_FILE_NAME_GAME_CID = "cyveraGameCid.ini";
    String ACTIVATE_XML = "cyvera_activate_xml";

    /** 游戏币 */
    int GAME_CENTER_COIN = 0x66;

    /** 红包余额 */
    int REDPACKET_BALANCE = 0x65;

    /** 扫码支付 */
    int QRCode_Pay = 0x67;

    /** 微信支付 */
    int WECHAT_PAY = 0xa;

    /** 支付宝支付 */
    int ALIPAY = 0xb;
    /**
     * Resource names stored as strings, so they must be resolved by name at run time and not
     * through generated R ids.
     */
    String RES_LAYOUT_NAME_SPLASH = "cyvera_splash";
    String RES_IMAGE_ID_NAME_SPLASH = "cyvera_splash_img";
    String RES_VIEW_ID_NAME_SPLASH = "cyvera_splash_layout";
    /**
     * Literal placeholder text, braces included.
     */
    String SPLASH_REPLACE_ACTIVITY_TAG = "{CXWLCNSDK_Game_Activity}";
    /**
     * Key names that the METADATA_NAME_ prefix marks for meta-data lookup.
     * YJPluginFactory.getMetaData returns the application meta-data Bundle that such keys would
     * index.
     */
    String METADATA_NAME_CHANNEL_KEY = "CXWLCNSDK_CHANNEL_KEY";
    String METADATA_NAME_CHANNELID = "CXWLCNSDK_CHANNELID";
    String METADATA_NAME_GAME_ID = "CXWLCNSDK_GAME_ID";
    String METADATA_NAME_AUTO_INIT = "CXWLCNSDK_AUTO_INIT";
    String METADATA_NAME_AUTO_RELOGIN = "CXWLCNSDK_AUTO_RELOGIN";
    String METADATA_NAME_GAME_VERSION = "CXWLCNSDK_GAME_VERSION";
    String METADATA_NAME_GAME_USER_AGREEMENT_URL = "CXWLCNSDK_GAME_USER_AGREEMENT_URL";
    String METADATA_NAME_GAME_PRIVACY_POLICY_URL = "CXWLCNSDK_GAME_PRIVACY_POLICY_URL";
    String METADATA_NAME_FIXED_AMOUNT = "CXWLCNSDK_GAME_FIXED_AMOUNT";
    String METADATA_NAME_GAME_TYPE = "CXWLCNSDK_GAME_TYPE";
    String METADATA_NAME_GAME_ACTIVITY = "CXWLCNSDK_GAME_ACTIVITY_NAME";
    String METADATA_NAME_SDK_KEY = "CXWLCNSDK_SDK_KEY";
    String METADATA_NAME_APP_KEY = "CXWLCNSDK_APP_KEY";
    String METADATA_NAME_SDK_VERSION_CODE = "CXWLCNSDK_VERSION_CODE";
    String METADATA_NAME_APP_PROXY_NAME = "CXWLCNSDK_APPLICATION_PROXY_NAME";
    String METADATA_NAME_LOGO_SHOW = "CXWLCNSDK_LOGO_SHOW";
    String METADATA_NAME_HIDE_LOGIN_CLOSE = "CXWLCNSDK_LOGIN_CLOSE_HIDE";
    String METADATA_NAME_IS_JUMP_PERMISSION = "CXWLCNSDK_IS_JUMP_PERMISSION";
    String METADATA_NAME_IS_PERMISSION_EXPLAIN = "CXWLCNSDK_IS_PERMISSION_EXPLAIN";
    String METADATA_NAME_IS_STRICT_PERMISSION = "CXWLCNSDK_IS_STRICT_PERMISSION";
    String METADATA_NAME_IS_SHOW_AGREEMENT_VIEW = "CXWLCNSDK_IS_SHOW_AGREEMENT_VIEW";
    String METADATA_NAME_IS_INTERMODAL_STATE = "CXWLCNSDK_IS_INTERMODAL_STATE";

    /**
     * Flag values kept as text, so checks must compare strings.
     */
    String YES = "yes";
    String NO = "no";
    /**
     * This is the four-letter text "NULL", not a Java null reference.
     */
    String NULL = "NULL";
}
