/*
 * Integer action codes passed between the SDK's activities, components and listeners, grouped by
 * hundreds: 1xx show dialogs or run account steps, 2xx are requests, 3xx concern payment, 4xx
 * platform payment, 5xx verification, 601 updates the cache and 701 shows the red packet dialog. A
 * code is sent in the broadcast intent, and it is also the key for the stored action container, so
 * two actions with the same number would share and overwrite each other's container. The nested
 * Argument interface names the Bundle and Intent keys carried with those codes.
 */
package com.cyvera.game.sdk.base;

public interface ActionCode {

    /**
     * 显示实名验证对话框
     */
    int ACTION_SHOW_REALNAME_VERIFY = 100;

    /**
     * 显示绑定手机对话框
     */
    int ACTION_SHOW_BIND_PHONE = 101;

    /**
     * 显示修改密码对话框
     */
    int ACTION_SHOW_MODIFY_PASSWORD = 102;

    /**
     * 退出登录
     */
    int ACTION_LOGOUT = 103;

    /**
     * 获取账号（自动填充），
     * 切换账户时进入
     */
    int ACTION_GET_ACCOUNT = 104;

    /**
     * 显示注册协议
     */
    int ACTION_SHOW_REGISTER_AGREEMENT = 105;

    /**
     * 设置密码
     */
    int ACTION_SHOW_SET_PASSWORD = 106;

    /**
     * 注册
     */
    int ACTION_SHOW_REGISTER_DIALOG = 107;

    /**
     * 显示忘记密码页面
     */
    int ACTION_SHOW_FORGET_DIALOG = 108;

    /**
     * 显示LOGIN
     */
    int ACTION_LOGIN = 109;

    /**
     * 切换账户
     */
    int ACTION_SWITCH_ACCOUNT = 110;

    /**
     * 请求权限
     */
    int ACTION_REQUEST_PERMISSION = 111;

    /**
     * 显示账号弹出框
     */
    int ACTION_SHOW_ACCOUNT_DIALOG = 112;

    /**
     * 显示找回密码对话框
     */
    int ACTION_SHOW_FIND_PASSWORD_DIALOG = 113;

    /**
     * 显示已绑定的账号列表
     */
    int ACTION_SHOW_BOUND_ACCOUNT_LIST_DIALOG = 114;

    /**
     * 游客登录
     */
    int ACTION_GUEST_LOGIN = 115;

    /**
     * 显示个人中心
     */
    int ACTION_SHOW_HOME_DIALOG = 116;

    /**
     * 显示邮件状态弹框
     */
    int ACTION_SHOW_MAIL_DIALOG = 117;
    /**
     * 显示礼包
     */
    int ACTION_SHOW_GIFT_DIALOG = 118;
    /**
     * 显示客服对话框
     */
    int ACTION_SHOW_CUSTOMER_DIALOG = 119;

    /**
     * 前往在线客服界面
     */
    int ACTION_GOTO_ONLINE_CUSTOMER_SERVICE = 120;


    //************************************************************************
    //                             请求
    //************************************************************************

    /**
     * 请求实名验证
     */
    int ACTION_REQUEST_REALNAME_VERIFY = 200;

    /**
     * 获取绑定手机验证码
     */
    int ACTION_GET_PHONE_VERIFICATION_CODE = 201;

    /**
     * Request to bind a phone number, between the verification code request at 201 and the
     * password change request at 203.
     */
    int ACTION_REQUEST_BIND_PHONE = 202;

    /**
     * 请求修改密码
     */
    int ACTION_REQUEST_MODIFY_PASSWORD = 203;

    /**
     * 请求获取信息列表
     */
    int ACTION_REQUEST_MESSAGE_INFO = 204;

    /**
     * 请求更新信息状态
     */
    int ACTION_REQUEST_UPDATE_MESSAGE_STATE = 205;

    /**
     * 请求礼包列表信息
     */
    int ACTION_REQUEST_GIFT_INFO = 206;

