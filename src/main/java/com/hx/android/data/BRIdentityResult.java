/*
 * Holds one adult flag and reports verification as passed only when that flag is exactly the
 * string "1"; null or any other value fails.
 */
package com.hx.android.data;

import android.text.TextUtils;

public class BRIdentityResult {

  /**
   * 是否成年，1：是
   */
  private String isAdult;

  /**
   * 验证身份验证是否通过
   * @return 返回是否通过验证
   */
  public boolean isAdultVerified() {
    return TextUtils.equals(isAdult, "1");
  }

  @Override
  public String toString() {
    return "BRIDResult{" + "isAdult='" + isAdult + '\'' + '}';
  }
}
