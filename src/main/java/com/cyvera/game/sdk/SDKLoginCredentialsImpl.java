/*
 * Holds the SDK user's login state in memory and keeps saved accounts in shared preferences
 * through YJSharePreferences. The constructor loads the last used account and the cached account
 * list. setCurrentAccount writes the last account and merges it into that list, which holds at
 * most five entries. The token and LoginResultBean are set from outside. Session id, user name and
 * uid read the login info first and fall back to the token, giving an empty string when neither
 * has a value. clear drops the in-memory login state.
 */
package com.cyvera.game.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.cyvera.common.Log;
import com.cyvera.common.StringUtils;
import com.cyvera.game.sdk.base.ILoginCredentials;
import com.cyvera.game.sdk.net.model.AccountInfo;
import com.cyvera.game.sdk.net.model.LoginResultBean;
import com.cyvera.mobile.utils.YJSharePreferences;

import java.util.List;

class SDKLoginCredentialsImpl implements ILoginCredentials {
    private Context context;
    private AccountInfo loginAccount; //上次使用成功登录的账号
    private List<AccountInfo> accountInfoList;  //SDK本地缓存多个有效的账号
    private final int maxLocalAccountCount = 5;  //本地最多存储5个账号
    private YJToken token;    //token
    private LoginResultBean info;   //登录信息

    SDKLoginCredentialsImpl(Context c) {
        this.context = c;
        this.loginAccount = YJSharePreferences.getAccount(c);
        this.accountInfoList = YJSharePreferences.initLocalAccount(c);
    }

    /**
     * A matching name only gets its password updated in place; a new name is appended. The empty
     * checks mean a blank name or password is never stored.
     */
    private void saveAccountOnLocal(final String username, final String pwd) {
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(pwd)) {
            return;
        }
        for (int i = 0; i < accountInfoList.size(); i++) {
            AccountInfo account = accountInfoList.get(i);
            if (account != null && username.equals(account.getName())) {
                account.setPassword(pwd);
                accountInfoList.set(i, account);
                YJSharePreferences.storageAll(context, accountInfoList);
                return;
            }
        }
        AccountInfo info = new AccountInfo();
        info.setName(username);
        info.setPassword(pwd);
        // Example with five cached accounts A to E and a new F: the loop shifts B to E down to
        // indexes 0 to 3, then F overwrites index 4. The result is B, C, D, E, F, and the size
        // stays five.
        if (accountInfoList.size() >= maxLocalAccountCount) {
            //当缓存数据大于{maxLocalAccountCount},移除list最前一个成员
            for (int i = 1; i < accountInfoList.size(); i++) {
                accountInfoList.set(i - 1, accountInfoList.get(i));
            }
            accountInfoList.set(accountInfoList.size() - 1, info);
        } else {
            accountInfoList.add(info);
        }

        YJSharePreferences.storageAll(context, accountInfoList);
    }

    @Override
    public boolean isHaveLocalAccount() {
        return accountInfoList != null && !accountInfoList.isEmpty();
    }

    @Override
    public List<AccountInfo> getLocalAccountList() {
        return accountInfoList;
    }


    @Override
    public YJToken getToken() {
        return this.token;
    }

    @Override
    public void setToken(YJToken token) {
        this.token = token;
    }

    @Override
    public LoginResultBean getLoginInfo() {
        return this.info;
    }

    @Override
    public void setLoginInfo(LoginResultBean info) {
        this.info = info;
    }

    @Override
    public String getSessionId() {
        // The login info's session id wins; the token string is used only when that is missing or
        // empty.
        if (info != null && !TextUtils.isEmpty(info.getSessionid())) {
            Log.d("info.getSessionid() ---- " +info.getSessionid());
            return info.getSessionid();
        }
        if (token != null && !TextUtils.isEmpty(token.getToken())) {
            Log.d("token.getToken() ---- " +token.getToken());
            return token.getToken();
        }
        return "";
    }

    @Override
    public void setSessionId(String sessionId) {
        if (info != null) {
            info.setSessionid(sessionId);
        }
    }

    @Override
    public String getUname() {
        if (info != null && !TextUtils.isEmpty(info.getUname())) {
            return info.getUname();
        }
        if (token != null && !TextUtils.isEmpty(token.getUsername())) {
            return token.getUsername();
        }
        return "";
    }

    @Override
    public String getUid() {
        if (info != null && !TextUtils.isEmpty(info.getUid())) {
            return info.getUid();
        }
        // Any non-null token yields a value here, because the numeric user id is turned into text
        // by the string concatenation.
        if (token != null) {
            return "" + token.getUserID();
        }
        return "";
    }

    @Override
    public boolean isBindPhone() {
        if (info == null) {
            return false;
        }
        return info.getBindPhone() == 1;
    }

    @Override
    public void setBindPhone(boolean bindPhone) {
        if (bindPhone) {
            info.setBindPhone(1);
        } else {
            info.setBindPhone(0);
        }
    }

    @Override
    public boolean isRealNameVerified() {
        if (info == null) {
            return false;
        }

        // Real-name status is inferred from the year of birth. A year such as "1990" converts to a
        // non-zero number and gives true; a value that converts to 0, the second argument given
        // here, gives false.
        return StringUtils.string2Num(info.getYearOfBirth(), 0) != 0;
    }

    @Override
    public void setUserYearOfBirth(String yearOfBirth) {
        if (null == info) {
            return;
        }
        info.setYearOfBirth(yearOfBirth);
    }

    @Override
    public void setCurrentAccount(String name, String password) {
        if (loginAccount == null) {
            loginAccount = new AccountInfo();
        }

        loginAccount.setName(name);
        loginAccount.setPassword(password);
        // The last account is persisted first, then merged into the cached list, so both stores
        // hold the new credentials.
        YJSharePreferences.saveAccount(context, loginAccount);
        saveAccountOnLocal(name, password);
    }

    @Override
    public AccountInfo getLastAccount() {
        return loginAccount;
    }

    @Override
    public boolean isLogged() {
        // A token alone is not enough: login info must also be set and the token's username must
        // be non-empty.
        return info != null && token != null && !TextUtils.isEmpty(token.getUsername());
    }


    /**
     * 清除登录数据
     * @param removeAll 为true时同时清除本地保存的上次登录账号
     */
    @Override
    public void clear(boolean removeAll) {
        // The token object is kept and its clear() is called, so getToken returns the same
        // instance afterwards.
        if (token != null) {
            token.clear();
        }
        info = null;
        loginAccount = null;
        // Without removeAll, the saved last account stays in preferences while the in-memory copy
        // is null. The cached account list is left as it is in both cases.
        if (removeAll) {
            YJSharePreferences.saveAccount(context, null);
        }
    }


}
