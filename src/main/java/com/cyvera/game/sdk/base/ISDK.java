/*
 * Contract of the SDK core that plugins forward their calls to. init gives it the presenter and
 * the connector. After that it handles the agreement, login, account switch, logout, role data,
 * exit and pay.
 */
package com.cyvera.game.sdk.base;

import android.app.Activity;

import com.cyvera.game.sdk.SDKOrderParams;
import com.cyvera.game.sdk.YJAPI;
import com.cyvera.game.sdk.YJUserExtraData;

/**
 * The SDK a plugin forwards its calls to.
 */
public interface ISDK {

    void init(IPresenter iPresenter, IConnector iConnector);

    void showAgreement(Activity activity, YJAPI.AgreementCallback callback);

    void login(Activity activity);

    void switchAccount(Activity activity);

    void logout(Activity activity);

    void exit(Activity activity);

    void submitExtraData(Activity activity, YJUserExtraData extraData);

    void pay(Activity activity, SDKOrderParams payParams);

    void reset();
}
