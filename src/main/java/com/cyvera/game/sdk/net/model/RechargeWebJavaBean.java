/*
 * Holds a recharge reply: the order ID, a payment URL, a referer URL and a QR code, beside the
 * inherited status fields.
 */
package com.cyvera.game.sdk.net.model;

//充值，json转换后的对象
public class RechargeWebJavaBean extends BaseResultBean {
	private String orderid;
	private String pay_url;
	/**
	 * Has a getter but no setter. Field-based parsing still fills it, while other code can only
	 * read it.
	 */
	private String referer_url;
	private String qrcode;

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getPay_url() {
		return pay_url;
	}

	public void setPay_url(String pay_url) {
		this.pay_url = pay_url;
	}

	public String getReferer_url() {
		return referer_url;
	}

	public void setQrcode(String qrcode) {
		this.qrcode = qrcode;
	}

	public String getQrcode() {
		return qrcode;
	}

	/**
	 * Prints ret, msg, orderid, pay_url and qrcode; referer_url, state and error are left out.
	 */
	@Override
	public String toString() {
		return "RechargeWebJavaBean [ret=" + ret + ", msg=" + msg
				+ ", orderid=" + orderid + ", pay_url=" + pay_url + ", qrcode="
				+ qrcode + "]";
	}

}
