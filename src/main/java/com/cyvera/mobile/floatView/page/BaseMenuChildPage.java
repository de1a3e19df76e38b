/*
 * Base class for the fragment pages shown inside the floating-window multi-level menu. The owning
 * menu and a fallback Activity are set through setters before the page is shown. The final
 * getContentView sends view creation to the abstract onCreateContentView and keeps the result in
 * contentView for subclasses. Child fragments are swapped through the child fragment manager.
 */
package com.cyvera.mobile.floatView.page;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvera.mobile.floatView.IMenu;
import com.cyvera.mobile.fragment.YJBaseFragment;

/**
 * Describe：悬浮窗多级菜单-子页面基类
 **/

abstract public class BaseMenuChildPage extends YJBaseFragment implements View.OnClickListener {
    protected IMenu menu;
    /**
     * Fallback for getCurrentActivity when the fragment is not attached; subclasses also use it
     * directly to inflate layouts and read resources.
     */
    protected Activity activity;
    protected View contentView;
    protected String titleBarText;

    public BaseMenuChildPage() {
    }

    public void setMenu(IMenu menu) {
        this.menu = menu;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected final View getContentView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The view is stored before returning, so subclasses can look up views through contentView
        // once creation finishes.
        contentView = onCreateContentView(inflater, container, savedInstanceState);
        return contentView;
    }

    abstract protected View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState);


    /**
     * Hook for subclasses to re-bind data; the base body only returns early when the fragment is
     * not added.
     */
    public void refreshView() {
        if (!isAdded()) {
            return;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    public void setTitleBarText(String title) {
        titleBarText = title;
    }

    public String getTitleBarText() {
        return titleBarText;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * getActivity is null before attach and after detach, so the injected activity is returned
     * instead; that is null if setActivity was never called.
     */
    protected Activity getCurrentActivity() {
        Activity activity = getActivity();
        if (activity != null) {
            return activity;
        }
        return this.activity;
    }

    /**
     * containerId is a resource name resolved by loadId. The transaction is on the back stack, so
     * a back press restores the previous child page.
     */
    protected void replaceFragment(String containerId, Fragment fragment) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(loadId(containerId), fragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Removal is not on the back stack, so back navigation cannot bring the fragment back.
     */
    protected void removeFragment(Fragment fragment) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.remove(fragment);
        transaction.commit();
    }




}
