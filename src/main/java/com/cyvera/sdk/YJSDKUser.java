/*
 * User component that hands agreement, login, logout and exit calls to the YJSDK singleton, which
 * also serves as its activity listener and owner SDK. getSupportMethods reports the four method
 * names held in supportedMethods, and isOverride reports false.
 */
package com.cyvera.sdk;

import android.app.Activity;

import com.cyvera.common.Log;
import com.cyvera.game.sdk.YJAPI;
import com.cyvera.game.sdk.base.BaseUser;
import com.cyvera.game.sdk.base.IActivityListener;
import com.cyvera.game.sdk.base.ISDK;

public class YJSDKUser extends BaseUser {
	/**
	 * Returned as-is by getSupportMethods.
	 */
	private String[] supportedMethods = {"login", "logout", "exit", "submitExtraData"};

	@Override
	public IActivityListener getActivityListener() {
		return YJSDK.getInstance();
	}


	@Override
	public void showAgreement(Activity activity, YJAPI.AgreementCallback callback) {
		// Logs after delegating, so the log line appears once the SDK call has returned.
		getOwnerSDK().showAgreement(activity,callback);
		Log.d("YJSDKUser: showAgreement");

	}

	@Override
	public void login(Activity activity) {
		getOwnerSDK().login(activity);
		Log.d("YJSDKUser: login");
	}

	@Override
	public void logout(Activity activity) {
		getOwnerSDK().logout(activity);
	}

	@Override
	public void exit(Activity activity) {
		getOwnerSDK().exit(activity);
	}

	@Override
	protected String[] getSupportMethods() {
		return supportedMethods;
	}

	@Override
	protected ISDK getOwnerSDK() {
		return YJSDK.getInstance();
	}

	@Override
	public boolean isOverride() {
		return false;
	}
}
