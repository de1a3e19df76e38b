/*
 * A popup window that a subclass fills with its menu view and whose item taps go up as actions.
 * The constructor stores the context, float view and mode, asks the subclass for the view, sets up
 * the popup, and then calls setupView and afterInit, all before any subclass constructor body
 * runs. A close restores full opacity, starts a short countdown in limitTime and tells the dismiss
 * listener. Item taps set isClick and travel through sendAction to the action listener.
 */
package com.cyvera.mobile.floatView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.cyvera.game.sdk.base.IActionContainer;
import com.cyvera.game.sdk.base.IActionListener;
import com.cyvera.game.sdk.base.IExtensionComponent;
import com.cyvera.game.sdk.base.IExtensionMenuView;
import com.cyvera.mobile.widget.FlowRadioGroup;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 悬浮窗菜单的基类：一个 PopupWindow。构造时由子类生成菜单 View（弹框模式及左侧用 getLeftMenuView，
 * 贴边菜单在右侧时用 getRightMenuView），再依次调用 setupView 和 afterInit。
 * 菜单项的点击通过 sendAction 交给悬浮窗设置的动作监听器。
 */
public abstract class BaseMenu extends PopupWindow implements IMenu, IActionContainer, View.OnClickListener {
    protected Context context;
    protected IFloatView floatView;
    protected int locationType;
    /** 点击菜单项后是否自动关闭 */
    protected boolean isAutoClose = true;
    /** 本次打开后是否点过菜单项 */
    protected boolean isClick;
    /** 扩展组件的菜单部分，没有扩展时为空 */
    protected IExtensionMenuView extMenuView;

    private final int showMode;
    private IMenu.OnMenuDismissListener onMenuDismissListener;
    private IActionListener actionListener;
    private IActionContainer parentContainer;
    /**
     * Remaining 100 ms ticks of the countdown after a close; volatile because the Timer thread
     * decrements it while other threads read it through getLimitTime.
     */
    private volatile int limitTime = 0;
    /**
     * The running countdown timer, if any; cancelTimerLimit stops it so that at most one counts at
     * a time.
     */
    private Timer mTimerLimit;

    public BaseMenu(Context context, IMenu.OnMenuDismissListener onMenuDismissListener,
                    IFloatView floatView, int showMode) {
        this(context, onMenuDismissListener, floatView, showMode, 0);
    }

