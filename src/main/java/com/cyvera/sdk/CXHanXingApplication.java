/*
 * Keeps the context handed over when the base context is attached, and onProxyCreate only logs,
 * returning early if no context has been attached yet. getChannel reports the stored channel
 * value, or an empty string when none is set.
 */
package com.cyvera.sdk;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.cyvera.common.Log;
import com.cyvera.game.sdk.YJSDKParams;
import com.cyvera.game.sdk.base.IChannelApplicationListener;

public class CXHanXingApplication implements IChannelApplicationListener {
    // 子渠道来源
    private String channelValue;
    /**
     * Set by onProxyAttachBaseContext; onProxyCreate depends on that call having run first.
     */
    private Context context;

    @Override
    public void onProxyCreate(YJSDKParams sdkParams) {
        if (context == null) {
            Log.d("HanXingSDK--onProxyCreate: context == null");
            return;
        }

        Log.d("HanXingSDK--onProxyCreate: ");
    }

    @Override
    public void onProxyAttachBaseContext(Context context) {
        Log.d("HanXingSDK--onProxyAttachBaseContext");
        this.context = context;
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {
        Log.d("HanXingSDK--onProxyConfigurationChanged");
    }

    @Override
    public String getChannel(Context context) {
        // TextUtils.isEmpty treats null and "" alike, so callers get "" and never null.
        if (TextUtils.isEmpty(channelValue)) {
            Log.d("HanXingSDK--getChannel null: ");
            return "";
        }
        Log.d("HanXingSDK--getChannel:" + channelValue);
        return channelValue;
    }
}
