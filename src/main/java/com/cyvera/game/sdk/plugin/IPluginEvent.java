package com.cyvera.game.sdk.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.cyvera.game.sdk.SDKOrderParams;
import com.cyvera.game.sdk.YJAPI;
import com.cyvera.game.sdk.YJUserExtraData;
import com.cyvera.game.sdk.base.IActivityListener;
import com.cyvera.game.sdk.base.IPlugin;
import com.cyvera.game.sdk.base.IUI;
import com.cyvera.game.sdk.net.model.LoginResultBean;
import com.cyvera.game.sdk.plugin.ad.AdListener;
import com.cyvera.game.sdk.plugin.ad.AdOptions;

/**
 * Routes SDK events to the loaded plugins. Each call reaches only the plugin slots that are
 * present, so any plugin may be missing and callers must not assume a channel received the call.
 */
public interface IPluginEvent {
    //注册事件码
    int REGISTER_EVENT=10001;

    /**
     * 初始化方法，不同渠道根据自身需求，实现使用场景
     */
    void init();

    /**
     * 返回插件名称
     *
     * @return 插件名称
     */
    String getPluginName();

    /**
     * 返回自定义版本信息
     *
     * @return 自定义版本信息
     */
    String getCustomVersion();

    /**
     * 获取Plugin中实现的UI
     *
     * @return UI 请参照IUI 接口
     */
    IUI getPluginUI();

    /**
     * 获取Plugin中实现的Activity生命周期监听类
     *
     * @return 只对系统Activity生命周期变化实现监听
     */
    IActivityListener getActivityListener();

    /**
     * 渠道登录事件
     * @param activity 当前Activity
     */
    void login(Activity activity);

    /**
     * 登录结果通知
     * @param success 是否成功
     * @param uid  登录用户 uid
     * @param bean  返回信息。
     */
    void onLoginFinished(boolean success,String uid,LoginResultBean bean);

    /**
     * 渠道登出
     * @param activity
     */
    void logout(Activity activity);
    /**
     * Called once logout has completed. uid is the account that was signed out and may be empty.
     */
    void onLogoutFinished(boolean success,String uid);

    /**
     * 渠道退出接口
     * @param activity
     */
    void exit(Activity activity);
    /**
     * Completion hook paired with exit().
     */
    void onExitFinished(boolean success);

    /**
     * 渠道支付接口
     * @param useDefault
     * @param activity
     */
    void pay(final Activity activity, SDKOrderParams params, boolean useDefault);

    /**
     * Completion hook paired with pay().
     */
    void onPayFinished(boolean success);
    /**
     * 渠道关于游戏游客有效行为上报接口
     * @param activity 上下文
     * @param extraData 上报信息
     */
    void onPlayerStatusChange(Activity activity, YJUserExtraData extraData);

    /**
     * 显示用户协议
     * @param activity
     * @param cb
     */
    void showAgreement(Activity activity, YJAPI.AgreementCallback cb);

    /**
     * 重载插件
     * @param type 插件类型
     * @param useDefault 是否使用默认插件
     */
    void reloadPlugin(int type, boolean useDefault);

    /**
     * 根据插件类型获取插件实例
     *
     * @param useDefault true：使用默认插件实现<p>false:优先使用渠道插件</p>
     * @return 对应的插件实例
     */
    <T extends IPlugin> T buildPlugin(int type, boolean useDefault);

    /**
     * 切换账号事件
     * @param activity
     */
    void switchAccount(Activity activity);

    /**
     * 插件事件分发处理
     * @param id 事件码，如REGISTER_EVENT
     * @param arg 事件参数
     */
   void dispatch(int id, Bundle arg);

    /**
     * 展示广告位
     */
    void showAd(Activity activity, int adType, AdOptions options, AdListener listener);

    /**
     * 调用某个方法
     *
     * @param methodName 方法名称
     * @param args       参数，按顺序填写
     * @return 方法执行后的返回值
     */
    Object invokeMethod(String methodName, Object... args);

    /**
     * 生命周期回调
     */
    void onActivityCreated(Activity activity);
    /**
     * These mirror the Activity callbacks of the same names and should be called from them, in the
     * platform's lifecycle order.
     */
    void onActivityStarted(Activity activity);
    void onActivityNewIntent(Activity activity, Intent intent);
    void onActivityResumed(Activity activity);
    void onActivityPaused(Activity activity);
    void onActivityStopped(Activity activity);
    void onActivitySaveInstanceState(Activity activity, Bundle outState);
    void onActivityDestroyed(Activity activity);
    void onActivityConfigurationChanged(Activity activity, Configuration config);
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
