/*
 * Static counterparts of the BRLifecycleListener default methods, each taking the listener as its
 * first argument. Both boolean queries return false and every void method has an empty body,
 * matching the interface defaults.
 */
package com.hx.android.event;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Keep;

/**
 * {@link BRLifecycleListener}的默认实现
 */
public final class BRLifecycleListenerDefaults {

  /**
   * The listener argument is not read; the result is false for any input.
   */
  public static boolean isLifecycleLogEnabled(BRLifecycleListener listener) {
    return false;
  }

  public static boolean ignoreLifecycleEvent(BRLifecycleListener listener, Activity activity,
      BRLifecycleListener.Event lifecycleEvent) {
    return false;
  }

  @Keep
  public static void onActivityResult(BRLifecycleListener listener, int requestCode, int resultCode, Intent data) {
  }

  @Keep
  public static void onRequestPermissionsResult(BRLifecycleListener listener, int requestCode, String[] permissions, int[] grantResults) {
  }

  @Keep
  public static void onConfiguration(BRLifecycleListener listener, Configuration configuration) {
  }

  public static void onActivityCreated(BRLifecycleListener listener, Activity activity, Bundle bundle) {
  }

  public static void onActivityStarted(BRLifecycleListener listener, Activity activity) {
  }

  public static void onActivityResumed(BRLifecycleListener listener, Activity activity) {
  }

  public static void onActivityPaused(BRLifecycleListener listener, Activity activity) {
  }

  public static void onActivityStopped(BRLifecycleListener listener, Activity activity) {
  }

  public static void onActivitySaveInstanceState(BRLifecycleListener listener, Activity activity, Bundle bundle) {
  }

  public static void onActivityDestroyed(BRLifecycleListener listener, Activity activity) {
  }

}
