/*
 * Parses a payment-state reply: a result code, Alipay settings, platform coin and support flags,
 * the game name, a nested set of hide switches, and a conversion ratio.
 */
package com.cyvera.game.sdk.net.model;

import com.google.gson.annotations.SerializedName;

public class PayStateResultBean {

	public class PayInfo {

		@SerializedName("hide_wx")
		public int hideWx;
		@SerializedName("hide_alipay")
		public int hideAlipay;
		@SerializedName("hide_union_pay")
		public int hideUnionPay;

	}

	public int result;
	@SerializedName("isalipay")
	public int isAlipay;
	@SerializedName("alipay_way")
	public int alipayWay;
	@SerializedName("platform_coin")
	public int platformCoin;
	@SerializedName("support_platform_pay")
	public int supportPlatform;
	@SerializedName("payinfo")
	public PayInfo payInfo;
	@SerializedName("gamename")
	public String gameName;
	/**
	 * The class has an implicit no-arg constructor, so a normal construction runs this initializer
	 * first. A reply without a ratio key then keeps 100, while one with "ratio": 50 overwrites it
	 * to 50.
	 */
	public int ratio = 100;

}