    /**
     * 请求礼包兑换码
     */
    int ACTION_REQUEST_GIFT_CODE = 207;

    /**
     * 找回密码获取验证码
     */
    int ACTION_GET_FIND_PWD_VERIFICATION_CODE = 208;

    /**
     * 验证找回密码验证码是否正确
     */
    int ACTION_VERIFY_FIND_PWD_VERIFICATION_CODE = 209;

    /**
     * 找回密码
     */
    int ACTION_FIND_PASSWORD = 210;

    /**
     * 请求快速注册时获取验证码
     */
    int ACTION_GET_REGISTER_VERIFICATION_CODE = 211;

    /**
     * 请求手机号注册
     */
    int ACTION_REQUEST_REGISTER_BY_PHONE = 212;

    /**
     * 提交账户注册
     */
    int ACTION_REQUEST_REGISTER_BY_ACCOUNT = 213;

    /**
     * 获取论坛相关信息，用于论坛登录
     */
    int ACTION_GET_BBS = 214;

    /**
     * 请求底部客服信息
     */
    int ACTION_REQUEST_CUSTOMER = 215;
    /**
     * 请求手机验证码
     */
    int ACTION_GET_PHONE_CODE = 216;
    /**
     * 请求已绑定账号列表
     */
    int ACTION_GET_BOUND_ACCOUNT_LIST = 217;
    /**
     * 请求手机账号一键登录 or 注册
     */
    int ACTION_REQUEST_REGISTER_BY_PHONE_OR_REGISTER = 218;
    /**
     * 请求验证码 手机账号一键登录 or 注册 根据返回参数判断是否需要验证码登录
     */
    int ACTION_REQUEST_REGISTER_BY_PHONE_OR_REGISTER_CODE = 219;


    //************************************************************************
    //                           支付相关
    //************************************************************************
    /**
     * 上传微信支付信息
     */
    int ACTION_UPLOAD_WXPAY_INFO = 300;

    /**
     * 上传支付宝支付信息
     */
    int ACTION_UPLOAD_ALIPAY_INFO = 301;

    /**
     * 上传银联的订单信息
     */
    int ACTION_UPLOAD_UPMPPAY_INFO = 302;

    /**
     * 请求支付结果
     */
    int ACTION_REQUEST_PAY_STATE = 303;
    /**
     * 弹出微信公众号对话框
     */
    int ACTION_SHOW_WXGZH_DIALOG = 304;

    /**
     * 上传二维码支付方式
     */
    int ACTION_UPLOAD_QRPAY_INFO = 305;

    /**
     * 取消支付
     */
    int ACTION_PAY_CANCEL = 306;


    //************************************************************************
    //                           平台支付
    //************************************************************************

    /**
     * 平台支付
     */
    int ACTION_PLATFORM_PAYMENT = 401;

    /**
     * 显示绑定手机号窗口
     */
    int ACTION_SHOW_BIND_PHONE_DIALOG = 402;

    //************************************************************************
    //                           认证
    //************************************************************************

    /**
     * 显示手机认证窗口
     */
    int ACTION_SHOW_IDENTPHONE = 501;

    /**
     * 显示红包对话框
     */
    int ACTION_SHOW_REDBAG_DIALOG = 701;

    //************************************************************************
    //                          业务功能
    //************************************************************************
    int ACTION_UPDATE_CACHE = 601;


    /**
     * Keys for values put into Bundles and Intents. A member interface of an interface is
     * implicitly public and static, so code outside this package can use these keys.
     */
    interface Argument {

        /**
         * Cache name and value keys go together in one bundle; the values differ only in their
         * suffix.
         */
        String ARGUMENT_KEY_CACHE_NAME = "ActionCode.Argument.cacheName";

        String ARGUMENT_KEY_CACHE_VALUE = "ActionCode.Argument.cacheValue";

        String ARGUMENT_KEY_PHONE = "ActionCode.Argument.phone";

