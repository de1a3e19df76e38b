package com.cyvera.game.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.cyvera.common.Log;
import com.cyvera.game.sdk.base.IPresenter;
import com.cyvera.game.sdk.plugin.ad.AdListener;
import com.cyvera.game.sdk.plugin.ad.AdOptions;
import com.cyvera.mobile.utils.PermissionHelper;
import com.cyvera.mobile.utils.Utils;

/** Sdk调用的相关API */
public class YJAPI {

  /** SDK登录回调 */
  public interface SDKCallBack {
    /**
     * SDK初始化结果分发
     *
     * @param code 初始结果，参考 {@link com.cyvera.game.sdk.YJReturnCode}
     */
    void onInitResult(int code);

    /**
     * SDK登录结果分发
     *
     * @param data 登录后返回的用户信息，参考 {@link com.cyvera.game.sdk.YJToken}
     */
    void onLoginResult(YJToken data);

    /**
     * SDK注销结果分发
     *
     * @param code 注销结果，参考 {@link com.cyvera.game.sdk.YJReturnCode}
     */
    void onLogoutResult(int code);

    /**
     * 支付结果分发
     *
     * @param code 支付结果，参考 {@link com.cyvera.game.sdk.YJReturnCode}
     */
    void onPayResult(int code);

    /** 游戏退出分发 */
    void onExit();
  }

  /** SDK协议回调 */
  public interface AgreementCallback {
    /**
     * SDK协议回调
     *
     * @param isSelectedAgree 是否选择同意协议
     */
    void onCallback(boolean isSelectedAgree);
  }

  /** 权限请求回调 */
  public interface PermissionGrantedCallback {
    /**
     * 权限请求回调
     *
     * @param requestCode 权限请求码
     */
    void onPermissionGranted(int requestCode);
  }

  /**
   * Every public call delegates to this presenter. It is built once with the singleton, so login
   * and config state last for the process.
   */
  private IPresenter mPresenter;

  private static YJAPI singleton;

  private YJAPI() {
    mPresenter = new SDKPresentImpl();
  }

  /**
   * 单例
   *
   * @return YJAPI
   */
  public static YJAPI getInstance() {
    // Locks on the class so two threads calling at once cannot each build a presenter. The lock is
    // taken on every call, not only the first.
    synchronized (YJAPI.class) {
      if (singleton == null) {
        singleton = new YJAPI();
      }
    }
    return singleton;
  }

  /**
   * 设置SDK初始化配置
   *
   * @param initConfig SDK初始化配置
   * @return YJAPI
   * @see InitConfig
   */
  public YJAPI setInitConfig(InitConfig initConfig) {
    // Returns this so config calls can be chained before initSDK.
    mPresenter.setInitConfig(initConfig);
    return this;
  }

  /**
   * 展示SDK协议
   *
   * @param activity
   * @param agreementCallback
   */
  public void showAgreement(Activity activity, AgreementCallback agreementCallback) {
    mPresenter.showAgreement(activity, agreementCallback);
  }

  /**
   * 获取游戏入口Activity
   *
   * @return 游戏入口Activity className
   */
  public String getGameMainActivityName() {
    return mPresenter.getGameActivityName();
  }

  /**
   * game接入SDK入口<br>
   * the integration entrance of the SDK for the game.
   *
   * @param activity
   * @param sdkApiCallback
   */
  public void initSDK(@NonNull Activity activity, SDKCallBack sdkApiCallback) {
    mPresenter.init(activity, sdkApiCallback);
  }

  /**
   * 设置SDK横竖屏
   *
   * @param orientation {@link #SCREEN_ORIENTATION_LANDSCAPE}、{@link #SCREEN_ORIENTATION_PORTRAIT}、{@link
   *     #SCREEN_ORIENTATION_AUTO}
   */
  public void setScreenOrientation(int orientation) {
    mPresenter.setScreenOrientation(orientation);
  }

  /**
   * 游戏当前是否已经登录
   *
   * @return {@code true}已登录，{@code false}未登录
   */
  public boolean isLogged() {
    return mPresenter.isLogged();
  }

  /**
   * 打开debug开关
   *
   * @param debug {@code true}开启调试模式，{@code false}关闭调试模式
   */
  public void setLogDebug(boolean debug) {
    mPresenter.setDebug(debug);
  }

  /**
   * 发起支付
   *
   * @param activity
   * @param payParams
   */
  public synchronized void pay(@NonNull Activity activity, YJPayParams payParams) {
    // A repeat tap inside the Utils.isFastDoubleClick interval is dropped with only a warning. No
    // pay result callback is sent for it.
    if (Utils.isFastDoubleClick(activity)) {
      Log.w("click interval is fast");
      return;
    }
    mPresenter.pay(activity, payParams);
  }

