/*
 * Holds the parameter names used when building requests, as interface constants that any class can
 * reference or implement. Each constant's value is the exact key sent, not its Java name.
 */
package com.cyvera.game.sdk.net;

/**
 * Several constants carry near-identical spellings of one concept. Examples are user_name,
 * userName and username; server_id, serverID and serverid; appID and appid; role_id and roleId.
 * Picking the wrong constant sends a different key, so use the one each request already uses.
 */
public interface ServiceConstants {
	/**
	 * Values are implicitly public static final, so changing one changes the key in every request
	 * built from it.
	 */
	String KEY_TYPE = "type";
	String KEY_DO = "do";
	String KEY_RUSER_NAME = "user_name";
	String KEY_PWD = "pwd";
	String KEY_MTYPE = "mtype";
	String KEY_TIME = "time";
	String KEY_IDCARD = "id_card";
	String KEY_UROLE_LEVEL = "role_level";
	String KEY_UUID = "uuid";
	String KEY_ADID = "adid";
	String KEY_DEVICE_ID = "device_id";
	String KEY_IS_REALNAME = "is_realname";
	String KEY_UROLE_ID = "role_id";
	String KEY_SIGN = "sign";
	String KEY_NEW_PWD = "newpwd";
	String KEY_EMAIL = "email";
	String KEY_SESSION_ID = "session_id";
	String KEY_REGISTER_TYPE = "reg_type";
	String KEY_YEAR_OF_BIRTH = "year_of_birth";
	String KEY_PHP_SESSID = "phpsessid";
	String KEY_CHANNEL_KEY = "channelkey";
	String KEY_ROLENAME = "role_name";
	String KEY_HD = "hd";
	String KEY_GAME_ID = "game_id";
	String KEY_GAME_VERSION = "game_version";
	String KEY_SITE_ID = "site_id";
	String KEY_TRUE_NAME = "truename";
	String KEY_ID_CARD = "idcard";
	String KEY_NEW_SEND_CODE = "new_send_code";
	String KEY_AGENT_ID = "agent_id";
	String KEY_OS = "os";
	String KEY_EXTENSION = "extension";
	String KEY_REG_TIME = "reg_time";
	String KEY_CORPS_ID = "corps_id";
	String KEY_APP_ID = "appID";
	String KEY_NOTICE_ID = "notice_id";
	// applications info
	String KEY_GAMENAME = "gameName";
	String KEY_GAMEVERSION = "gameVersion";
	String KEY_ANDROID_VERSION = "androidVersion";
	String KEY_CPU_HZ = "cpuHz";
	String KEY_CPU_CORES = "cpuCores";
	String KEY_TOTAL_MEMORY = "totalMemory";
	String KEY_IMEI = "imei";
	String KEY_IP_ADDRESS = "ipAdress";
	String KEY_NETWORK_TYPE = "networkType";
	String KEY_SDK_VERSION = "sdkVersionCode";
	String KEY_PAYMENT_TYPE = "payment_type";
	String KEY_CHANNEL_ID = "channelID";
	String KEY_UNAME = "uname";
	String KEY_UID = "uid";
	String KEY_USERID = "userid";
	String KEY_USERNAME = "username";
	String KEY_SERVER_NAME = "serverName";
	String KEY_ROLE_LEVEL = "roleLevel";
	String KEY_MONEY = "money";
	String KEY_SERVER_ID = "server_id";
	String KEY_SERID = "serverID";
	String KEY_EXT = "ext";
	String KEY_RID = "roleID";
	String KEY_DATA_TYPE = "dataType";
	String KEY_ROLE_ID = "roleId";
	String KEY_ROLE_NAME = "roleName";
	String KEY_USER_NAME = "userName";
	String KEY_VERSION = "version";
	String KEY_TARGET = "target";
	String KEY_AGENTID = "agentid";
	String KEY_SITEID = "siteid";
	String KEY_CHANNELID = "channelid";
	String KEY_GAMEID = "gameid";
	String KEY_SERVERID = "serverid";
	String KEY_MONEY_NUM = "moneyNum";
	String KEY_CORPSID = "corpsid";
	String KEY_APPID = "appid";
	String KEY_ORDERID = "orderid";
	String KEY_FROM = "from";
	String KEY_PLATFORM = "platform";
	String KEY_PAYMENT_METHOD = "payment_method";
	String KEY_PAY_MONEY = "paymoney";
	String KEY_CPLACE_ID = "cplaceid";
	String KEY_PLACE_ID = "placeid";
	String KEY_IDP_ACCESS_TOKEN = "accessToken";
	String KEY_LOGIN_FLAG = "login_flag";
	String KEY_PHONE = "phone";
	String KEY_CODE = "code";
	String KEY_ACTION = "action";
}
