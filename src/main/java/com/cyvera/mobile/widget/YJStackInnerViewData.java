package com.cyvera.mobile.widget;

/**
 * One back-stack entry: a view id paired with its created view. The type id starts at 1.
 */
public class YJStackInnerViewData {
	protected int mViewId;
	protected YJFrameInnerView mInnerView;
	protected int mViewTypdeId;

	public YJStackInnerViewData(int viewId, YJFrameInnerView innerView) {
		this.mViewId = viewId;
		this.mInnerView = innerView;
		this.mViewTypdeId = 1;
	}

	public int getViewId() {
		return this.mViewId;
	}

	public YJFrameInnerView getFrameInnerView() {
		return this.mInnerView;
	}

	public int getViewTypeId() {
		return this.mViewTypdeId;
	}

	public void setViewTypeId(int viewTypdeId) {
		this.mViewTypdeId = viewTypdeId;
	}
}
