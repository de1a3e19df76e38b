/*
 * Payment order data that extends YJPayParams with fields filled in from server responses;
 * @SerializedName gives Gson the JSON key for each field. An instance starts from the caller's pay
 * params, and the request callback then writes ratio, hide flags, order id, discount, paid amount,
 * notify URL and PayInfo. type has no Gson annotation and holds the pay mode chosen by the request
 * callback.
 */
package com.cyvera.game.sdk;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SDKOrderParams extends YJPayParams {
    @Expose
    public String discount;
    @Expose
    public int ratio;
    @SerializedName("paid_amount")
    @Expose
    public String paidAmount;
    @Expose
    public String orderID;
    @Expose
    public String payNotifyUrl;
    @SerializedName("payinfo_ctrl")
    @Expose
    public PayInfo payInfo;

    //允许隐藏支付方式
    @SerializedName("hide_alipay")
    @Expose
    public int hideAlipay;
    @SerializedName("hide_wx")
    @Expose
    public int hideWx;
    @SerializedName("hide_union_pay")
    @Expose
    public int hideUpmp;

    @SerializedName("isalipay")
    @Expose
    public int isAlipay;

    int type;

    public SDKOrderParams(){}

    public SDKOrderParams(YJPayParams payParams) {
        super(payParams);
    }

    public class PayInfo {
        //1隐藏，0 显示
        @SerializedName("hide_wx")
        public int hideWx;
        @SerializedName("hide_alipay")
        public int hideAlipay;
        @SerializedName("hide_union_pay")
        public int hideUnionPay;
        @SerializedName("hide_qrcode")
        public int hideQRCode;
    }
}
