/*
 * Payment class that inherits all behavior from BasePay and reports isOverride as false.
 */
package com.cyvera.sdk;

import com.cyvera.game.sdk.base.BasePay;

public class YJSDKPay extends BasePay {
	
	@Override
	public boolean isOverride() {
		return false;
	}
}
