/*
 * Key-value bag with an integer id for passing values between views; the operator stores each bag
 * under that id.
 */
package com.cyvera.mobile.widget;

import java.util.HashMap;

public class YJTransferInfo implements Cloneable {
	protected int mInfoId;
	protected HashMap<String, Object> mHashMap;

	public YJTransferInfo(int infoId) {
		this.mInfoId = infoId;
		mHashMap = new HashMap<String, Object>();
	}

	public int getInfoId() {
		return this.mInfoId;
	}

	/**
	 * The key is removed before the put, so the value returned here is always null.
	 */
	public Object addElement(String key, Object value) {
		mHashMap.remove(key);
		return mHashMap.put(key, value);
	}

	public Object getValueByKey(String key) {
		return mHashMap.get(key);
	}

	public Object removeValueByKey(String key) {
		return mHashMap.remove(key);
	}

	public void clearMap() {
		mHashMap.clear();
		mHashMap = null;
	}

	@Override
	public String toString() {
		return "mOrderType:" + mInfoId + "|cardId:"
				+ getValueByKey("payCardId") + "|cardPass:"
				+ getValueByKey("payCardPassword") + "|coinCount:"
				+ getValueByKey("productCount");
	}

	/**
	 * The copy gets its own map, but the values inside it are shared with the original.
	 */
	@Override
	public YJTransferInfo clone() throws CloneNotSupportedException {
		YJTransferInfo info = (YJTransferInfo) super.clone();
		info.mInfoId = this.mInfoId;
		info.mHashMap = (HashMap<String, Object>) this.mHashMap.clone();
		return info;
	}
}
