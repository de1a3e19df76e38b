/*
 * Contract for the login state. It holds the current user's token, login info, session id,
 * phone-binding flag and real-name flag, together with the accounts saved on this device. isLogged
 * and the getters reflect whatever was last set, until clear resets them.
 */
package com.cyvera.game.sdk.base;

import com.cyvera.game.sdk.YJToken;
import com.cyvera.game.sdk.net.model.AccountInfo;
import com.cyvera.game.sdk.net.model.LoginResultBean;

import java.util.List;

/**
 * The logged-in user and the accounts saved on this device.
 */
public interface ILoginCredentials {

    boolean isHaveLocalAccount();

    List<AccountInfo> getLocalAccountList();

    YJToken getToken();

    void setToken(YJToken token);

    LoginResultBean getLoginInfo();

    void setLoginInfo(LoginResultBean info);

    String getSessionId();

    void setSessionId(String sessionId);

    String getUname();

    String getUid();

    boolean isBindPhone();

    void setBindPhone(boolean bindPhone);

    boolean isRealNameVerified();

    /**
     * Takes the year as text, like LoginResultBean's yearOfBirth, where empty or "0" marks a user
     * who has not been verified.
     */
    void setUserYearOfBirth(String yearOfBirth);

    void setCurrentAccount(String name, String password);

    AccountInfo getLastAccount();

    boolean isLogged();

    /**
     * @param removeAll true also forgets the saved last account
     */
    void clear(boolean removeAll);
}
