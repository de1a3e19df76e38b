/*
 * Declares the popup menu that opens from the floating ball: how it is shown and placed, how each
 * item's status, visibility and tip number are pushed into it, and the timing rules around
 * closing. YJFloatView places it using getShowMode and getMenuWidth, checks getLimitTime before
 * each opening and calls resetClickMenu first.
 */
package com.cyvera.mobile.floatView;

import android.os.Bundle;
import android.view.View;

import com.cyvera.mobile.widget.FlowRadioGroup;

import java.util.Map;

/**
 * 悬浮窗菜单。菜单项以代码区分（16 首页、32 消息、48 礼包、64 客服、80 公众号、96 活动、112 红包、128 充值），
 * 各项的显示和提示状态由悬浮窗保存，菜单通过 notifyItem 取用。
 */
public interface IMenu {

    /**
     * YJFloatView passes the activity's decor view, with CENTER and 0,0 in mode 101, and TOP|LEFT
     * with window coordinates otherwise.
     */
    void showAtLocation(View parent, int gravity, int x, int y);

    void dismiss();

    boolean isShowing();

    /**
     * 101 弹框模式，102 多级菜单模式，其他为贴边菜单
     */
    int getShowMode();

    /**
     * 悬浮窗的扩展数据，"floatWinInfo" 下为 FloatWinInfoData
     */
    void setExtra(Bundle extra);

    void refreshView();

    /**
     * 按悬浮窗保存的数据刷新一个菜单项的显示和提示状态
     */
    void notifyItem(int item);

    void updateItemStatus(int item, boolean isOn);

    void setItemVisible(int item, boolean isVisible);

    void setTipNumber(int item, int number);

    /**
     * 任一菜单项有提示时点亮悬浮球的红点，否则熄灭
     */
    void refreshFloatViewRedTip();

    Map<View, FlowRadioGroup.GroupParams> getMenuGroupParams();

    /**
     * 点击菜单项后是否自动关闭菜单
     */
    void setAutoClose(boolean autoClose);

    void setClippingEnabled(boolean clippingEnabled);

    void setMenuAnim(int anim);

    void setContentWidth(int width);

    int getMenuWidth();

    int getMenuHeight();

    /**
     * 本次打开后是否点过菜单项
     */
    boolean isClickMenu();

    void resetClickMenu();

    /**
     * 菜单关闭后有一小段倒计时（getLimitTime 大于 0 时），期间悬浮球的点击不再打开菜单，
     * 以免点悬浮球关闭菜单的那一下又把它打开
     */
    void cancelTimerLimit();

    int getLimitTime();

    void setLimitTime(int time);

    interface OnMenuOpenListener {
        void onMenuOpen(IMenu menu);
    }

    interface OnMenuDismissListener {
        /**
         * YJFloatView reacts by restarting the countdown that half-hides the ball.
         */
        void onMenuDismiss(IMenu menu);
    }
}
