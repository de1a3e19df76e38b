/*
 * Holds the initialization settings as plain string fields plus a nested update record, and turns
 * the raw string flags into booleans. Every update check first tests UpGame with
 * BRUtils.isNotEmpty before reading its fields, so a missing update record gives false or an empty
 * URL. shouldShowUpdate relies on getDownloadUrl, so the two share one rule for when a download is
 * available.
 */
package com.hx.android.data;

import android.text.TextUtils;

import com.hx.android.utils.BRUtils;

public class BRInitResult {
  /** 游戏Id */
  private String gameId;
  /** 渠道Id */
  private String channelId;
  /** 登录模式 */
  private String loginMode;
  /** sdk页面提示语 */
  private String sdkTitle;
  /** 防沉迷url */
  private String fcmUrl;

  /** 隐私政策url */
  private String ysUrl;

  /** 服务协议url */
  private String xyUrl;

  /** 账号找回网址 */
  private String getPwdUrl;

  /** 更新游戏数据信息 */
  private UpGame upGame;

  /** 身份证认证提示对象 */
  private String authBox;

  public String getGameId() {
    return gameId;
  }

  public String getChannelId() {
    return channelId;
  }

  /**
   * Only the exact string "1" counts; null, "0" or " 1" all give false.
   */
  public boolean isLoginModeOne() {
    return TextUtils.equals(loginMode, "1");
  }

  public String getSdkTitle() {
    return sdkTitle;
  }

  public String getFcmUrl() {
    return fcmUrl;
  }

  public String getYsUrl() {
    return ysUrl;
  }

  public String getXyUrl() {
    return xyUrl;
  }

  public String getPwdUrl() {
    return getPwdUrl;
  }

  /** 是否升级游戏 */
  public boolean isUpGame() {
    // Needs both a present UpGame and isUp equal to "1"; this is a separate, narrower check than
    // shouldShowUpdate.
    return BRUtils.isNotEmpty(upGame) && TextUtils.equals(upGame.isUp, "1");
  }

  /** 是否展示升级（更新标志不为3且有下载路径） */
  public boolean shouldShowUpdate() {
    // Example: isUp "2" with a download URL gives true, isUp "3" gives false whatever the URL is,
    // and isUp "1" with no URL also gives false.
    return BRUtils.isNotEmpty(upGame)
        && !TextUtils.equals(upGame.isUp, "3")
        && BRUtils.isNotEmpty(getDownloadUrl());
  }

  /** 获取下载路径 */
  public String getDownloadUrl() {
    // Returns an empty string when UpGame is absent; otherwise dUrl is passed through
    // BRUtils.fmtNull.
    return BRUtils.isNotEmpty(upGame) ? BRUtils.fmtNull(upGame.dUrl) : "";
  }

  public String getAuthBox() {
    return authBox;
  }

  @Override
  public String toString() {
    return "BRInitResult{"
        + "gameId='"
        + gameId
        + '\''
        + ", channelId='"
        + channelId
        + '\''
        + ", loginMode='"
        + loginMode
        + '\''
        + ", sdkTitle='"
        + sdkTitle
        + '\''
        + ", fcmUrl='"
        + fcmUrl
        + '\''
        + ", ysUrl='"
        + ysUrl
        + '\''
        + ", xyUrl='"
        + xyUrl
        + '\''
        + ", getPwdUrl='"
        + getPwdUrl
        + '\''
        + ", upGame="
        + upGame
        + ", authBox="
        + authBox
        + '}';
  }

  /** 升级游戏信息描述类 */
  public static class UpGame {
    /** 更新标志 */
    private String isUp;
    /** 下载路径 */
    private String dUrl;

    @Override
    public String toString() {
      return "UpGame{" + "isUp='" + isUp + '\'' + ", dUrl='" + dUrl + '\'' + '}';
    }
  }
}
