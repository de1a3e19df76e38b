/*
 * Process-wide settings held in public static fields that any code can overwrite; the strings
 * start empty and the channel number starts at a fixed value.
 */
package com.hx.android.data;

/**
 * 自定义配置参数
 */
public class WeltaNiaConfig {

  /**
   * SDK域名
   */
  public static String sdkHost = "";

  public static String userApi = "";

  /**
   * 渠道标识
   */
  public static int walleChannel = 0x12345678;

  /**
   * 用户客服电话
   */
  public static String userPhone = "";

  /**
   * 支付客服电话
   */
  public static String payPhone = "";

}
