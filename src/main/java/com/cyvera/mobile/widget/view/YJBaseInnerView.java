/*
 * Provides the shared base for inner views shown inside a host activity that has a left-side
 * DrawerLayout. getParentView locks the drawer closed and then lets the subclass build its content
 * in getBaseView. Subclasses unlock the drawer again when they close. User actions go out through
 * sendAction to an externally set IActionListener, and results come back through
 * notifyDataChanged, which does nothing here. The constructor's Context is cast to Activity in
 * getActivity, so every resource lookup, close and isShowing call requires that context to be an
 * Activity.
 */
package com.cyvera.mobile.widget.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.cyvera.common.ResLoader;
import com.cyvera.game.sdk.base.IActionContainer;
import com.cyvera.game.sdk.base.IActionListener;
import com.cyvera.game.sdk.base.ILoginCredentials;
import com.cyvera.game.sdk.base.IResourceStore;
import com.cyvera.mobile.ActionContainerSet;
import com.cyvera.mobile.widget.YJFrameInnerView;

public abstract class YJBaseInnerView extends YJFrameInnerView implements
        IActionContainer, IResourceStore{
    /**
     * Only stored by setParentContainer and returned by getParentContainer; nothing else in this
     * class reads it.
     */
    private IActionContainer parentContainer;
    private Context mContext;
    protected IActionListener actionListener;
    private Bundle mArguments;
    /**
     * Enclosing layout that is searched for the drawer; it is null when built through the
     * Context-only or Bundle-only constructors, and then every drawer method does nothing.
     */
    protected View groupView;
    protected ILoginCredentials loginCredentials;
    /**
     * Cached after the first successful lookup in getDrawerLayout.
     */
    private DrawerLayout drawerLayout;

    public YJBaseInnerView(Context context) {
        super(context);
        mContext = context;
    }

    public YJBaseInnerView(Context context, Bundle bundle) {
        this(context, bundle, null);
    }

    public YJBaseInnerView(Context context, View groupView) {
        this(context, null, groupView);
    }

    public YJBaseInnerView(Context context, Bundle bundle, View groupView) {
        // Chaining to the one-argument constructor sets mContext before the arguments and group
        // view are stored.
        this(context);
        setArguments(bundle);
        this.groupView = groupView;
    }

    public void setArguments(Bundle bundle) {
        mArguments = bundle;
    }

    protected Bundle getArguments() {
        return mArguments;
    }

    /**
     * 初始化父布局，锁住侧滑栏后交由子类创建要展示的View
     *
     * @param inflater LayoutInflater
     * @return 返回子类要展示的View
     */
    @Override
    protected final View getParentView(final LayoutInflater inflater) {
        // Locking happens before the subclass inflates its content, so the drawer stays closed and
        // cannot be swiped open while this view is shown.
        lockDrawer();
        return getBaseView(inflater);
    }

    protected abstract View getBaseView(final LayoutInflater inflater);

    public void setActionListener(IActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setLoginCredentials(ILoginCredentials loginCredentials) {
        this.loginCredentials = loginCredentials;
    }

    /**
     *
     * 获取 DrawerLayout  侧滑栏父布局
     *
     */
    private DrawerLayout getDrawerLayout() {
        // If findViewById returns null, the cache stays null and the lookup is tried again on the
        // next call.
        if (groupView != null && drawerLayout == null) {
            drawerLayout = (DrawerLayout) groupView.findViewById(loadId("main_drawer_layout"));
        }
        return drawerLayout;
    }

    /**
     *
     * 侧滑栏展开
     *
     */
    protected void openDrawer() {
        if (getDrawerLayout() != null) {
            // Uses the field directly because the getDrawerLayout call in the condition has just
            // filled it in.
            drawerLayout.openDrawer(Gravity.LEFT);

        }
    }

    /**
     *
     *  侧滑栏关闭
     *
     */
    protected void closeDrawer() {
        if (getDrawerLayout() != null) {
            drawerLayout.closeDrawer(Gravity.LEFT);
        }
    }

    /**
     * 解锁侧滑栏
     *
     */
    protected void unlockDrawer() {
        if (getDrawerLayout() != null) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    /**
     * 锁住侧滑栏，使其保持关闭且不能滑动
     *
     */
    protected void lockDrawer() {
        if (getDrawerLayout() != null) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    @Override
    public Activity getActivity() {
        // Throws ClassCastException if the view was built with a non-Activity context.
        return (Activity) mContext;
    }

    @Override
    public String getContainerClass() {
        return getClass().getName();
    }

    @Override
    public void close() {
        // Unregisters this container from ActionContainerSet before finishing the whole activity;
        // the three subclasses override this to navigate back instead.
        remove();
        getActivity().finish();
    }

    protected void remove() {
        ActionContainerSet.get().remove(this);
    }

    @Override
    public void sendAction(int actionCode, Bundle bundle) {
        // With no listener set, the action is dropped silently.
        if (actionListener != null) {
            actionListener.handleAction(actionCode, this, bundle);
        }
    }

    @Override
    public boolean allowAccess() {
        // Always denies access for every subclass that does not override it.
        return false;
    }

    @Override
    public IActionContainer getParentContainer() {
        return parentContainer;
    }

    @Override
    public void setParentContainer(IActionContainer actionContainer) {
        this.parentContainer = actionContainer;
    }

    @Override
    public boolean isShowing() {
        // Reports not showing when there is no activity, and otherwise only while the activity is
        // neither finishing nor destroyed.
        if (getActivity() == null)
            return false;
        return !getActivity().isFinishing() && !getActivity().isDestroyed();
    }

    @Override
    public int getType() {
        return -12;
    }

    @Override
    public void notifyDataChanged(int actionCode, Object data) {

    }

    @Override
    protected void initChildView(View view) {
    }

    @Override
    protected void initVariable() {
    }

    @Override
    protected void resume(boolean isResume, int lastViewId) {
    }

    @Override
    public final int loadLayout(String name) {
        // These loaders are final, and each resolves a resource ID by its name through ResLoader
        // for the host activity.
        return ResLoader.get(getActivity()).layout(name);
    }

    @Override
    public final int loadId(String name) {
        return ResLoader.get(getActivity()).id(name);
    }

    @Override
    public final int loadDrawable(String name) {
        return ResLoader.get(getActivity()).drawable(name);
    }

    @Override
    public final int loadStyle(String name) {
        return ResLoader.get(getActivity()).style(name);
    }

    @Override
    public final int loadString(String name) {
        return ResLoader.get(getActivity()).string(name);
    }

    @Override
    public final int loadColor(String name) {
        return ResLoader.get(getActivity()).color(name);
    }

    @Override
    public final int loadDimen(String name) {
        return ResLoader.get(getActivity()).dimen(name);
    }

    @Override
    public final int loadAnim(String name) {
        return ResLoader.get(getActivity()).anim(name);
    }

    @Override
    public final String getString(String name) {
        return ResLoader.get(getActivity()).getString(name);
    }
}
