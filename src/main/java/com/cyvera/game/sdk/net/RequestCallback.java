/*
 * Defines a callback that gets a request's result together with a string flag naming which request
 * finished. One implementation can therefore serve several requests by checking the flag. The
 * flags are listed here as shared constants, and each of the 46 values is distinct.
 */
package com.cyvera.game.sdk.net;

/**
 * T is the result type the caller expects. It is fixed once per implementation, so requests that
 * share one callback must also share that result type.
 */
public interface RequestCallback<T> {

	/**
	 * Fields in an interface are implicitly public static final, so these are compile-time string
	 * constants. Any new flag needs a value not already used, or a handler could not tell the two
	 * requests apart.
	 */
	public final String REQUEST_FLAG_GET_TOKEN = "token";
	public final String REQUEST_FLAG_LOGIN = "login";
	public final String REQUEST_FLAG_REGISTER_BY_ACCOUNT = "registerByAccount";
	public final String REQUEST_FLAG_REGISTER_BY_PHONE = "registerByPhone";
	public final String REQUEST_FLAG_GET_RANDOM_ACCOUNT = "getRandomAccount";
	public final String REQUEST_FLAG_REAL_NAME = "realName";
	public final String REQUEST_FLAG_GET_USER_STATUS = "getUserStatus";
	public final String REQUEST_FLAG_GET_MESSAGE_INFO = "getMessageInfo";
	public final String REQUEST_FLAG_UPDATE_MESSAGE_STATE = "updateMsgReadState";
	public final String REQUEST_FLAG_GET_ANNOUNCEMENT = "getAnnouncement";
	public final String REQUEST_FLAG_GET_FIND_PWD_VERIFICATION_CODE = "getFindPasswordVerificationCode";
	public final String REQUEST_FLAG_VERIFY_FIND_PWD_VERIFICATION_CODE = "verifyFindPasswordVerificationCode";
	public final String REQUEST_FLAG_FIND_PASSWORD = "findPassword";
	public final String REQUEST_FLAG_REGISTER_VERIFICATION_CODE = "getRegisterVerificationCode";
	public final String REQUEST_FLAG_LOGINREG_PHONE_CODE = "loginAndRegWithPhoneCode";
	public final String REQUEST_FLAG_LOGINREG_PHONE = "loginAndRegWithPhone";
	public final String REQUEST_FLAG_ORDER = "order";
	public final String REQUEST_FLAG_REALNAME_STATE = "getRealNameVerifiedState";
	public final String REQUEST_FLAG_LOGOUT = "logout";
	public final String REQUEST_FLAG_HIDE_FLOAT_WIN = "hideFloatWin";
	public final String REQUEST_FLAG_CHECK_PAY_STATE = "checkPayState";
	public final String REQUEST_FLAG_LOGIN_TYPE = "getLoginType";
	public final String REQUEST_FLAG_GET_BIND_VERIFICATION_CODE = "getBindPhoneVerificationCode";
	public final String REQUEST_FLAG_BIND_PHONE = "bindPhone";
	public final String REQUEST_FLAG_MODIFY_PASSWORD = "modifyPassword";
	public final String REQUEST_FLAG_SUBMIT_DATA = "submitData2Server";
	public final String REQUEST_FLAG_GET_GAME_INFO = "getGameInfo";
	public final String REQUEST_FLAG_UPLOAD_UPMPPAY = "uploadsUpmpOrderInfo";
	public final String REQUEST_FLAG_UPLOAD_QRCODE = "uploadsQRCodeInfo";
	public final String REQUEST_FLAG_UPLOAD_ALIPAY = "uploadsAlipayInfo";
	public final String REQUEST_FLAG_UPLOAD_WXPAY = "uploadsWechatInfo";
	public final String REQUEST_FLAG_PAY = "pay";
	public final String REQUEST_FLAG_PAY_SUPPORT_METHOD = "supportPaymentMethod";
	public final String REQUEST_FLAG_PAY_SUBMIT_DATA = "submitPayData";
	public final String REQUEST_FLAG_PLATFORM_PAY = "platformPay";
	public final String REQUEST_FLAG_REPORT_LEVEL = "reportLevel";
	public final String REQUEST_FLAG_REPORT_PAY_LEVEL = "reportPayLevel";
	public final String REQUEST_FLAG_GET_BOUND_PHONE_ACCOUNT = "getBoundPhoneAccountList";
	public final String REQUEST_FLAG_SEND_CODE_TO_PHONE = "sendCode2Phone";
	public final String REQUEST_FLAG_THIRD_PARTY_AUTO_LOGIN = "thirdPartyAutoLogin";
	public final String REQUEST_FLAG_CHECK_VERSION_UPDATE = "checkVersionUpdate";
	public final String REQUEST_FLAG_NPPA_VERIFY = "nppaRealNameVerify";
	public final String REQUEST_FLAG_NPPA_SUBMIT = "nppaSubmitAction";
	public final String REQUEST_FLAG_NPPA_QUERY = "nppaRealNameQuery";
	public final String REQUEST_FLAG_GET_GIFT_CODE = "getGiftCode";
	public final String REQUEST_FLAG_GET_GIFT_INFO = "getGiftInfo";

	/**
	 * Receives the flag of the finished request and its result. Flags are Strings, so compare them
	 * with equals or a string switch rather than relying on reference identity.
	 */
	public void onRequestFinished(String requestFlag, T result);

}
