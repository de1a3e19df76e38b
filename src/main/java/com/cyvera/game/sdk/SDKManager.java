/*
 * Process-wide singleton that loads plugin configuration on creation and exposes it to the rest of
 * the SDK. The constructor asks YJPluginFactory to load its plugin info, then reads the SDK
 * params, domain config and metadata bundle. create must run before getManager, which throws
 * otherwise. newApplicationInstance builds the application proxy class named in metadata and
 * records its channel. onAppAttachBaseContext and onAppCreate forward lifecycle calls to the
 * plugin factory, and onAppCreate also clears app data once after an upgrade that crosses a
 * configured minimum version.
 */
package com.cyvera.game.sdk;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.cyvera.common.CommonUtils;
import com.cyvera.common.Log;
import com.cyvera.game.sdk.base.IApplicationListener;
import com.cyvera.game.sdk.base.IChannelApplicationListener;
import com.cyvera.mobile.utils.DataCleanManager;
import com.cyvera.mobile.utils.YJSharePreferences;

import java.io.FileNotFoundException;

/**
 * The class is abstract and its constructor private, so only create can make an instance, through
 * the anonymous subclass there.
 */
abstract class SDKManager {

    private static final String DEFAULT_PKG_NAME = "com.cyvera.sdk";
    private static final String LOGIC_CHANNEL_PREFIX = "yjchannel_";
    private static SDKManager instance = null;
    private Context mContext;
    private YJSDKParams sdkConfig;
    private YJSDKDomain domainConfig;
    private Bundle metaData;
    private IChannelApplicationListener channelApplicationListener;
    private String channel;


    private SDKManager(Context c) {
        mContext = c;
        try {
            YJPluginFactory.getInstance().loadPluginInfo(mContext);
        } catch (FileNotFoundException e) {
            // A missing config file is only logged; construction goes on and the getters below
            // still query the factory.
            Log.i("fail to load cyvera_plugin_config.xml");
        }

        sdkConfig = YJPluginFactory.getInstance().getSDKConfig(c);
        domainConfig = YJPluginFactory.getInstance().getDomainConfig(c);
        metaData = YJPluginFactory.getInstance().getMetaData(c);
    }

    /**
     * Later calls return the first instance and ignore their Context argument.
     */
    public static SDKManager create(Context c) {
        if (instance == null) {
            instance = new SDKManager(c) {
            };
        }
        return instance;
    }

    public static SDKManager getManager() {
        if (instance == null) {
            throw new NullPointerException("Please " + "create(context) method before SDKManager use");
        }
        return instance;
    }

    Context getContext() {
        return mContext;
    }

    public YJSDKParams getSDKConfig() {
        return sdkConfig;
    }

    public YJSDKDomain getDomainConfig() {
        return domainConfig;
    }

    /**
     * Returns an empty string both when there is no domain config and when the plugin has no
     * entry.
     */
    public String getHost(String pluginName) {
        if (domainConfig == null) {
            return "";
        }
        return domainConfig.get(pluginName, "");
    }

    public Bundle getMetaData() {
        return metaData;
    }

    public IApplicationListener newApplicationInstance() {
        // Returns null when the key is absent or empty, or when the class cannot be loaded or
        // instantiated. Those exceptions are printed, not thrown.
        if (!metaData.containsKey("CXWLCNSDK_APPLICATION_PROXY_NAME")) {
            Log.i("CXWLCNSDK_APPLICATION_PROXY_NAME does not exist in metaData");
            return null;
        }

        String proxyAppName = metaData.getString("CXWLCNSDK_APPLICATION_PROXY_NAME");
        if (TextUtils.isEmpty(proxyAppName)) {
            Log.i(proxyAppName + " does not exist");
            return null;
        }

        // A leading dot means a name relative to the default package, so ".App" becomes
        // "com.cyvera.sdk.App".
        if (proxyAppName.startsWith(".")) {
            proxyAppName = DEFAULT_PKG_NAME + proxyAppName;
        }
        Log.i("proxyAppName: " + proxyAppName);

        try {

            Class<?> clazz = Class.forName(proxyAppName);
            IApplicationListener customAppListener = (IApplicationListener) clazz.newInstance();
            // Only channel-aware listeners set channel and channelApplicationListener; otherwise
            // both keep their previous values.
            if (customAppListener != null && (customAppListener instanceof IChannelApplicationListener)) {
                this.channel = ((IChannelApplicationListener) customAppListener).getChannel(mContext);
                this.channelApplicationListener = (IChannelApplicationListener) customAppListener;
            }
            return customAppListener;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    public IChannelApplicationListener getChannelApplicationListener() {
        return channelApplicationListener;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }

    /**
     * The factory is created with sdkConfig before clearData runs. Any exception from clearData is
     * printed, so app start continues.
     */
    public void onAppCreate() {
        //初始化 pluign factory
        YJPluginFactory.getInstance().create(sdkConfig);
        try {
            clearData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clearData() {
        final String lastVersion = YJSharePreferences.getLastAppVersion(mContext);
        final String currentVersion = CommonUtils.getVersion(mContext);
        YJSharePreferences.isFirstUseApp(mContext);
        Log.d("current app version:" + currentVersion);
        //清理数据
        String minVersion = sdkConfig.getClearDataMinVersion();
        // Nothing is cleaned when no minimum version is configured or when the app version has not
        // changed since the stored one.
        if (!TextUtils.isEmpty(minVersion) && !lastVersion.equals(currentVersion)) {
            Log.d("minVersion:" + minVersion);
            Log.d("last app version:" + lastVersion);
            // Cleared once, on the upgrade that crosses the minimum version.
            if (CommonUtils.compareVersion(currentVersion, minVersion) >= 0
                    && CommonUtils.compareVersion(lastVersion, minVersion) < 0) {
                DataCleanManager.cleanApplicationData(mContext, new DataCleanManager.OnCleanCompletedListener() {
                    @Override
                    public void onCompleted() {
                        Log.d("cleanApplicationData completed");
                        // The new version is stored only in the completion callback, so it is
                        // recorded only after a clean finishes. When no clean runs, this method
                        // does not store it.
                        YJSharePreferences.setLastAppVersion(mContext, currentVersion);
                    }
                });
            }
        }
    }

    public void onAppAttachBaseContext(Context context) {
        YJPluginFactory.getInstance().attach(context);
    }
}
