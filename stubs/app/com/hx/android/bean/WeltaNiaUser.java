/*
 * Stand-in for com.hx.android.bean.WeltaNiaUser of the HanXing channel SDK (not available here):
 * the account signed in with the channel and its token, handed over in onLoginFinished.
 */
package com.hx.android.bean;

public class WeltaNiaUser {

    private String account;
    private String token;

    public void setAccount(String account) {
        this.account = account;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return "WeltaNiaUser{account='" + account + "'}";
    }
}
