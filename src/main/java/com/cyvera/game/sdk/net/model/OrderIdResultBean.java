/*
 * Parses an order-creation reply: the order ID, product, extension, notify URL, discount, the paid
 * amount as a String, and a payment-control block. It does not extend the base envelope, so it
 * maps the payload itself.
 */
package com.cyvera.game.sdk.net.model;

import com.cyvera.game.sdk.SDKOrderParams;
import com.google.gson.annotations.SerializedName;

public class OrderIdResultBean {

	public class PayInfo {

		@SerializedName("hide_alipay")
		public int hideAlipay;
		@SerializedName("hide_wx")
		public int hideWx;
		@SerializedName("hide_union_pay")
		public int hideUnionPay;
		@SerializedName("hide_qrcode")
		public int hideQRCode;

	}

	@SerializedName("paid_amount")
	public String paidAmount;
	public String orderID;
	public String productid;
	public String ext;
	public String notifyUrl;
	public String discount;
	/**
	 * The payinfo_ctrl object is parsed into SDKOrderParams.PayInfo, whose fields are defined in
	 * that class.
	 */
	@SerializedName("payinfo_ctrl")
	public SDKOrderParams.PayInfo payInfo;

}