  /**
   * 发起登录
   *
   * @param activity
   */
  public synchronized void login(@NonNull Activity activity) {
    // A repeat login inside the click interval is dropped silently, with no log and no callback.
    if (Utils.isFastDoubleClick(activity)) {
      return;
    }
    mPresenter.login(activity);
  }

  /**
   * 切换账号
   *
   * @param activity
   */
  public void switchAccount(Activity activity) {
    mPresenter.switchAccount(activity);
  }

  /**
   * 退出登录
   */
  public void logout(@NonNull Activity activity) {
    mPresenter.logout(activity);
  }

  /**
   * 退出游戏
   */
  public void exit(@NonNull Activity activity) {
    mPresenter.exit(activity);
  }

  /**
   * 获取游戏ID
   *
   * @return 游戏ID
   */
  public int getGameId() {
    return mPresenter.getGameId();
  }

  /**
   * 获取游戏的登录url
   *
   * @param url
   * @return
   */
  public String getGameLoginUrl(String url) {
    return mPresenter.getGameLoginUrl(url);
  }

  /**
   * 获取当前登录用户的用户ID
   *
   * @return 用户ID
   */
  public String getUid() {
    // Null when no token is held. Otherwise the user ID is turned into text by string
    // concatenation.
    return mPresenter.getToken() == null ? null : mPresenter.getToken().getUserID() + "";
  }

  /**
   * 展示广告
   *
   * @param adType 广告类型
   * @param adOptions 广告位配置
   * @param adListener 用于广告位的行为监听
   */
  public void showAd(Activity activity, int adType, AdOptions adOptions, AdListener adListener) {
    mPresenter.showAd(activity, adType, adOptions, adListener);
  }

  /**
   * 生命周期回调
   *
   * @param activity
   */
  public void onCreate(Activity activity) {
    mPresenter.onCreate(activity);
  }

  /**
   * Each lifecycle method below only forwards the same activity and arguments to the presenter.
   */
  public void onStart(Activity activity) {
    mPresenter.onStart(activity);
  }

  public void onPause(Activity activity) {
    mPresenter.onPause(activity);
  }

  public void onResume(Activity activity) {
    mPresenter.onResume(activity);
  }

  public void onNewIntent(Activity activity, Intent intent) {
    mPresenter.onNewIntent(activity, intent);
  }

  public void onStop(Activity activity) {
    mPresenter.onStop(activity);
  }

  public void onDestroy(Activity activity) {
    mPresenter.onDestroy(activity);
  }

  public void onRestart(Activity activity) {
    mPresenter.onRestart(activity);
  }

  public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    mPresenter.onConfigurationChanged(activity, newConfig);
  }

  public void onSaveInstanceState(Activity activity, Bundle outState) {
    mPresenter.onSaveInstanceState(activity, outState);
  }

  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    mPresenter.onActivityResult(activity, requestCode, resultCode, data);
  }

  /**
   * 是否有指定权限
   *
   * @return {@code true} {@code false}
   */
  public boolean hasPermission(String permission) {
    return mPresenter.hasPermission(permission);
  }

  /**
   * 请求权限
   *
   * @param activity
   * @param requestCode
   * @param callback
   * @param permissions
   */
  public void requestPermission(
      Activity activity,
      int requestCode,
      PermissionGrantedCallback callback,
      String... permissions) {
    PermissionHelper.PermissionGrantedCallback grantedCallback = null;
    if (callback != null) {
      // Round trip with String.valueOf below: a code of 100 is sent as "100" and parsed back to
      // 100 for the caller.
      grantedCallback = (requestCodeValue, grantedResult) -> callback.onPermissionGranted(Integer.parseInt(requestCodeValue));
    }
    // With a null callback, a null granted callback is passed on.
    mPresenter.requestPermission(
        activity, String.valueOf(requestCode), grantedCallback, null, permissions);
  }

  public void onRequestPermissionsResult(
      Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    mPresenter.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
  }

  public void handleIntent(Activity activity) {
    mPresenter.handleIntent(activity);
  }

  /**
   * 提交用户扩展数据
   *
   * @param gameExtraData
   */
  public void submitExtendData(Activity activity, YJUserExtraData gameExtraData) {
    mPresenter.submitExtendData(activity, gameExtraData);
  }

  /**
   * cmd and args go to the presenter as given, and its result is returned as it is.
   */
  public Object call(String cmd, Object... args) {
    return mPresenter.call(cmd, args);
  }

  /** 竖屏 */
  public static final int SCREEN_ORIENTATION_PORTRAIT = 0;
  /** 横屏 */
  public static final int SCREEN_ORIENTATION_LANDSCAPE = 1;
  /** 自动横竖屏切换 */
  public static final int SCREEN_ORIENTATION_AUTO = 2;
}
