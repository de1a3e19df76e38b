/*
 * Base fragment for the root container of the floating-window multi-level menu, implementing IMenu
 * with mostly empty sizing and animation hooks. The caller sets the Activity, float view and
 * dismiss listener first; showAtLocation then shows the menu on that Activity. Closing by dismiss
 * or cancel runs onMenuClose, which starts a countdown in limitTime and notifies the listener. The
 * owner reads and resets that countdown through getLimitTime, setLimitTime and cancelTimerLimit.
 * setExtra loads FloatWinInfoData into floatWinInfo and refreshes the page.
 */
package com.cyvera.mobile.floatView.page;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.cyvera.common.Log;
import com.cyvera.game.sdk.net.model.FloatWinInfoData;
import com.cyvera.mobile.floatView.IFloatView;
import com.cyvera.mobile.floatView.IMenu;
import com.cyvera.mobile.fragment.YJBaseFragment;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Describe：悬浮窗-多级菜单容器样例
 **/

abstract public class BaseMenuPageContainer extends YJBaseFragment implements View.OnClickListener, IMenu {
    protected Activity activity;
    protected IFloatView floatView;
    private IMenu.OnMenuDismissListener mDismissListener;
    /**
     * Written from the Timer thread and read from others, hence volatile. The decrement is never
     * clamped, so the value keeps falling below zero while the timer runs.
     */
    private volatile int limitTime = 0;

    private Timer mTimerLimit;

    protected FloatWinInfoData floatWinInfo;

    public BaseMenuPageContainer() {
    }

    @Override
    public void setContentWidth(int width) {

    }

    @Override
    public int getMenuHeight() {
        return 0;
    }

    @Override
    public int getMenuWidth() {
        return 0;
    }

    @Override
    public boolean isClickMenu() {
        return true;
    }

    @Override
    public void resetClickMenu() {

    }

    @Override
    public final int getShowMode() {
        return 102;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs on every start, not only the first, so the window size is applied again each
        // time the fragment returns.
        resetWindowSize();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        onMenuClose();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        onMenuClose();
    }

    protected void onMenuClose() {
        // Example: the first tick has no delay, so limitTime drops to 2 almost at once, reaches 0
        // after about 200 ms and -1 after about 300 ms. Each close makes a new Timer and
        // overwrites mTimerLimit, so cancelTimerLimit stops only the latest one.
        limitTime = 3;
        mTimerLimit = new Timer();
        mTimerLimit.schedule(new TimerTask() {
            public void run() {
                limitTime--;
            }
        }, 0, 100);
        if (mDismissListener != null) {
            mDismissListener.onMenuDismiss(this);
        }
    }

    public void setFloatView(IFloatView floatView) {
        this.floatView = floatView;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setDismissListener(IMenu.OnMenuDismissListener listener) {
        mDismissListener = listener;
    }

    @Override
    public void setAutoClose(boolean autoClose) {

    }

    @Override
    public void setClippingEnabled(boolean clippingEnabled) {

    }

    @Override
    public void setMenuAnim(int anim) {

    }

    @Override
    public void showAtLocation(View anchor, int gravity, int x, int y) {
        // Anchor, gravity and coordinates are ignored; without an injected Activity the call only
        // logs a warning.
        if (activity == null) {
            Log.w("current activity is null");
            return;
        }
        show(activity);
    }

    @Override
    public void setExtra(Bundle extra) {
        setArguments(extra);
        // A null bundle clears floatWinInfo. Otherwise the "floatWinInfo" entry must be a
        // FloatWinInfoData, or the cast throws ClassCastException.
        floatWinInfo = extra == null ? null : (FloatWinInfoData) extra.getSerializable("floatWinInfo");
        refreshView();
    }

    @Override
    public void cancelTimerLimit() {
        if (mTimerLimit != null) {
            mTimerLimit.cancel();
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

    protected final FloatWinInfoData.WxConfig getWxConfig() {
        // Returns null when either floatWinInfo or its wxConfig is missing.
        return floatWinInfo != null && floatWinInfo.wxConfig != null ? floatWinInfo.wxConfig : null;
    }

    protected int getMaxItemPage() {
        return 3;
    }

}