    public BaseMenu(Context context, IMenu.OnMenuDismissListener onMenuDismissListener,
                    IFloatView floatView, int showMode, int locationType) {
        super(context);
        // Fields are set before the subclass hooks below run, since they read them.
        this.context = context;
        this.onMenuDismissListener = onMenuDismissListener;
        this.floatView = floatView;
        this.showMode = showMode;
        this.locationType = locationType;
        // floatView must not be null here; a missing extension component only leaves extMenuView
        // null.
        IExtensionComponent component = floatView.getSDKExtComponent();
        extMenuView = component == null ? null : component.getFloatWinMenuView();

        // 10003 is the right side (see ITheme.floatViewMenu); the dialog mode has one layout.
        View menuView = showMode != 101 && locationType == 10003 ? getRightMenuView() : getLeftMenuView();
        setContentView(menuView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        // With the non-null background, outside touches and focus let a tap outside or the back
        // key close the popup, which ends in onMenuClose.
        setFocusable(true);
        // Set through super; a later setOnDismissListener call replaces it, and onMenuClose then
        // no longer runs.
        super.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                onMenuClose();
            }
        });
        // These hooks, like the view getters above, run inside the super constructor, so subclass
        // fields still hold their defaults because their initializers have not run yet.
        setupView();
        afterInit();
    }

    /**
     * 生成左侧菜单（弹框模式同样使用）的View
     */
    protected abstract View getLeftMenuView();

    /**
     * 生成右侧菜单的View
     */
    protected abstract View getRightMenuView();

    /**
     * 绑定菜单项的点击等
     */
    protected abstract void setupView();

    /**
     * View 生成并绑定后调用
     */
    protected abstract void afterInit();

    public abstract void showNext(int direction);

    public void setActionListener(IActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        isClick = false;
        // Stops a countdown left over from the last close, so the new showing starts unblocked and
        // with no tap recorded.
        cancelTimerLimit();
        limitTime = 0;
        super.showAtLocation(parent, gravity, x, y);
    }

    private void onMenuClose() {
        setWindowBackgroundAlpha(1.0f);
        // 300 ms during which a tap on the float ball (the tap that closed the menu) does not open it again.
        limitTime = 3;
        cancelTimerLimit();
        // A daemon timer, so it never keeps the process alive. The first tick comes after 100 ms:
        // 3 becomes 2, then 1, then 0 at about 300 ms, and that tick cancels the timer.
        final Timer timer = new Timer(true);
        mTimerLimit = timer;
        timer.schedule(new TimerTask() {
            public void run() {
                if (--limitTime <= 0) {
                    timer.cancel();
                }
            }
        }, 100, 100);
        if (onMenuDismissListener != null) {
            // Called after the countdown is set, so the listener already sees a non-zero
            // getLimitTime.
            onMenuDismissListener.onMenuDismiss(this);
        }
    }

    /**
     * 调整菜单后面游戏界面的透明度，菜单关闭时恢复为 1
     */
    protected void setWindowBackgroundAlpha(float alpha) {
        Activity activity = getActivity();
        // A menu built on a non-Activity context skips dimming, having no activity window to
        // change.
        if (activity == null) {
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        // A subclass that overrides onClick must call this, or isClickMenu stays false.
        isClick = true;
    }

    @Override
    public int getShowMode() {
        return showMode;
    }

    @Override
    public Map<View, FlowRadioGroup.GroupParams> getMenuGroupParams() {
        return null;
    }

    @Override
    public void setAutoClose(boolean autoClose) {
        isAutoClose = autoClose;
    }

    @Override
    public void setMenuAnim(int anim) {
        setAnimationStyle(anim);
    }

    @Override
    public void setContentWidth(int width) {
        setWidth(width);
    }

    @Override
    public int getMenuWidth() {
        // Measures with no limit on each call, so it gives the natural size even before the menu
        // has been shown.
        getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return getContentView().getMeasuredWidth();
    }

    @Override
    public int getMenuHeight() {
        getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return getContentView().getMeasuredHeight();
    }

    @Override
    public boolean isClickMenu() {
        return isClick;
    }

    @Override
    public void resetClickMenu() {
        isClick = false;
    }

    @Override
    public void cancelTimerLimit() {
        if (mTimerLimit != null) {
            mTimerLimit.cancel();
            mTimerLimit = null;
        }
    }

    @Override
    public int getLimitTime() {
        return limitTime;
    }

    @Override
    public void setLimitTime(int time) {
        limitTime = time;
    }

    @Override
    public Activity getActivity() {
        return context instanceof Activity ? (Activity) context : null;
    }

    @Override
    public String getContainerClass() {
        return getClass().getName();
    }

    @Override
    public int getType() {
        return -13;
    }

    @Override
    public boolean allowAccess() {
        return false;
    }

    @Override
    public void sendAction(int actionCode, Bundle arguments) {
        if (actionListener != null) {
            // With no listener set, the action is dropped.
            actionListener.handleAction(actionCode, this, arguments);
        }
    }

    @Override
    public void notifyDataChanged(int actionCode, Object data) {
    }

    @Override
    public IActionContainer getParentContainer() {
        return parentContainer;
    }

    @Override
    public void setParentContainer(IActionContainer parent) {
        this.parentContainer = parent;
    }

    @Override
    public void close() {
        // dismiss fires the dismiss listener set in the constructor, so close takes the same path
        // as a tap outside.
        dismiss();
    }
}
