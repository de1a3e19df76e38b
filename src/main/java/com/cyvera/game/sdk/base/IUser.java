/*
 * User plugin contract. Besides the flows named in its comment, it offers a custom-token login, an
 * anti-addiction query, real-name registration, gift-code posting and an account centre. It also
 * hands out an activity listener and a UI of its own.
 */
package com.cyvera.game.sdk.base;

import android.app.Activity;

import com.cyvera.game.sdk.YJAPI;
import com.cyvera.game.sdk.YJUserExtraData;

/**
 * User plugin (type 1): agreement, login, account switch, logout, role data and exit.
 */
public interface IUser extends IPlugin {

    void loginCustom(String token);

    IActivityListener getActivityListener();

    void queryAntiAddiction();

    void realNameRegister();

    void reset();

    void postGiftCode(String code);

    void showAgreement(Activity activity, YJAPI.AgreementCallback callback);

    void login(Activity activity);

    void switchLogin(Activity activity);

    void logout(Activity activity);

    /**
     * Returns a boolean rather than nothing, unlike the other entry points.
     */
    boolean showAccountCenter();

    void submitExtraData(Activity activity, YJUserExtraData userExtraData);

    void exit(Activity activity);

    IUI getOwnerUI();

    String getCustomVersion();

    String getPluginName();
}
