/*
 * Describes a created order: payment mode, order number, amount, and optional main and App Store
 * payment sections. Only the mode flag and the main payment URL are exposed; the other fields
 * appear only in toString.
 */
package com.hx.android.data;

import android.text.TextUtils;

import com.hx.android.utils.BRUtils;

public class BROrderResult {

  /**
   * 支付方式, 2：ios支付
   */
  private String payModel;
  /** 订单号 */
  private String orderNum;
  /** 订单金额 */
  private String orderMoneyFen;
  /** 主体支付信息 */
  private MainPay mainPayData;
  /** ios内购支付信息 */
  private IOSPay appstorePayData;

  /**
   * True only for the exact string "2"; any other value, including null, gives false.
   */
  public boolean isAppStorePay() {
    return TextUtils.equals(payModel, "2");
  }

  /**
   * Returns an empty string when the main payment section is missing; when it is present, payUrl
   * is returned unchanged and may itself be null.
   */
  public String getPayUrl() {
    return BRUtils.isNotEmpty(mainPayData) ? mainPayData.payUrl : "";
  }

  @Override
  public String toString() {
    return "BROrderResult{"
        + "payModel='"
        + payModel
        + '\''
        + ", orderNum='"
        + orderNum
        + '\''
        + ", orderMoneyFen='"
        + orderMoneyFen
        + '\''
        + ", mainPayData="
        + mainPayData
        + ", appStorePayData="
        + appstorePayData
        + '}';
  }

  /** 主体支付描述信息 */
  public static class MainPay {
    /** 支付地址 */
    private String payUrl;

    @Override
    public String toString() {
      return "MainPay{" + "payUrl='" + payUrl + '\'' + '}';
    }
  }

  /** ios内购支付描述信息 */
  public static class IOSPay {
    /** 商品id */
    private String appstoreId;
    /** 商品名 */
    private String productName;

    @Override
    public String toString() {
      return "IOSPay{"
          + "appstoreId='"
          + appstoreId
          + '\''
          + ", productName='"
          + productName
          + '\''
          + '}';
    }
  }
}
