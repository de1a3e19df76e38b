/*
 * Holds the login response: user and game records, floating-menu entries and scrolling notices,
 * with helpers that turn the user's string flags into booleans. The nested records start as new
 * instances and the lists start as Collections.emptyList(), which cannot be modified, so a fresh
 * object has no null sections. Each helper still checks userData with BRUtils.isNotEmpty before
 * reading it. trumpetData is the only user field with a setter, so it can be attached after the
 * rest is filled in.
 */
package com.hx.android.data;

import android.text.TextUtils;

import com.hx.android.utils.BRUtils;

import java.util.Collections;
import java.util.List;

public class BRLoginResult {
  /** 用户信息 */
  private UserData userData = new UserData();

  /** 游戏信息 */
  private GameData gameData = new GameData();

  /** 浮标继承应用 */
  private List<FloatItem> floatItemData = Collections.emptyList();

  /** 滚动公告 */
  private List<Notice> noticeData = Collections.emptyList();

  public UserData getUserData() {
    return userData;
  }

  public GameData getGameData() {
    return gameData;
  }

  public List<FloatItem> getFloatItemData() {
    return floatItemData;
  }

  public List<Notice> getNoticeData() {
    return noticeData;
  }

  /**
   * 是否显示实名认证
   *
   * @return 返回实名认证状态
   */
  public boolean isIdentifyVisible() {
    // The values "1" and "2" both make the identity entry visible, but only "1" also makes it
    // required in isRealNameRequired. With "2" the entry is shown but optional.
    return BRUtils.isNotEmpty(userData)
        && (TextUtils.equals(userData.isShowIdentify, "1")
            || TextUtils.equals(userData.isShowIdentify, "2"));
  }

  /**
   * 是否需要实名认证
   *
   * @return 返回是否需要认证实名
   */
  public boolean isRealNameRequired() {
    return BRUtils.isNotEmpty(userData) && TextUtils.equals(userData.isShowIdentify, "1");
  }

  /**
   * 是否显示手机号标签
   *
   * @return 显示状态
   */
  public boolean isPhoneShown() {
    // Only the exact string "1" shows the phone label; null or any other value hides it.
    return BRUtils.isNotEmpty(userData) && TextUtils.equals(userData.isShowPhone, "1");
  }

  /** 是否展示喇叭 */
  public boolean isTrumpetEnabled() {
    // Shown unless closing is requested and trumpet data exists. closeTrumpet "0" gives true,
    // closeTrumpet "1" with trumpetData that BRUtils.isEmpty treats as empty also gives true, and
    // closeTrumpet "1" with trumpetData present gives false.
    return BRUtils.isNotEmpty(userData)
        && (!TextUtils.equals(userData.closeTrumpet, "1") || BRUtils.isEmpty(userData.trumpetData));
  }

  @Override
  public String toString() {
    return "BRLoginResult{"
        + "userData="
        + userData
        + ", gameData="
        + gameData
        + ", floatItemData="
        + floatItemData
        + ", noticeData="
        + noticeData
        + '}';
  }

  public static class UserData {
    /** 用户账号 */
    private String account;
    /** 用户token */
    private String userToken;
    /** 用户id */
    private String userId;
    /** 游戏token */
    private String gameToken;
    /** 是否展示手机号，1：展示 */
    private String isShowPhone;
    /** 是否展示身份标签 */
    private String isShowIdentify;
    /** 是否关闭喇叭，1：关闭 */
    private String closeTrumpet;

    /**
     * Not among the parsed flags; isTrumpetEnabled reads it only when closeTrumpet equals "1",
     * because of short-circuit evaluation.
     */
    private BRTrumpetUser trumpetData;

    public String getUserId() {
      return userId;
    }

    public String getAccount() {
      return account;
    }

    public String getUserToken() {
      return userToken;
    }

    public String getGameToken() {
      return gameToken;
    }

    public BRTrumpetUser getTrumpetData() {
      return trumpetData;
    }

    public void setTrumpetData(BRTrumpetUser trumpetData) {
      this.trumpetData = trumpetData;
    }

    /**
     * trumpetData is not part of this text.
     */
    @Override
    public String toString() {
      return "UserData{"
          + "account='"
          + account
          + '\''
          + ", userToken='"
          + userToken
          + '\''
          + ", userId='"
          + userId
          + '\''
          + ", gameToken='"
          + gameToken
          + '\''
          + ", isShowPhone='"
          + isShowPhone
          + '\''
          + ", isShowIdentify='"
          + isShowIdentify
          + '\''
          + ", closeTrumpet='"
          + closeTrumpet
          + '\''
          + '}';
    }
  }

  public static class GameData {
    /** 游戏标题 */
    private String gameName;

    public String getGameName() {
      return gameName;
    }

    @Override
    public String toString() {
      return "GameData{" + "gameName='" + gameName + '\'' + '}';
    }
  }

  /**
   * One floating-menu entry with a title, two icon strings and a target URL; its fields are read
   * only through getters.
   */
  public static class FloatItem {
    /** 平台标题 */
    private String name;
    private String iconA;
    private String iconB;
    /** 跳转地址 */
    private String url;

    public String getName() {
      return name;
    }

    public String getIconA() {
      return iconA;
    }

    public String getIconB() {
      return iconB;
    }

    public String getUrl() {
      return url;
    }

    @Override
    public String toString() {
      return "FloatItem{"
          + "name='"
          + name
          + '\''
          + ", iconA='"
          + iconA
          + '\''
          + ", iconB='"
          + iconB
          + '\''
          + ", url='"
          + url
          + '\''
          + '}';
    }
  }

  /**
   * One scrolling notice with an id, a title and a URL; there are getters but no setters.
   */
  public static class Notice {
    private String id;
    private String title;
    private String url;

    public String getId() {
      return id;
    }

    public String getTitle() {
      return title;
    }

    public String getUrl() {
      return url;
    }

    @Override
    public String toString() {
      return "Notice{" + "id='" + id + '\'' + ", title='" + title + '\'' + ", url='" + url + '\'' + '}';
    }
  }
}
