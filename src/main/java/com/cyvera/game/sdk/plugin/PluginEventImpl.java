/*
 * Routes SDK events to plugins held in seven adapter slots keyed by type code: 1 user, 2 pay, 3
 * push, 4 share, 5 analytics, 6 download, 7 ad. After init() creates each adapter, getPlugin
 * returns a slot's plugin or null, so most handlers simply skip absent plugins. Login, logout, pay
 * and player-status events go to the user or pay plugin and fan out to push, analytics and ad.
 * Activity lifecycle callbacks go mostly to the ad plugin. buildPlugin and reloadPlugin choose
 * between the channel plugin and the adapter's default for the user and pay slots.
 */
package com.cyvera.game.sdk.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.cyvera.common.Log;
import com.cyvera.game.sdk.SDKOrderParams;
import com.cyvera.game.sdk.YJAPI;
import com.cyvera.game.sdk.YJPluginFactory;
import com.cyvera.game.sdk.YJUserExtraData;
import com.cyvera.game.sdk.base.BasePay;
import com.cyvera.game.sdk.base.BaseUser;
import com.cyvera.game.sdk.base.IActivityListener;
import com.cyvera.game.sdk.base.IAd;
import com.cyvera.game.sdk.base.IAnalytics;
import com.cyvera.game.sdk.base.IPay;
import com.cyvera.game.sdk.base.IPlugin;
import com.cyvera.game.sdk.base.IPresenter;
import com.cyvera.game.sdk.base.IPush;
import com.cyvera.game.sdk.base.IUI;
import com.cyvera.game.sdk.base.IUser;
import com.cyvera.game.sdk.net.model.LoginResultBean;
import com.cyvera.game.sdk.plugin.ad.AdListener;
import com.cyvera.game.sdk.plugin.ad.AdOptions;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

class PluginEventImpl implements IPluginEvent {
    private IPresenter mPresenter;

    /**
     * This raw-typed map is filled only in the constructor and never changed afterward, so
     * getAdapter returns null only for codes outside 1 to 7.
     */
    private Map<Integer, AbsPluginAdapter> pluginAdapters;

    PluginEventImpl(IPresenter presenter){
        mPresenter = presenter;
        pluginAdapters = new HashMap<>();
        pluginAdapters.put(1, new UserPluginAdapter());
        pluginAdapters.put(2, new PayPluginAdapter());
        pluginAdapters.put(3, new PushPluginAdapter());
        pluginAdapters.put(4, new SharePluginAdapter());
        pluginAdapters.put(5, new AnalyticsPluginAdapter());
        pluginAdapters.put(6, new DownloadPluginAdapter());
        pluginAdapters.put(7, new AdPluginAdapter());
    }

