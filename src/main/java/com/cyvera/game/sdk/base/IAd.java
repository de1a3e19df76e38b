/*
 * Contract for the ad plugin. The SDK gives it the device and the user's identity, the player's
 * status and the host activity's lifecycle, and asks it to show ads. Ads are shown through the
 * listener passed to showAd.
 */
package com.cyvera.game.sdk.base;

import android.app.Activity;
import android.content.Intent;

import com.cyvera.game.sdk.YJUserExtraData;
import com.cyvera.game.sdk.plugin.ad.AdListener;
import com.cyvera.game.sdk.plugin.ad.AdOptions;

/**
 * Ad plugin (type 7). It is initialised on the first showAd, after setDevice.
 */
public interface IAd extends IPlugin {

    /**
     * Stays false until a showAd call has run the set-up.
     */
    boolean isInited();

    void setDevice(String deviceId);

    void register(String account);

    void login(String uid);

    /**
     * The result of the show goes to listener.
     */
    void showAd(Activity activity, int adType, AdOptions options, AdListener listener);

    /**
     * Takes the role data the game submits, so the plugin can follow the player's status.
     */
    void onPlayerStatusChange(YJUserExtraData extraData);

    void onActivityCreate(Activity activity);

    void onActivityStart(Activity activity);

    void onActivityNewIntent(Activity activity, Intent intent);

    void onActivityResume(Activity activity);

    void onActivityPause(Activity activity);

    void onActivityStop(Activity activity);

    void onActivityDestroy(Activity activity);
}
