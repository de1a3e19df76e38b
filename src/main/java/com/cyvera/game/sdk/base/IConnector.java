/*
 * Contract of the client for the SDK's server API, covering account, login, phone, real-name,
 * message, gift and payment calls. No call returns a value; the answer comes later on the main
 * thread through the RequestCallback, with the request's flag to tell answers apart. doRequest
 * runs any piece of work this way, and the named calls are fixed requests that follow the same
 * rule of a null result on failure. requestToken, activateGame, uploadBaseInfo and
 * submitData2Server take no callback, so their outcome never reaches the caller directly.
 */
package com.cyvera.game.sdk.base;

import android.app.Activity;
import android.content.Context;

import com.cyvera.game.sdk.YJPayParams;
import com.cyvera.game.sdk.net.RequestCallback;

/**
 * The SDK's way to its server. Every call runs in the background and answers on the main thread
 * through the callback, with the request's flag and its result (null when the request failed). A
 * callback may be null when the caller does not need the answer.
 */
public interface IConnector {

    /**
     * Work that doRequest runs in the background.
     */
    interface IRequest<T> {
        /**
         * Runs off the main thread, so it must not touch views. An exception thrown here reaches
         * the callback as a null result, not the caller.
         */
        T execute() throws Exception;
    }

    /**
     * Runs request in the background and hands its result (null if it threw) to callback on the
     * main thread with the given tag.
     */
    <T> void doRequest(String tag, IRequest<T> request, RequestCallback callback);

    /**
     * Takes no callback, so the caller cannot learn whether the call succeeded.
     */
    void activateGame(Context context);

    /**
     * Needs an Activity rather than a Context. Like activateGame, it gives no answer back.
     */
    void uploadBaseInfo(Activity activity);

    /**
     * The login type as the server's bare text ("1", "2", ...), flag "getLoginType".
     */
    void getLoginChannelType(RequestCallback callback);

    void getFloatViewInfo(RequestCallback callback);

    void getGameInfo(RequestCallback callback);

    void checkVersionUpdate(RequestCallback callback);

    /**
     * type 1 = the announcement before login, 2 = the one after login.
     */
    void getAnnouncement(RequestCallback callback, int type);

    /**
     * Also stores the QQ, phone number and online-service URL for the customer-service screens.
     */
    void getCustomerServiceContact(Activity activity, String userName, String roleId, String roleName, String serverName, RequestCallback callback);

    /**
     * The accounts used on this device, as a List of AccountInfo (null if none).
     */
    void getHistoryAccount(Activity activity, RequestCallback callback);

    void getRandomAccount(Activity activity, RequestCallback callback);

    /**
     * A null result reaches the callback when the server could not be reached or the reply did not
     * parse. A wrong password does not give a null result.
     */
    void login(Activity activity, String account, String password, RequestCallback callback);

    void logout(Activity activity, RequestCallback callback);

    /**
     * Asks for the login token. The answer goes to the SDK's own callback with flag "token".
     *
     * @param extension the login parameters as JSON
     * @param agentInfo extra channel data as JSON (e.g. the channel token), or ""
     */
    void requestToken(String extension, String agentInfo);

    void registerByAccount(Activity activity, String account, String password, RequestCallback callback);

    /**
     * code is the one sent to this phone, so getRegisterVerificationCode for the same phone has to
     * come first.
     */
    void registerByPhone(String phone, String code, String password, RequestCallback callback);

    void getRegisterVerificationCode(String phone, RequestCallback callback);

    /**
     * Pairs with requestLoginPhoneCode, which sends the code to the same phone.
     */
    void loginAndRegWithPhone(String phone, String code, RequestCallback callback);

    void requestLoginPhoneCode(String phone, RequestCallback callback);

    void getBindPhoneVerificationCode(String phone, RequestCallback callback);

    /**
     * Only the code is sent, so it must come from the getBindPhoneVerificationCode call made just
     * before for the phone being bound.
     */
    void requestBindPhone(String code, RequestCallback callback);

    void modifyPassword(String oldPassword, String newPassword, RequestCallback callback);

    /**
     * First step of password recovery. The code sent here is checked by
     * verifyFindPasswordVerificationCode, and then findPassword sets the new password for the same
     * account.
     */
    void getFindPasswordVerificationCode(String account, String phone, RequestCallback callback);

    void verifyFindPasswordVerificationCode(String account, String phone, String code, RequestCallback callback);

    /**
     * password is the new password. The earlier code steps for this account have to have passed.
     */
    void findPassword(String account, String password, RequestCallback callback);

    void sendCode2Phone(String phone, RequestCallback callback);

    void getBoundPhoneAccountList(String phone, RequestCallback callback);

    void getRealNameVerifiedState(String userName, RequestCallback callback);

    void realNameVerify(String realName, String idCard, RequestCallback callback);

    void nppaRealNameVerify(String realName, String idCard, RequestCallback callback);

    void nppaRealNameQuery(RequestCallback callback);

    /**
     * type 1 = login, 0 = logout.
     */
    void nppaSubmitAction(int type, String userName, String sessionId, RequestCallback callback);

    void getUserStatus(RequestCallback callback);

    /**
     * No callback: the role data is sent once and its outcome is not reported. moneyNum is text
     * while roleLevel is an int.
     */
    void submitData2Server(int dataType, String serverId, String serverName, String userId, String roleId, String roleName, int roleLevel, String moneyNum);

    void getMessageInfo(RequestCallback callback);

    /**
     * The reply has the shape of AlreadyReadResultBean, where ret 1 means the message is now
     * marked read.
     */
    void updateMsgReadState(String msgId, RequestCallback callback);

    void getGiftInfo(RequestCallback callback);

    /**
     * giftId is a GiftInfo's hd, taken from the getGiftInfo list.
     */
    void getGiftCode(String giftId, RequestCallback callback);

    /**
     * The pay type as the server's text (a bare number or a JSON object), flag "pay".
     */
    void getPayType(int loginType, RequestCallback callback);

    /**
     * Flag "order".
     */
    void createOrder(YJPayParams params, String payOpenKey, RequestCallback callback);

    /**
     * The order state as the server's JSON text.
     */
    void getOrderPayState(String orderId, RequestCallback callback);

    /**
     * One of four calls that take the same server id, price, user name and order id, each named
     * for a different payment channel.
     */
    void uploadsWechatPayInfo(String serverId, String price, String userName, String orderId, RequestCallback callback);

    void uploadsAlipayInfo(String serverId, String price, String userName, String orderId, RequestCallback callback);

    void uploadsUpmpOrderInfo(String serverId, String price, String userName, String orderId, RequestCallback callback);

    void uploadsQRpayInfo(String serverId, String price, String userName, String orderId, RequestCallback callback);

    void expandPayment(int payType, String serverId, String payCount, String orderId, String ext, String roleId, RequestCallback callback);

    /**
     * payType is text here, unlike the int payType of expandPayment.
     */
    void uploadPayData(String orderId, String payType, int payResultCode, RequestCallback callback);

}
