/*
 * Implements the floating ball as a single process-wide instance that inflates a layout onto the
 * host activity's decor view. The ball can be dragged, snaps to the nearer side edge and fades
 * half off screen after a pause. State set through IFloatView lives in plain fields and maps and
 * survives activity changes, while every view change goes through runOnUiThread. Touches go to
 * FloatTouchListener, and a release either snaps the ball or performs a click that reaches
 * openMenu. The menu is built lazily for each side, and its dismissal calls onMenuDismiss to
 * restart the hide timer.
 */
package com.cyvera.mobile.floatView;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cyvera.common.Log;
import com.cyvera.common.ResLoader;
import com.cyvera.game.sdk.base.IActionListener;
import com.cyvera.game.sdk.base.IExtensionComponent;
import com.cyvera.game.sdk.base.ILoginCredentials;
import com.cyvera.game.sdk.base.IPresenter;
import com.cyvera.mobile.widget.YJInnerViewOperator;
import com.cyvera.theme.YJThemeFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 悬浮球：加在游戏 activity 的 DecorView 上，可拖动，松手后贴到左右两边，停留一会儿后半隐藏在边上。
 * 点击后打开 YJMenu（显示模式取主题的 getFloatViewMenuMode）。
 * 数据随时可设，界面相关的操作都放到主线程执行。
 */
public class YJFloatView implements IFloatView, IMenu.OnMenuDismissListener {
    private static final String TAG = "YJFloatView";
    /** 菜单的 locationType：悬浮球在左边 / 右边 */
    private static final int LOCATION_LEFT = 10002;
    private static final int LOCATION_RIGHT = 10003;
    /** 松手后多久半隐藏到边上 */
    private static final long HINT_DELAY = 3000;

    private static YJFloatView instance;

    /**
     * Bound to the main looper, so posted tasks and the hint timer always run on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private IPresenter iPresenter;
    private String appKey;
    private int currentGameId;
    private ILoginCredentials currentUser;
    private IExtensionComponent sdkExtComponent;
    private int viewType;
    private IActionListener actionListener;
    private IMenu.OnMenuOpenListener openMenuListener;
    private Bundle extension;

    /**
     * Per-item state keyed by menu item code. It is kept here rather than in the menu so it
     * outlives menu rebuilds and activity switches.
     */
    private final Map<Integer, Boolean> menuStatus = new HashMap<Integer, Boolean>();
    private final Map<Integer, Boolean> menuVisible = new HashMap<Integer, Boolean>();
    private final Map<Integer, Integer> menuTipNumber = new HashMap<Integer, Integer>();
    private boolean isShowRedPoint;
    private boolean isShowGuide;

    /**
     * These view fields are set together in addFloatLayout and nulled together in
     * removeFloatLayout; a null mFloatLayout means no ball is attached.
     */
    private Activity mActivity;
    private View mFloatLayout;
    private View mIconView;
    private View mRedPointView;
    private View mGuideView;
    private BaseMenu mMenu;
    private boolean isRight;
    private final FloatTouchListener mTouchListener = new FloatTouchListener();

    /**
     * Fires HINT_DELAY ms after scheduleHint. It leaves the ball alone while a menu or the guide
     * is on screen, so the ball never half-hides under either.
     */
    private final Runnable hintRunnable = new Runnable() {
        @Override
        public void run() {
            if (isMenuShowing() || isShowGuide) {
                return;
            }
            mTouchListener.isFloatHint(true, 0);
        }
    };

    private YJFloatView() {
    }

    /**
     * The null check runs under the class lock, so two threads cannot both create an instance.
     */
    public static IFloatView getInstance() {
        synchronized (YJFloatView.class) {
            if (instance == null) {
                instance = new YJFloatView();
            }
        }
        return instance;
    }

    @Override
    public void setIPresenter(IPresenter presenter) {
        this.iPresenter = presenter;
    }

    @Override
    public IPresenter getIPresenter() {
        return iPresenter;
    }

    @Override
    public void setAppkey(String appKey) {
        this.appKey = appKey;
    }

    @Override
    public String getAppkey() {
        return appKey;
    }

    @Override
    public void setCurrentGameId(int gameId) {
        this.currentGameId = gameId;
    }

    @Override
    public int getCurrentGameId() {
        return currentGameId;
    }

    @Override
    public void setCurrentUser(ILoginCredentials user) {
        this.currentUser = user;
        // The ControlCenterActivity personal centre, opened from the menu, reads the user from here.
        YJInnerViewOperator.getInstance().setLoginCredentials(user);
    }

    @Override
    public ILoginCredentials getCurrentUser() {
        return currentUser;
    }

