/*
 * Builds the SDK manager and a proxy listener when the base context attaches, then forwards create
 * and configuration-change events to that listener. The system calls attachBaseContext before
 * onCreate, so SDKManager.create has already run by the time onCreate calls getManager. The
 * listener can be null, for example when newApplicationInstance returns none, so every forwarding
 * step checks it first.
 */
package com.cyvera.game.sdk;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import com.weltania.android.platform.BRCApplication;
import com.bun.miitmdid.core.JLibrary;
import com.cyvera.common.Log;
import com.cyvera.game.sdk.base.IApplicationListener;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * SDK内置的Application，将生命周期转发给配置的ApplicationProxy
 * (com.cyvera.game.sdk.base.IApplicationListener)。
 */
public class YJApplication extends BRCApplication {
	private IApplicationListener listener;

	@Override
	public void onCreate() {
		super.onCreate();
		// Uses reflection to set the ActivityThread flag that marks the hidden-API warning as
		// already shown. Any reflection failure is swallowed and startup goes on.
		disableAPIDialog();

		Log.d("YJApplication onCreate");
		SDKManager.getManager().onAppCreate();
		if (listener != null) {
			listener.onProxyCreate(SDKManager.getManager().getSDKConfig());
		}
	}

	/** 关闭Android P及以上系统的隐藏API警告弹窗 */
	private void disableAPIDialog() {
		// Android P is the first level where this warning exists.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return;
		try {
			Class clazz = Class.forName("android.app.ActivityThread");
			Method currentActivityThread = clazz.getDeclaredMethod("currentActivityThread");
			currentActivityThread.setAccessible(true);
			Object activityThread = currentActivityThread.invoke(null);
			Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
			mHiddenApiWarningShown.setAccessible(true);
			mHiddenApiWarningShown.setBoolean(activityThread, true);
		} catch (Exception e) {
		}
	}

	@Override
	public void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		Log.d("YJApplication attachBaseContext");
		try {
			// A failure here is only printed, so the SDK manager and listener are still set up.
			JLibrary.InitEntry(base);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// SDKManager.create must run here, before any getManager call, including the one in
		// onCreate.
		listener = SDKManager.create(base).newApplicationInstance();
		SDKManager.getManager().onAppAttachBaseContext(base);
		if (listener != null) {
			listener.onProxyAttachBaseContext(base);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.d("YJApplication onConfigurationChanged");
		if (listener != null) {
			listener.onProxyConfigurationChanged(newConfig);
		}
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		Log.i("YJApplication onTerminate");
	}
}
