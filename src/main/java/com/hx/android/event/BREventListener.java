package com.hx.android.event;

import com.hx.android.bean.WeltaNiaPay;
import com.hx.android.bean.WeltaNiaRole;
import com.hx.android.bean.WeltaNiaState;
import com.hx.android.bean.WeltaNiaUser;

/**
 * SDK事件监听类
 */
public interface BREventListener {

  /**
   * 角色信息上传结果回调
   *
   * @param weltaNiaState SDK状态
   * @param weltaNiaRole  角色信息
   */
  void onUpRoleFinished(WeltaNiaState weltaNiaState, WeltaNiaRole weltaNiaRole);

  /**
   * 用户登录请求回调
   *
   * @param weltaNiaState SDK状态
   * @param weltaNiaUser  登录对象
   */
  void onLoginFinished(WeltaNiaState weltaNiaState, WeltaNiaUser weltaNiaUser);

  /**
   * 用户注销回调
   *
   * @param weltaNiaState SDK状态
   */
  void onLogoutFinished(WeltaNiaState weltaNiaState);

  /**
   * 支付结果回调
   *
   * @param weltaNiaState   SDK状态
   * @param weltaNiaPay 支付对象
   */
  void onPayFinished(WeltaNiaState weltaNiaState, WeltaNiaPay weltaNiaPay);

  /**
   * SDK初始化结果回调
   *
   * @param weltaNiaState SDK初始化状态
   */
  void onInitFinished(WeltaNiaState weltaNiaState);

  /**
   * SDK协议完成回调
   *
   * @param weltaNiaState SDK状态
   */
  void onProtocolEnd(WeltaNiaState weltaNiaState);

  /**
   * 用户是否退出游戏回调
   *
   * @param weltaNiaState SDK状态
   */
  void onExitFinished(WeltaNiaState weltaNiaState);
}
