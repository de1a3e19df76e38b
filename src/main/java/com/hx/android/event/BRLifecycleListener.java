package com.hx.android.event;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * 生命周期监听器
 */
public interface BRLifecycleListener extends Application.ActivityLifecycleCallbacks {

  /**
   * 是否输出生命周期日志
   *
   * @return 返回是否输出生命周期日志
   */
  default boolean isLifecycleLogEnabled() {
    // Defaults to no lifecycle logging. Every default here lets an implementation override only
    // what it needs.
    return false;
  }

  /**
   * 生命周期分发事件
   */
  enum Event {
    /**
     * 创建
     */
    Create,
    /**
     * 启动
     */
    Start,
    /**
     * 恢复
     */
    Resume,
    /**
     * 暂停
     */
    Pause,
    /**
     * 停止
     */
    Stop,
    /**
     * 销毁
     */
    Destroy,
    /**
     * 保存
     */
    SaveInstanceState
  }

  /**
   * 是否忽略指定事件
   *
   * @param activity     Activity
   * @param lifecycleEvent 生命周期
   * @return 如果忽略，则返回{@code true}
   */
  default boolean ignoreLifecycleEvent(Activity activity, Event lifecycleEvent) {
    // Defaults to false, so no event is ignored unless an implementation says so.
    return false;
  }

  /**
   * Activity返回结果时调用
   *
   * @param requestCode 请求码
   * @param resultCode  响应码
   * @param data        数据
   */
  default void onActivityResult(int requestCode, int resultCode, Intent data) {
  }

  /**
   * 权限请求后调用
   *
   * @param requestCode  请求码
   * @param permissions  权限
   * @param grantResults 权限的授权结果
   */
  default void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
  }

  /**
   * 配置改变监听
   *
   * @param configuration 配置
   */
  default void onConfiguration(Configuration configuration) {
  }

  /**
   * These empty defaults cover the Application callbacks. The three methods above, activity
   * result, permission result and configuration, sit outside that interface.
   */
  @Override
  default void onActivityCreated(Activity activity, Bundle bundle) {
  }

  @Override
  default void onActivityStarted(Activity activity) {
  }

  @Override
  default void onActivityResumed(Activity activity) {
  }

  @Override
  default void onActivityPaused(Activity activity) {
  }

  @Override
  default void onActivityStopped(Activity activity) {
  }

  @Override
  default void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
  }

  @Override
  default void onActivityDestroyed(Activity activity) {
  }
}