    @Override
    public void setSDKExtComponent(IExtensionComponent component) {
        this.sdkExtComponent = component;
    }

    @Override
    public IExtensionComponent getSDKExtComponent() {
        return sdkExtComponent;
    }

    @Override
    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    @Override
    public void startFloatView(final Activity activity, IActionListener listener) {
        this.actionListener = listener;
        // Inner views of the ControlCenterActivity personal centre send their actions here.
        YJInnerViewOperator.getInstance().setActionListener(listener);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mFloatLayout != null && mActivity == activity) {
                    mFloatLayout.setVisibility(View.VISIBLE);
                    mTouchListener.isFloatHint(false, 0);
                    return;
                }
                removeFloatLayout();
                addFloatLayout(activity);
            }
        });
    }

    /**
     * Must run on the UI thread and only after removeFloatLayout, because it overwrites the view
     * fields without detaching an old ball.
     */
    private void addFloatLayout(Activity activity) {
        mActivity = activity;
        ResLoader res = ResLoader.get(activity);
        mFloatLayout = LayoutInflater.from(activity).inflate(res.layout("cyvera_float_view"), null);
        mIconView = mFloatLayout.findViewById(res.id("cyvera_float_view_icon"));
        mRedPointView = mFloatLayout.findViewById(res.id("cyvera_float_view_red_point"));
        mGuideView = mFloatLayout.findViewById(res.id("cyvera_float_view_guide"));
        // The touch listener consumes every event, so the click listener below is reached only
        // through performClick in ACTION_UP.
        mIconView.setOnTouchListener(mTouchListener);
        mIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMenu();
            }
        });
        mGuideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateGuideView(false);
            }
        });

        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        decorView.addView(mFloatLayout, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.LEFT));
        // 初始位置：左边，屏幕高度的三分之一处
        isRight = false;
        mFloatLayout.setX(0);
        // heightPixels / 3 is integer division: a 1920 px screen puts the ball at y 640, and a
        // 1000 px one at y 333.
        mFloatLayout.setY(activity.getResources().getDisplayMetrics().heightPixels / 3);
        // Red point and guide flags set before the ball existed take effect here.
        mRedPointView.setVisibility(isShowRedPoint ? View.VISIBLE : View.GONE);
        mGuideView.setVisibility(isShowGuide ? View.VISIBLE : View.GONE);
        scheduleHint();
        Log.i(TAG, "float view added to " + activity.getClass().getName());
    }

    private void removeFloatLayout() {
        // Cancels the pending hint and closes the menu before dropping references. Afterwards
        // mMenu is null, so the next openMenu builds a new menu for whichever activity is then
        // attached.
        mHandler.removeCallbacks(hintRunnable);
        if (mMenu != null && mMenu.isShowing()) {
            mMenu.dismiss();
        }
        mMenu = null;
        if (mFloatLayout != null && mFloatLayout.getParent() instanceof ViewGroup) {
            ((ViewGroup) mFloatLayout.getParent()).removeView(mFloatLayout);
        }
        mFloatLayout = null;
        mIconView = null;
        mRedPointView = null;
        mGuideView = null;
        mActivity = null;
    }

    /**
     * 打开菜单。菜单刚关闭时（点击悬浮球关闭菜单的那一下）不再打开。
     */
    private void openMenu() {
        if (mFloatLayout == null || isMenuShowing()) {
            return;
        }
        int locationType = isRight ? LOCATION_RIGHT : LOCATION_LEFT;
        // This check uses the old menu even if the side has changed, so a countdown started on one
        // side also blocks opening on the other.
        if (mMenu != null && mMenu.getLimitTime() > 0) {
            return;
        }
        // Each menu is built for one side only. Moving the ball across replaces it, and the
        // replacement picks up the current extension bundle and tip numbers in createMenu.
        if (mMenu == null || mMenu.locationType != locationType) {
            mMenu = createMenu(locationType);
        }
        // updateGuideView(false) reschedules the hint when run on the UI thread, which is why
        // removeCallbacks comes after it. The ball is then unhidden before its position is read,
        // so the menu lines up with the full ball rather than the half-hidden one.
        updateGuideView(false);
        mHandler.removeCallbacks(hintRunnable);
        mTouchListener.isFloatHint(false, 0);

        mMenu.setActionListener(actionListener);
        mMenu.resetClickMenu();
        View parent = mActivity.getWindow().getDecorView();
        // Mode 101 centres the menu in the window; other modes open beside the ball at its top
        // edge.
        if (mMenu.getShowMode() == 101) {
            mMenu.showAtLocation(parent, Gravity.CENTER, 0, 0);
        } else {
            int[] location = new int[2];
            mIconView.getLocationInWindow(location);
            // On the right, the menu ends at the ball's left edge: a ball at x 960 with a 600 px
            // menu gives x 360. On the left, it starts at the ball's right edge: a ball at 0 that
            // is 120 wide gives x 120.
            int x = isRight ? location[0] - mMenu.getMenuWidth() : location[0] + mIconView.getWidth();
            mMenu.showAtLocation(parent, Gravity.TOP | Gravity.LEFT, x, location[1]);
        }
        if (openMenuListener != null) {
            openMenuListener.onMenuOpen(mMenu);
        }
    }

    private BaseMenu createMenu(int locationType) {
        // The mode is read from the current theme at build time, so a theme change shows only in
        // menus built afterwards.
        int showMode = YJThemeFactory.get().getFloatViewMenuMode();
        BaseMenu menu = new YJMenu(mActivity, this, this, showMode, locationType);
        menu.setExtra(extension);
        // Only tip numbers are pushed in; visibility and status stay in the maps for the menu to
        // read through the getters.
        for (Map.Entry<Integer, Integer> entry : menuTipNumber.entrySet()) {
            menu.setTipNumber(entry.getKey(), entry.getValue());
        }
        return menu;
    }

    private boolean isMenuShowing() {
        return mMenu != null && mMenu.isShowing();
    }

    @Override
    public void onMenuDismiss(IMenu menu) {
        scheduleHint();
    }

    @Override
    public void resume() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mFloatLayout != null) {
                    mFloatLayout.setVisibility(View.VISIBLE);
                    scheduleHint();
                }
            }
        });
    }

    @Override
    public void pause() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mFloatLayout != null) {
                    mHandler.removeCallbacks(hintRunnable);
                    mFloatLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void changeFloatViewState(final boolean isShow, int type) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Opening goes through openMenu, so the same guards apply: no ball, a menu already
                // open or an active limit time each make it a no-op.
                if (isShow) {
                    openMenu();
                } else if (isMenuShowing()) {
                    mMenu.dismiss();
                }
            }
        });
    }

    @Override
    public void setOpenMenuListener(IMenu.OnMenuOpenListener listener) {
        this.openMenuListener = listener;
    }

    @Override
    public void onDestroyFloatView() {
        // A call from a worker thread only queues the removal. The stored data and item maps are
        // kept for a later startFloatView.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                removeFloatLayout();
            }
        });
    }

    @Override
    public void changeMenuStatus(final int item, final boolean isOn) {
        // The map is updated at once on the calling thread; only the push to a live menu waits for
        // the UI thread.
        menuStatus.put(item, isOn);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mMenu != null) {
                    mMenu.updateItemStatus(item, isOn);
                }
            }
        });
    }

    @Override
    public boolean getMenuStatus(int item) {
        Boolean status = menuStatus.get(item);
        return status != null && status;
    }

    @Override
    public void setMenuVisible(final int item, final boolean isVisible) {
        menuVisible.put(item, isVisible);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mMenu != null) {
                    mMenu.setItemVisible(item, isVisible);
                }
            }
        });
    }

    @Override
    public boolean getMenuVisible(int item) {
        Boolean visible = menuVisible.get(item);
        return visible == null || visible;
    }

    @Override
    public void setMenuTipNumber(final int item, final int number) {
        // The stored number is also copied into any menu that createMenu builds later.
        menuTipNumber.put(item, number);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mMenu != null) {
                    mMenu.setTipNumber(item, number);
                }
            }
        });
    }

    @Override
    public void setRedPoint(boolean isShow) {
        // The posted task reads the field, not this call's argument, so when several calls queue
        // up each task applies the latest value.
        isShowRedPoint = isShow;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mRedPointView != null) {
                    mRedPointView.setVisibility(isShowRedPoint ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    @Override
    public boolean isShowRedPoint() {
        return isShowRedPoint;
    }

    @Override
    public void notifyMenuItemChanged(int item, boolean isVisible, boolean isOn) {
        setMenuVisible(item, isVisible);
        changeMenuStatus(item, isOn);
    }

    @Override
    public void setExtension(final Bundle extension) {
        // The reference is stored, so createMenu hands this same Bundle object to every new menu.
        this.extension = extension;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mMenu != null) {
                    mMenu.setExtra(extension);
                }
            }
        });
    }

    @Override
    public void updateGuideView(boolean isShow) {
        // As with the red point, the posted task reads the field, so the last call wins. Showing
        // the guide unhides the ball, and hintRunnable then skips while the guide is up. Hiding
        // the guide restarts the countdown.
        isShowGuide = isShow;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mGuideView == null) {
                    return;
                }
                if (isShowGuide) {
                    mTouchListener.isFloatHint(false, 0);
                    mGuideView.setVisibility(View.VISIBLE);
                } else {
                    mGuideView.setVisibility(View.GONE);
                    scheduleHint();
                }
            }
        });
    }

    @Override
    public void refreshStatus() {
        // Refreshes the existing menu's views and reapplies the red-point flag; it rebuilds
        // neither the menu nor the ball.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mMenu != null) {
                    mMenu.refreshView();
                }
                if (mRedPointView != null) {
                    mRedPointView.setVisibility(isShowRedPoint ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    @Override
    public FloatViewTouchListener getFloatViewTouchListener() {
        return mTouchListener;
    }

    /**
     * Removing first keeps at most one pending hint, so every call restarts the full HINT_DELAY
     * wait.
     */
    private void scheduleHint() {
        mHandler.removeCallbacks(hintRunnable);
        mHandler.postDelayed(hintRunnable, HINT_DELAY);
    }

    private void runOnUiThread(Runnable runnable) {
        // On the main thread the task runs before this returns; elsewhere it is queued and runs
        // later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mHandler.post(runnable);
        }
    }

    /**
     * Returns 0 while the ball is detached.
     */
    private int getParentWidth() {
        View parent = (View) mFloatLayout.getParent();
        return parent == null ? 0 : parent.getWidth();
    }

    /**
     * 拖动悬浮球；松手时移动距离不足一次滑动则当作点击，否则贴到最近的一边
     */
    private class FloatTouchListener implements FloatViewTouchListener {
        /**
         * Raw screen coordinates at ACTION_DOWN and the ball's position at that moment; moves are
         * applied as offsets from these.
         */
        private float downX;
        private float downY;
        private float startX;
        private float startY;
        /**
         * Once the finger passes the touch slop, the gesture stays a drag even if the finger comes
         * back.
         */
        private boolean isMoved;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (mFloatLayout == null) {
                return false;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A new touch cancels the pending hint and unhides the ball before positions
                    // are recorded, so a drag starts from the full ball.
                    mHandler.removeCallbacks(hintRunnable);
                    isFloatHint(false, 0);
                    downX = event.getRawX();
                    downY = event.getRawY();
                    startX = mFloatLayout.getX();
                    startY = mFloatLayout.getY();
                    isMoved = false;
                    // Returning true on DOWN keeps MOVE and UP coming to this listener.
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - downX;
                    float dy = event.getRawY() - downY;
                    int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                    if (Math.abs(dx) > slop || Math.abs(dy) > slop) {
                        isMoved = true;
                    }
                    if (isMoved) {
                        View parent = (View) mFloatLayout.getParent();
                        // Y stays between 0 and the parent height minus the ball height; with no
                        // parent only the lower bound of 0 applies. X is left free until release.
                        float maxY = parent == null ? startY + dy : parent.getHeight() - mFloatLayout.getHeight();
                        mFloatLayout.setX(startX + dx);
                        mFloatLayout.setY(Math.max(0, Math.min(startY + dy, maxY)));
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (isMoved) {
                        int parentWidth = getParentWidth();
                        // The side is chosen by the ball's centre. With a parent 1080 wide and a
                        // ball 120 wide at x 500, the centre is 560, which is more than 540, so
                        // the ball goes right and slides to 960 over 200 ms.
                        isRight = mFloatLayout.getX() + mFloatLayout.getWidth() / 2f > parentWidth / 2f;
                        mFloatLayout.animate().x(isRight ? parentWidth - mFloatLayout.getWidth() : 0)
                                .setDuration(200).start();
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        // A release without dragging becomes a click, which reaches the icon's
                        // click listener and opens the menu; a CANCEL without movement does
                        // neither.
                        v.performClick();
                    }
                    scheduleHint();
                    return true;
                default:
                    return false;
            }
        }

        @Override
        public void isFloatHint(boolean isHint, int type) {
            if (mFloatLayout == null) {
                return;
            }
            int parentWidth = getParentWidth();
            int width = mFloatLayout.getWidth();
            // With a parent of 1080 and a ball of 120, hinting moves x to 1020 on the right or -60
            // on the left at 50% alpha. Restoring moves it to 960 or 0 at full opacity.
            if (isHint) {
                mFloatLayout.setAlpha(0.5f);
                mFloatLayout.setX(isRight ? parentWidth - width / 2 : -width / 2);
            } else {
                mFloatLayout.setAlpha(1.0f);
                mFloatLayout.setX(isRight ? parentWidth - width : 0);
            }
        }
    }
}
