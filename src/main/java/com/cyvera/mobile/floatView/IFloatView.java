/*
 * Defines the floating ball shown over a game screen, which also stores menu-item state between
 * menu instances. The presenter, app key, game id, user and extension can be set in any order
 * before startFloatView attaches the ball to an activity. After that, resume, pause and
 * changeFloatViewState drive it, and onDestroyFloatView removes it. Menus read each item's
 * visibility, on/off status and tip number back from here, so values set while no menu exists
 * still apply once one is built.
 */
package com.cyvera.mobile.floatView;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.cyvera.game.sdk.base.IActionListener;
import com.cyvera.game.sdk.base.IExtensionComponent;
import com.cyvera.game.sdk.base.ILoginCredentials;
import com.cyvera.game.sdk.base.IPresenter;

/**
 * 悬浮球。BaseUI 先设置各项数据再调用 startFloatView；菜单项（代码见 IMenu）的显示、提示状态和数字
 * 由悬浮球保存，菜单创建或刷新时从这里读取。
 */
public interface IFloatView {

    void setIPresenter(IPresenter presenter);

    IPresenter getIPresenter();

    void setAppkey(String appKey);

    String getAppkey();

    void setCurrentGameId(int gameId);

    int getCurrentGameId();

    void setCurrentUser(ILoginCredentials user);

    ILoginCredentials getCurrentUser();

    void setSDKExtComponent(IExtensionComponent component);

    /**
     * 菜单从这里取扩展组件的菜单部分
     */
    IExtensionComponent getSDKExtComponent();

    /**
     * 1 为弹框版个人中心（菜单项发送 116~119 等动作），其他为 ControlCenterActivity 版
     */
    void setViewType(int viewType);

    int getViewType();

    /**
     * 在 activity 的窗口上显示悬浮球
     */
    void startFloatView(Activity activity, IActionListener listener);

    void resume();

    void pause();

    /**
     * isShow 为 false 时关闭菜单，为 true 时打开菜单；type 为触发的生命周期（10017 恢复，10002 暂停）
     */
    void changeFloatViewState(boolean isShow, int type);

    void setOpenMenuListener(IMenu.OnMenuOpenListener listener);

    /**
     * 移除悬浮球和菜单
     */
    void onDestroyFloatView();

    void changeMenuStatus(int item, boolean isOn);

    /**
     * An item whose status was never set reads as off.
     */
    boolean getMenuStatus(int item);

    void setMenuVisible(int item, boolean isVisible);

    /**
     * 未设置过的菜单项默认显示
     */
    boolean getMenuVisible(int item);

    void setMenuTipNumber(int item, int number);

    void setRedPoint(boolean isShow);

    boolean isShowRedPoint();

    /**
     * Sets visibility first and then status, each as its own single-item update.
     */
    void notifyMenuItemChanged(int item, boolean isVisible, boolean isOn);

    void setExtension(Bundle extension);

    void updateGuideView(boolean isShow);

    void refreshStatus();

    FloatViewTouchListener getFloatViewTouchListener();

    /**
     * 悬浮球的拖动监听。isFloatHint(true) 让悬浮球半隐藏在屏幕边上，isFloatHint(false) 恢复完整显示。
     */
    interface FloatViewTouchListener extends View.OnTouchListener {
        void isFloatHint(boolean isHint, int type);
    }
}
