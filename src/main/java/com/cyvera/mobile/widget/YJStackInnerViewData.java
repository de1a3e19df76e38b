/*
 * Pairs an inner view with the view id it was created from as one back-stack entry; the type id
 * starts at 1, and the view id is what initView passes on as the previous view.
 */
package com.cyvera.mobile.widget;

public class YJStackInnerViewData {
	protected int mViewId;
	protected YJFrameInnerView mInnerView;
	protected int mViewTypeId;

	public YJStackInnerViewData(int viewId, YJFrameInnerView innerView) {
		this.mViewId = viewId;
		this.mInnerView = innerView;
		this.mViewTypeId = 1;
	}

	public int getViewId() {
		return this.mViewId;
	}

	public YJFrameInnerView getFrameInnerView() {
		return this.mInnerView;
	}

	public int getViewTypeId() {
		return this.mViewTypeId;
	}

	public void setViewTypeId(int viewTypeId) {
		this.mViewTypeId = viewTypeId;
	}
}
