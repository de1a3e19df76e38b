package com.cyvera.game.sdk;

/** 返回码定义 */
public final class YJReturnCode {

	/** 操作成功 */
	public static final int SUCCESS = 0;
	/** 取消 */
	public static final int CANCEL = -1;
	/** 未知错误 */
	public static final int UNKNOWN = -2;
	/** 网络错误， 建议稍候重试 */
	public static final int NETWORK_FAIL = -3;
	/** 服务器错误 */
	public static final int SERVER_ERROR_MSG = -4;
	/** 参数非法(必要参数为空) */
	public static final int PARAM_ILLEGAL = -5;
	/** 初始化失败 */
	public static final int INIT_FAILED = -6;
	/** 切换账号成功 */
	public static final int SWITCH_ACCOUNT_SUCCESS = 10;

	/** 登录失败 */
	public static final int LOGIN_FAILED = -100;
	/** 注销失败 */
	public static final int LOGOUT_FAILED = -250;

	/** 没有登录态，接入方需要拉起登录接口 */
	public static final int NOT_LOGIN = -181;

	/** 支付失败 */
	public static final int PAY_FAILED = -150;
	/** 支付取消（取消了支付操作） */
    public static final int PAY_CANCEL = -152;
	/** 支付操作成功，但是支付结果未知，需要以服务器结果为准 */
	public static final int PAY_ORDER_SUBMITTED = -151;
    /** 支付成功 */
    public static final int PAY_SUCCESS = -153;

	/** 注册失败 */
	public static final int REGISTER_FAILED = -260;

}
