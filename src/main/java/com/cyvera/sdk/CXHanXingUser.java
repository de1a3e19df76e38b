/*
 * Declares which user operations this module supports and delegates each of them to the
 * CXHanXingSDK singleton, with switchLogin mapped to the SDK's switchAccount, which logs out
 * through WeltaNiaApi. isOverride returns false, so the base user implementation stays in use.
 */
package com.cyvera.sdk;

import android.app.Activity;

import com.cyvera.game.sdk.YJAPI;
import com.cyvera.game.sdk.base.BaseUser;

/**
 * Description:实现用户相关接口，转发给 CXHanXingSDK。
 */
public class CXHanXingUser extends BaseUser {

    // 当前接口支持的接口
    private String[] supportedMethods = {"login", "switchLogin", "logout", "exit", "submitExtraData"};
    // 实现支持的功能接口/协议的具体实现。

    @Override
    protected String[] getSupportMethods() {
        // Returns the field itself rather than a copy, so changing the returned array changes what
        // this module reports.
        return supportedMethods;
    }

    @Override
    protected CXHanXingSDK getOwnerSDK() {
        //所指的父SDK就是实现的SDK。
        return CXHanXingSDK.getInstance();
    }

    @Override
    public boolean isOverride() {
        // 返回false 具体的实现调用父接口实现。
        return false;
    }

    @Override
    public void showAgreement(Activity activity, YJAPI.AgreementCallback callback) {

        getOwnerSDK().showAgreement(activity, callback);

    }

    @Override
    public void login(Activity activity) {
        getOwnerSDK().login(activity);
    }

    @Override
    public void switchLogin(Activity activity) {
        // Switching account logs out through WeltaNiaApi; it does not start a new login itself.
        getOwnerSDK().switchAccount(activity);
    }

    @Override
    public void logout(Activity activity) {
        getOwnerSDK().logout(activity);
    }

    @Override
    public void exit(Activity activity) {
        // CXHanXingSDK does not define exit or reset, so these calls run its inherited
        // implementations.
        getOwnerSDK().exit(activity);
    }

    @Override
    public void reset() {
        getOwnerSDK().reset();
    }
}
