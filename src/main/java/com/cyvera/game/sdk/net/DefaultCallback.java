/*
 * Base for request callbacks that show a failure toast by default. Subclasses implement onResult
 * and may override isShowErrorTip and getNullTips.
 */
package com.cyvera.game.sdk.net;

import android.content.Context;

import com.cyvera.common.ToastUtils;
import com.cyvera.game.sdk.YJState;

/**
 * Callback that hands each result to onResult. A null result means the request failed (no
 * answer, an error status or a reply that did not parse); unless isShowErrorTip is turned off, a
 * toast with getNullTips is shown first. onResult is still called with the null.
 */
public abstract class DefaultCallback<T> implements RequestCallback<T> {

	@Override
	public void onRequestFinished(String requestFlag, T result) {
		if (result == null && isShowErrorTip()) {
			// The toast prefers the main activity and falls back to the application context. With
			// neither available, the toast is skipped but onResult still runs.
			Context context = YJState.get().getMainActivity() != null
					? YJState.get().getMainActivity() : YJState.get().getApplicationContext();
			if (context != null) {
				ToastUtils.toastShow(context, getNullTips());
			}
		}
		onResult(requestFlag, result);
	}

	public abstract void onResult(String requestFlag, T result);

	/**
	 * Override to return false when the caller reports failures itself.
	 */
	public boolean isShowErrorTip() {
		return true;
	}

	/**
	 * Override to show a different failure text.
	 */
	public String getNullTips() {
		return "网络连接失败，请稍后重试";
	}

}
