/*
 * Stand-in for the ad service's plugin (type 7 of cyvera_plugin_config.xml), which is not available
 * here. It "shows" an ad as a toast and answers through the AdListener as a finished rewarded video
 * would: onAdShow, onReward with the options' reward, onAdClose. Without init it answers onAdError.
 */
package com.cyvera.ad;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.cyvera.common.Log;
import com.cyvera.game.sdk.YJUserExtraData;
import com.cyvera.game.sdk.base.IAd;
import com.cyvera.game.sdk.base.IPresenter;
import com.cyvera.game.sdk.plugin.ad.AdListener;
import com.cyvera.game.sdk.plugin.ad.AdOptions;

public class StandInAdPlugin implements IAd {

    private boolean inited;
    private String deviceId;
    private String uid;

    @Override
    public void init(IPresenter presenter) {
        inited = true;
        Log.d("StandInAdPlugin init, device " + deviceId);
    }

    @Override
    public boolean isSupportMethod(String method) {
        return false;
    }

    @Override
    public boolean isInited() {
        return inited;
    }

    @Override
    public void setDevice(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public void register(String account) {
        Log.d("StandInAdPlugin register " + account);
    }

    @Override
    public void login(String uid) {
        this.uid = uid;
    }

    @Override
    public void showAd(final Activity activity, final int adType, final AdOptions options, final AdListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!inited || options == null) {
                    listener.onAdError(-1, inited ? "no ad options" : "ad plugin not inited");
                    return;
                }
                Toast.makeText(activity, "广告（替身）" + options.getPlacementId() + " 用户 " + uid,
                        Toast.LENGTH_SHORT).show();
                listener.onAdShow();
                listener.onReward(options.getRewardName(), options.getRewardAmount());
                listener.onAdClose();
            }
        });
    }

    @Override
    public void onPlayerStatusChange(YJUserExtraData extraData) {
        Log.d("StandInAdPlugin role " + extraData.getRoleName());
    }

    @Override
    public void onActivityCreate(Activity activity) {
    }

    @Override
    public void onActivityStart(Activity activity) {
    }

    @Override
    public void onActivityNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onActivityResume(Activity activity) {
    }

    @Override
    public void onActivityPause(Activity activity) {
    }

    @Override
    public void onActivityStop(Activity activity) {
    }

    @Override
    public void onActivityDestroy(Activity activity) {
    }
}
