/*
 * Contract a channel implements to follow the proxy Application: its creation with the SDK
 * parameters, attachBaseContext and configuration changes.
 */
package com.cyvera.game.sdk.base;

import android.content.Context;
import android.content.res.Configuration;

import com.cyvera.game.sdk.YJSDKParams;

/**
 * Application hooks of a channel, built by name with its no-arg constructor.
 */
public interface IApplicationListener {

    void onProxyCreate(YJSDKParams sdkParams);

    void onProxyAttachBaseContext(Context context);

    void onProxyConfigurationChanged(Configuration newConfig);
}
