/*
 * Parses a real-name verification state: the verified flag, a login limit time, a check flag and a
 * birthday field, all as ints.
 */
package com.cyvera.game.sdk.net.model;

import com.google.gson.annotations.SerializedName;

public class RealNameVerifiedResultBean extends BaseResultBean<RealNameVerifiedResultBean.VerifiedResult> {

	public class VerifiedResult {
		@SerializedName(value = "is_verified")
		public int isVerified;
		@SerializedName(value = "login_limit_time")
		public int loginLimitTime;
		@SerializedName("check_verified_info")
		public int checkVerifiedInfo;
		/**
		 * Unannotated, so the JSON key is exactly brithday as spelled. It is an int, so the value
		 * must be numeric.
		 */
		public int  brithday;
	}

}
