/*
 * Holds third-party login parameters: an open ID, session ID, uuid, agent and site IDs, and a
 * platform flag. All are Strings, and all but uuid are sent under snake or lower-case keys.
 */
package com.cyvera.game.sdk.net.model;

import com.google.gson.annotations.SerializedName;

public class YJLoginParamsBean {

	@SerializedName("openid")
	public String openId;

	@SerializedName("sessionid")
	public String sessionId;

	public String uuid;

	@SerializedName("agent_id")
	public String agentId;

	@SerializedName("site_id")
	public String siteId;

	@SerializedName("platflag")
	public String platFlag;

	/**
	 * Leaves every field null, for reflective creation or filling fields one by one.
	 */
	public YJLoginParamsBean() {

	}

	/**
	 * Parameters follow field order. All six are Strings, so a swapped argument compiles and fills
	 * the wrong key.
	 */
	public YJLoginParamsBean(String openId, String sessionId, String uuid, String agentId, String siteId,
			String platFlag) {
		this.openId = openId;
		this.sessionId = sessionId;
		this.uuid = uuid;
		this.agentId = agentId;
		this.siteId = siteId;
		this.platFlag = platFlag;
	}

}
