/*
 * Keeps one back stack of inner views per category and drives what the helper's frame shows.
 * addElement maps a page index to a category with a fresh stack, and mIndex selects the stack that
 * navigation acts on. initView resets that stack to a single root, showNextInnerView pushes onto
 * it, and showBackView pops it, finishing the activity once the last entry goes. Each of these
 * hands the entry to showView, which posts the swap into the frame.
 */
package com.cyvera.mobile.widget;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.cyvera.common.Log;
import com.cyvera.mobile.widget.view.YJBaseInnerView;

import java.util.HashMap;
import java.util.Stack;

@SuppressLint("UseSparseArrays")
public class YJInnerViewManager {
	private static final String TAG = "YJInnerViewManager";
	protected Activity mActivity;
	protected int mIndex = -1;
	protected HashMap<Integer, Integer> mIntMap;
	/**
	 * Fallback stack used when an index has no category or its category has no stack.
	 */
	protected Stack<YJStackInnerViewData> mInnerViewStack;
	protected HashMap<Integer, Stack<YJStackInnerViewData>> mInnerViewStackMap;
	protected YJPlatformPanelHelper mHelper;

	public YJInnerViewManager(Activity activity, YJPlatformPanelHelper helper) {
		this.mActivity = activity;
		this.mHelper = helper;
		mIntMap = new HashMap<Integer, Integer>();
		mInnerViewStackMap = new HashMap<Integer, Stack<YJStackInnerViewData>>();
		mInnerViewStack = new Stack<YJStackInnerViewData>();
	}

	public int getIndex() {
		return mIndex;
	}

	public void setIndex(int index) {
		this.mIndex = index;
	}

	public Activity getActivity() {
		return mActivity;
	}

	public YJPlatformPanelHelper getHelper() {
		return mHelper;
	}

	/**
	 * Maps the index to a category and puts a fresh, empty stack under the category key, where
	 * getInnerViewStack looks it up. This replaces any stack already stored there.
	 */
	public void addElement(int index, int category) {
		mIntMap.put(index, category);
		Stack<YJStackInnerViewData> stack = new Stack<YJStackInnerViewData>();
		mInnerViewStackMap.put(category, stack);
	}

	public YJFrameInnerView getCurrentContentView() {
		Stack<YJStackInnerViewData> stackData = getInnerViewStack(mIndex);
		if (stackData == null || stackData.isEmpty()) {
			return null;
		}
		YJStackInnerViewData viewData = stackData.peek();
		return viewData.getFrameInnerView();
	}

	public void initCenterView(int index, int viewId) {
		this.mIndex = index;
		initView(viewId);
	}

	/**
	 * On an empty stack nothing happens. Example: [A,B,C] becomes [A,B] and B is shown with resume
	 * false, while [A] becomes empty and the activity finishes.
	 */
	public void showBackView() {
		Stack<YJStackInnerViewData> stackData = getInnerViewStack(mIndex);
		if (stackData != null && stackData.size() > 1) {
			stackData.pop();
			YJStackInnerViewData viewData = stackData.peek();
			if (viewData != null) {
				showView(viewData, -1, false, 0);
			}
		} else if (stackData != null && stackData.size() == 1) {
			stackData.pop();
			mActivity.finish();
		}
	}

	/**
	 * The top view is notified and paused first, because once the maps are nulled the current
	 * stack can no longer be looked up.
	 */
	public void exit() {
		Stack<YJStackInnerViewData> allData = getInnerViewStack(mIndex);
		if (allData != null) {
			if (!allData.isEmpty()) {
				YJStackInnerViewData viewData = allData.peek();
				viewData.getFrameInnerView().executeListener(1);
				viewData.getFrameInnerView().pause();
			}
		}
		if (mIntMap != null) {
			mIntMap.clear();
		}
		mIntMap = null;
		if (mInnerViewStackMap != null) {
			mInnerViewStackMap.clear();
		}
		mInnerViewStackMap = null;
		if (mInnerViewStack != null) {
			mInnerViewStack.clear();
		}
		mInnerViewStack = null;
		mActivity.finish();
	}

	/**
	 * Null when the factory yields no view, which makes both callers return before touching the
	 * stack.
	 */
	protected YJStackInnerViewData createInnerViewData(int viewId) {

		YJBaseInnerView innerView = YJInnerViewFactory.create(mActivity,
				viewId, mHelper.getFrameView());
		if (innerView == null) {
			return null;
		}
		return new YJStackInnerViewData(viewId, innerView);
	}

	/**
	 * The swap runs on the frame's queue 10 ms later and rechecks the operator's activity, since
	 * the operator may have been reset in between.
	 */
	protected void showView(final YJStackInnerViewData viewData,
			final int lastViewId, final boolean resume, final int operator) {
		if (YJInnerViewOperator.getInstance().getActivity() == null) {
			return;
		}
		if (mHelper == null || mHelper.getFrameView() == null) {
			return;
		}

		if (viewData == null || viewData.getFrameInnerView() == null) {
			return;
		}

		mHelper.getFrameView().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (YJInnerViewOperator.getInstance().getActivity() == null) {
					return;
				}
				mHelper.replaceFrameInnerContentView(viewData
						.getFrameInnerView(), resume, lastViewId);
			}
		}, 10);
	}

	/**
	 * Every old entry is popped with listener code 1, and the id of the last one popped, the
	 * stack's bottom, becomes lastViewId. Example: [A,B] pops B then A, so A's id is passed. A
	 * failed create leaves the stack untouched.
	 */
	public void initView(int viewId) {
		Stack<YJStackInnerViewData> stackData = getInnerViewStack(mIndex);
		if (stackData == null) {
			Log.i(TAG, "initView getStackData null");
			return;
		}
		YJStackInnerViewData viewData = createInnerViewData(viewId);
		if (viewData == null) {
			return;
		}
		int previous = -1;
		while (!stackData.isEmpty()) {
			YJStackInnerViewData oldData = stackData.pop();
			previous = oldData.getViewId();
			oldData.getFrameInnerView().executeListener(1);
		}
		stackData.clear();
		stackData.push(viewData);
		showView(viewData, previous, true, 0);
	}

	/**
	 * Pauses the covered view before pushing, so it stops before the new one is shown.
	 */
	public void showNextInnerView(int innerViewId) {
		Stack<YJStackInnerViewData> stackData = getInnerViewStack(mIndex);
		if (stackData == null) {
			Log.i(TAG, "initView getStackData null");
			return;
		}
		YJStackInnerViewData viewData = createInnerViewData(innerViewId);
		if (viewData == null) {
			return;
		}
		if (getCurrentContentView() != null) {
			getCurrentContentView().pause();
		}
		stackData.push(viewData);
		showView(viewData, -1, true, 0);
	}

	/**
	 * Example: after addElement(0, 5), index 0 resolves to category 5's stack and index 1 to the
	 * fallback.
	 */
	protected Stack<YJStackInnerViewData> getInnerViewStack(int index) {
		if (mInnerViewStackMap == null) {
			return mInnerViewStack;
		}
		if (mIntMap.get(index) == null) {
			return mInnerViewStack;
		}
		int category = mIntMap.get(index);
		Stack<YJStackInnerViewData> data = mInnerViewStackMap.get(category);
		return data == null ? this.mInnerViewStack : data;
	}
}