    /**
     * Calling this again re-runs create on every adapter and replaces each plugin;
     * PluginEventHandler prevents that with its isInited flag.
     */
    @Override
    public void init() {
        // An exception in one adapter leaves only that slot uncreated; the others are still
        // created.
        for (AbsPluginAdapter adapter : pluginAdapters.values()) {
            try {
                adapter.create(mPresenter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String getPluginName() {
        // Name, version, UI and activity listener all come from the user plugin. Without one, the
        // strings fall back to empty and the others to null.
        IUser userPlugin = this.getPlugin(1);
        return userPlugin != null ? userPlugin.getPluginName() : "";
    }

    @Override
    public String getCustomVersion() {
        IUser userPlugin = this.getPlugin(1);
        return userPlugin != null ? userPlugin.getCustomVersion() : "";
    }

    @Override
    public IUI getPluginUI() {
        IUser userPlugin = this.getPlugin(1);
        return userPlugin != null ? userPlugin.getOwnerUI() : null;
    }

    @Override
    public IActivityListener getActivityListener() {
        IUser userPlugin = this.getPlugin(1);
        return userPlugin != null ? userPlugin.getActivityListener() : null;
    }

    @Override
    public void login(Activity activity) {
        IUser userPlugin = this.getPlugin(1);
        if (userPlugin != null) {
            userPlugin.login(activity);
        }
    }


    @Override
    public void onLoginFinished(boolean success,String uid, LoginResultBean bean){

        // Only a successful login registers the uid with push, analytics and ad. The user plugin's
        // onPostLogin runs either way, but only when the plugin extends BaseUser.
        if (success){
            IPush pushPlugin = this.getPlugin(3);
            if (pushPlugin != null) {
                pushPlugin.addAlias(uid);
            }
            IAnalytics analyticsPlugin = this.getPlugin(5);
            if (analyticsPlugin != null) {
                analyticsPlugin.login(uid,bean);
            }

            IAd adPlugin = this.getPlugin(7);
            if(adPlugin != null) {
                adPlugin.login(uid);
            }
        }
        IUser userPlugin = this.getPlugin(1);
        if (userPlugin != null && userPlugin instanceof BaseUser) {
            ((BaseUser) userPlugin).onPostLogin(success);
        }
    }

    @Override
    public void logout(Activity activity) {
        IUser userPlugin = this.getPlugin(1);
        if (userPlugin != null) {
            userPlugin.logout(activity);
        }
        // Analytics logout runs even when there is no user plugin.
        IAnalytics analyticsPlugin = this.getPlugin(5);
        if (analyticsPlugin != null) {
            analyticsPlugin.logout();
        }
    }

    @Override
    public void onLogoutFinished(boolean success,String uid) {

        // A null or empty uid skips alias removal, but the user plugin is still reset.
        if (!TextUtils.isEmpty(uid)){
            IPush pushPlugin = this.getPlugin(3);
            if (pushPlugin != null) {
                pushPlugin.removeAlias(uid);
            }
        }
        IUser userPlugin = this.getPlugin(1);
        if (userPlugin != null) {
            userPlugin.reset();
        }
    }

    @Override
    public void exit(Activity activity) {
        // Adapter 1 always exists, so with no user plugin isSupport logs a warning and returns
        // false, and exit falls through to the default user.
        if (this.getAdapter(1).isSupport("exit")) {
            IUser plugin = this.getPlugin(1);
            if (plugin != null) {
                plugin.exit(activity);
            }
        } else {
            // getDefaultPlugin builds a new YJDefaultUser on each call.
            IUser defaultUser = this.getDefaultPlugin(1);
            defaultUser.exit(activity);
        }
        IAnalytics analyticsPlugin = this.getPlugin(5);
        if (analyticsPlugin != null) {
            analyticsPlugin.exit();
        }
    }

    @Override
    public void onExitFinished(boolean success) {

    }


    @Override
    public void pay(final Activity activity, final SDKOrderParams params, boolean useDefault) {
        // In both branches of buildPlugin(2, ...) a missing channel pay plugin falls back to
        // YJDefaultPay, so payPlugin is not null here.
        IPay payPlugin = this.buildPlugin(2, useDefault);
        payPlugin.pay(activity, params);
        IAnalytics analyticsPlugin = this.getPlugin(5);
        if (analyticsPlugin != null) {
            // Analytics records price, product name, quantity and the order right after pay()
            // returns, not when payment completes; onPayFinished does nothing.
            analyticsPlugin.pay(params.getPrice(), params.getProductName(),params.getBuyNum());
            analyticsPlugin.createPayOrder(params);
        }
    }

    @Override
    public void onPayFinished(boolean success) {

    }


    @Override
    public void switchAccount(Activity activity) {
        IUser userPlugin = this.getPlugin(1);
        if (userPlugin != null) {
            userPlugin.switchLogin(activity);
        }
    }

    @Override
    public void onPlayerStatusChange(Activity activity, YJUserExtraData extraData) {

        // The user plugin gets extra data only if it reports support for submitExtraData.
        // Analytics gets every update, and the ad plugin gets only updates whose data type is 3.
        if (this.getAdapter(1).isSupport("submitExtraData")) {
            IUser pluginUser = this.getPlugin(1);
            if (pluginUser != null) {
                pluginUser.submitExtraData(activity, extraData);
            }
        }
        IAnalytics analyticsPlugin = this.getPlugin(5);
        if (analyticsPlugin != null) {
            analyticsPlugin.uploadData(extraData);
        }

        IAd adPlugin = this.getPlugin(7);
        if (adPlugin != null && extraData.getDataType() == 3) {
            adPlugin.onPlayerStatusChange(extraData);
        }

    }

    /**
     * Looks up the user plugin's class name from the factory and calls showAgreement by reflection
     * on a new instance made with the no-arg constructor, not on the loaded plugin. Any failure,
     * such as a missing class, method or constructor, is only printed, and cb is then never
     * called.
     */
    @Override
    public void showAgreement(Activity activity, YJAPI.AgreementCallback cb) {
        String className= YJPluginFactory.getInstance().getPluginName(1);
        Log.d("Plugin Name "+ className);
        try {
            Class<?> clz = Class.forName(className);
            Method method = clz.getMethod("showAgreement", Activity.class, YJAPI.AgreementCallback.class);
            method.invoke(clz.getConstructor().newInstance(), activity, cb);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dispatch(int code, Bundle arg) {
        // Only REGISTER_EVENT is handled; all other codes are ignored. Analytics needs a non-null
        // bundle and reads the account (default empty) and the action code (default 0). The ad
        // plugin is still called, with an empty account, when arg is null.
        if (code==REGISTER_EVENT) {
            IAnalytics analyticsPlugin = this.getPlugin(5);
            if (analyticsPlugin != null && arg!=null) {
                analyticsPlugin.register(arg.getString("ActionCode.Argument.account", ""),arg.getInt("ActionCode.Argument.ActionBroadcastReceiver.actionCode", 0));
            }
            IAd adPlugin = this.getPlugin(7);
            if(adPlugin != null) {
                adPlugin.register(arg == null ? "" : arg.getString("ActionCode.Argument.account", ""));
            }
        }
    }

    @Override
    public void showAd(Activity activity, int adType, AdOptions options, AdListener listener) {
        Log.d("showAd");
        IAd adPlugin = this.getPlugin(7);
        if(adPlugin != null) {
            // An ad plugin that is not yet initialized is set up here on first use, but only once
            // the presenter has an init config. Without one, the method returns and the listener
            // is never called.
            if(!adPlugin.isInited()) {
                if(mPresenter.getInitConfig() == null) {
                    Log.e("Unable show ad because the InitConfig is not set");
                    return;
                }
                adPlugin.setDevice(mPresenter.getDeviceId());
                adPlugin.init(mPresenter);
            }
            // Before each show, the ad plugin is logged in with the current user name when a user
            // is known.
            if(mPresenter.getUserInfo() != null) {
                adPlugin.login(mPresenter.getUserInfo().getUname());
            }
            adPlugin.showAd(activity, adType, options, listener);
        }
    }

    @Override
    public Object invokeMethod(String methodName, Object... args) {
        Object retVal;
        IUser plugin = this.getPlugin(1);
        // Method calls are forwarded only to a BaseUser plugin; a null or any other plugin yields
        // null and a warning.
        if (plugin instanceof BaseUser) {
            retVal = ((BaseUser) plugin).call(methodName, args);
        } else {
            Log.w("An unsupported method was called.");
            retVal = null;
        }

        return retVal;
    }

    @Override
    public void onActivityCreated(Activity activity) {
        // Activity creation starts push and notifies the ad plugin. The later lifecycle handlers
        // only forward to the ad plugin, and the save-state, configuration, result and permission
        // callbacks do nothing.
        IPush pushPlugin = this.getPlugin(3);
        if (pushPlugin != null) {
            pushPlugin.startPush();
        }

        IAd adPlugin = this.getPlugin(7);
        if (adPlugin != null) {
            adPlugin.onActivityCreate(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        IAd adPlugin = this.getPlugin(7);
        if (adPlugin != null) {
            adPlugin.onActivityStart(activity);
        }
    }

    @Override
    public void onActivityNewIntent(Activity activity, Intent intent) {
        IAd adPlugin = this.getPlugin(7);
        if (adPlugin != null) {
            adPlugin.onActivityNewIntent(activity, intent);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        IAd adPlugin = this.getPlugin(7);
        if (adPlugin != null) {
            adPlugin.onActivityResume(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        IAd adPlugin = this.getPlugin(7);
        if (adPlugin != null) {
            adPlugin.onActivityPause(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        IAd adPlugin = this.getPlugin(7);
        if (adPlugin != null) {
            adPlugin.onActivityStop(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        IAd adPlugin = this.getPlugin(7);
        if (adPlugin != null) {
            adPlugin.onActivityDestroy(activity);
        }
    }

    @Override
    public void onActivityConfigurationChanged(Activity activity, Configuration config) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    //region ----------------------------Plugin Method----------------------------

    @Override
    public void reloadPlugin(int type, boolean useDefault) {
        // Only type 1 can be reloaded; any other type does nothing.
        switch (type) {
            case 1:
                IUser newPlugin = this.buildPlugin(type, useDefault);
                IUser oldPlugin = this.getPlugin(type);
                // The adapter's plugin is replaced only when a different instance was chosen.
                // Because the default is built new on each call, choosing the default always
                // replaces it.
                if (newPlugin != oldPlugin) {
                    AbsPluginAdapter adapter = this.getAdapter(type);
                    adapter.updatePlugin(newPlugin);
                }
                break;
        }
    }

    @Override
    public <T extends IPlugin> T buildPlugin(int type, boolean useDefault) {
        IPlugin plugin = null;

        switch (type) {
            case 1:
                IUser pluginUser = this.getPlugin(type);
                // The channel user plugin is kept only when useDefault is false and the plugin is
                // a BaseUser whose isOverride() is false. A null plugin, a non-BaseUser plugin or
                // one with isOverride() true gets a fresh default.
                if (!useDefault && (pluginUser instanceof BaseUser && !((BaseUser) pluginUser).isOverride())) {
                    Log.d("use channel UserPlugin");
                    plugin = pluginUser;
                } else {
                    Log.d("use def UserPlugin");
                    plugin = this.getDefaultPlugin(type);
                }

                break;
            case 2:
                IPay payPlugin = this.getPlugin(type);
                // Pay works the other way round: the channel plugin is kept unless useDefault is
                // true and it is a BasePay with isOverride() true. For example, useDefault true
                // with a plugin that is not a BasePay still uses the channel plugin.
                if (useDefault && payPlugin instanceof BasePay && ((BasePay) payPlugin).isOverride()) {
                    Log.d("use def PayPlugin");
                    plugin = this.getDefaultPlugin(type);
                } else {
                    Log.d("use channel PayPlugin");
                    plugin = payPlugin;
                    if (plugin == null) {
                        Log.w("channel PayPlugin is null, use default PayPlugin");
                        plugin = this.getDefaultPlugin(type);
                    }
                }
                break;
        }

        // Types other than 1 and 2 return null.
        return (T) plugin;
    }

    /**
     * 根据插件类型获取已初始化的插件
     *
     * @param code 插件类型
     * @param <T>
     * @return 插件实例，未初始化时为null
     */
    <T extends IPlugin> T getPlugin(int code) {
        AbsPluginAdapter adapter = this.getAdapter(code);
        // Passing false skips the not-inited warning, so probing an empty slot is silent; an
        // unknown code also gives null.
        return (adapter != null && adapter.isPluginInited(false)) ? (T) adapter.getOwnerPlugin() : null;
    }

    private AbsPluginAdapter getAdapter(int code) {
        return pluginAdapters.containsKey(code) ? pluginAdapters.get(code) : null;
    }

    private <T extends IPlugin> T getDefaultPlugin(int code) {
        AbsPluginAdapter adapter = this.getAdapter(code);
        // Only codes 1 and 2 have adapters that override getDefaultPlugin, each returning a new
        // instance per call; codes 3 to 7 get null.
        return (T) adapter.getDefaultPlugin();
    }

    //endregion
}
