/*
 * A page shown inside ControlCenterActivity, where the page is itself the LinearLayout put in the
 * content area and subclasses supply its content through four hooks. initView calls initVariable,
 * then getParentView, wraps the result in a ScrollView when isScrollView is set, adds it so it
 * fills the page and then hands the built view to initChildView. The isViewCreated flag turns
 * later initView calls into no-ops until executeListener(1) removes the children and clears the
 * flag. resumeView only forwards to resume, and the back key goes to YJInnerViewOperator.
 */
package com.cyvera.mobile.widget;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * ControlCenterActivity 中显示的一页（内页）。YJPlatformPanelHelper 依次调用 setmHelper、initView、
 * resumeView；标题栏按下面几个字段显示。内页自身就是放进内容区的 View。
 * 是 LinearLayout：子类给自己的内容设 LinearLayout.LayoutParams（YJInnerBindingPhone.initChildView）。
 */
public abstract class YJFrameInnerView extends LinearLayout {
    /** 标题栏是否显示，以及左右按钮、标题文字和按钮的点击监听 */
    public boolean isTitleVisible = true;
    public boolean isTitleLeftVisible = true;
    /**
     * Unlike the left button, the right one stays hidden unless a subclass sets this to true.
     */
    public boolean isTitleRightVisible = false;
    public String mTitleText;
    public String mTitleLeftBtnText;
    public String mTitleRightBtnText;
    public View.OnClickListener mOnClickListener;
    /** 内容是否放进 ScrollView */
    public boolean isScrollView = true;

    /**
     * Null until setmHelper is called, so hooks that use it rely on setmHelper coming before
     * initView.
     */
    protected YJPlatformPanelHelper mHelper;
    /**
     * Keeps the content and its subclass state when the page is shown again; only
     * executeListener(1) clears it.
     */
    private boolean isViewCreated;

    public YJFrameInnerView(Context context) {
        super(context);
    }

    public void setmHelper(YJPlatformPanelHelper helper) {
        this.mHelper = helper;
    }

    /**
     * 生成内页的内容。从返回栈重新显示时内容已在，不再重建。
     */
    public void initView() {
        if (isViewCreated) {
            return;
        }
        // Runs before getParentView, so fields set here can be used while the content is built.
        initVariable();
        View view = getParentView(LayoutInflater.from(getContext()));
        // Read only while the content is built, so changing it later has no effect until the
        // content is released and rebuilt.
        if (isScrollView) {
            ScrollView scrollView = new ScrollView(getContext());
            scrollView.addView(view);
            addView(scrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Receives the built content rather than the ScrollView, so subclass lookups work the same
        // with or without scrolling.
        initChildView(view);
        isViewCreated = true;
    }

    public View getInstanceView() {
        return this;
    }

    /**
     * @param isResume   是否是新显示（从返回栈退回时为 false）
     * @param lastViewId 之前显示的内页 id，没有时为 -1
     */
    public void resumeView(boolean isResume, int lastViewId) {
        resume(isResume, lastViewId);
    }

    /**
     * 内页离开返回栈时调用，1 表示不再显示：释放内容
     */
    public void executeListener(int state) {
        // Any other state leaves the content and the flag as they are.
        if (state == 1) {
            removeAllViews();
            isViewCreated = false;
        }
    }

    protected void pause() {
    }

    /**
     * 返回键回到上一个内页，没有上一个时关闭 ControlCenterActivity
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key, so the activity does not handle it a second
            // time.
            YJInnerViewOperator.getInstance().back(getContext());
            return true;
        }
        return false;
    }

    /**
     * The returned view is added as a child, so it must not already have a parent.
     */
    protected abstract View getParentView(LayoutInflater inflater);

    protected abstract void initChildView(View view);

    protected abstract void initVariable();

    protected abstract void resume(boolean isResume, int lastViewId);
}
