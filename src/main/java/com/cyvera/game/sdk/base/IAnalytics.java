/*
 * Contract for the analytics plugin. The SDK reports account events and pay events to it (order
 * created, payment made), and also the role data the game submits.
 */
package com.cyvera.game.sdk.base;

import com.cyvera.game.sdk.SDKOrderParams;
import com.cyvera.game.sdk.YJUserExtraData;
import com.cyvera.game.sdk.net.model.LoginResultBean;

/**
 * Analytics plugin (type 5).
 */
public interface IAnalytics extends IPlugin {

    void register(String account, int registerAction);

    void login(String uid, LoginResultBean loginInfo);

    void logout();

    void exit();

    void pay(int price, String productName, int buyNum);

    void createPayOrder(SDKOrderParams orderParams);

    void uploadData(YJUserExtraData extraData);
}
