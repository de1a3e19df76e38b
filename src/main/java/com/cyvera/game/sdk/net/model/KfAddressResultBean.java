/*
 * Parses a contact response whose data holds a contact URL, a QQ URL and a phone number. It also
 * names two state codes, 0 and 2.
 */
package com.cyvera.game.sdk.net.model;

import com.google.gson.annotations.SerializedName;

public class KfAddressResultBean extends BaseResultBean<KfAddressResultBean.Data> {

	public static final int STATE_ONLINE = 0;
	public static final int STATE_QQ = 2;

	/**
	 * Static nested, so it can be built without an outer instance. Its phonenum key is the field
	 * name itself.
	 */
	public static class Data{
		@SerializedName("kf_url")
		public String contactUrl;
		@SerializedName("qq_url")
		public String qqUrl;
		public String phonenum;
	}

}