        String ARGUMENT_KEY_REAL_NAME = "ActionCode.Argument.realName";

        String ARGUMENT_KEY_ID_CARD = "ActionCode.Argument.idCard";

        /**
         * Boolean key; like the other keys here it shares one Bundle with the broadcast
         * bookkeeping keys, so its string must not match any of them.
         */
        String ARGUMENT_KEY_CANCELABLE = "ActionCode.Argument.cancelable";

        String ARGUMENT_KEY_CODE = "ActionCode.Argument.code";

        String ARGUMENT_KEY_PASSWORD = "ActionCode.Argument.password";

        String ARGUMENT_KEY_ACCOUNT = "ActionCode.Argument.account";

        /**
         * The old and new password travel under separate keys, so one bundle can carry both.
         */
        String ARGUMENT_KEY_OLD_PASS = "ActionCode.Argument.oldPassword";

        String ARGUMENT_KEY_NEW_PASS = "ActionCode.Argument.newPassword";

        String ARGUMENT_KEY_BUTTON = "ActionCode.Argument.button";

        String ARGUMENT_KEY_DATA = "ActionCode.Argument.data";

        String ARGUMENT_KEY_PERMISSION_KEY = "ActionCode.Argument.permissionKey";

        String ARGUMENT_KEY_PERMISSION_NAME = "ActionCode.Argument.permissionName";

        String ARGUMENT_KEY_REG_PATTERN = "ActionCode.Argument.regPattern";

        /**
         * Unlike most keys here, this value has no "ActionCode.Argument." prefix.
         */
        String AGREEMENT_SUFFIX = "Agreement.suffix";

        String ARGUMENT_KEY_PAY_COUNT = "ActionCode.Argument.payCount";

        String ARGUMENT_KEY_PAY_EXT = "ActionCode.Argument.ext";

        /**
         * The value ends in "order" while the constant name says order id; code must use the
         * constant, not a guessed string.
         */
        String ARGUMENT_KEY_PAY_ORDER_ID = "ActionCode.Argument.order";

        String ARGUMENT_KEY_PAY_TYPE = "ActionCode.Argument.payType";

        String ARGUMENT_KEY_ROLE_ID = "ActionCode.Argument.roleId";

        String ARGUMENT_KEY_SERVER_ID = "ActionCode.Argument.serverId";

        String ARGUMENT_KEY_MSG_ID = "ActionCode.Argument.msgId";

        String ARGUMENT_KEY_RESULT = "ActionCode.Argument.result";

        String ARGUMENT_KEY_GIFT_CODE = "ActionCode.Argument.giftCode";

        /**
         * The constant name begins with AGREEMENT_KEY, but its value carries the same
         * "ActionCode.Argument." prefix as the other keys.
         */
        String AGREEMENT_KEY_REDBAG_URL = "ActionCode.Argument.Redbag.Url";

        /**
         * Not read from a bundle: it is the base of the intent action, to which ActionBroadcast
         * and its receiver add "-" and the game id.
         */
        String ARGUMENT_KEY_SEND_ACTION_NAME = "ActionCode.Argument.ActionBroadcastReceiver.sendAction";

        /**
         * Stored in the intent as an int and read back with 0 as the default.
         */
        String ARGUMENT_KEY_ACTION_CODE = "ActionCode.Argument.ActionBroadcastReceiver.actionCode";

        /**
         * Holds the sending activity's class name; sendAction writes it, the receiver copies it
         * into the bundle, and onActionResponse matches on it.
         */
        String ARGUMENT_KEY_BROADCAST_ACTION_SENDER = "ActionCode.Argument.BroadcastReceiver.sender";

        /**
         * Boolean flag set to true by the receiver; onActionResponse ignores any bundle that lacks
         * it.
         */
        String ARGUMENT_KEY_FROM_BROADCAST_ACTION = "ActionCode.Argument.fromBroadcastAction";

    }
}
