/*
 * Collects the order parameters for a request: user, role and server identifiers, product, amount
 * and an extension string. openId, openKey and extension are sent under openid, openkey and ext;
 * the other keys match their field names.
 */
package com.cyvera.game.sdk.net.model;

import com.google.gson.annotations.SerializedName;

public class OrderIdRequestBean {

	@SerializedName("openid")
	public String openId;
	@SerializedName("openkey")
	public String openKey;
	public String uuid;
	public int userID;
	public String roleName;
	public String roleId;
	public String roleLevel;
	public String serverID;
	public String productid;
	public String money;
	/**
	 * The Java name is extension, but the value is written under the key ext.
	 */
	@SerializedName("ext")
	public String extension;

	/**
	 * Leaves every String null and userID 0, for code that fills fields one by one or creates the
	 * bean reflectively.
	 */
	public OrderIdRequestBean() {

	}

	/**
	 * Argument order differs from field order: openKey and roleId come last, after extension. Most
	 * arguments are Strings, so swapping two still compiles and silently fills the wrong fields.
	 */
	public OrderIdRequestBean(String openId, String uuid, int userID, String roleName, String roleLevel,
			String serverID, String productid, String money, String extension, String openKey, String roleId) {
		this.openId = openId;
		this.uuid = uuid;
		this.userID = userID;
		this.roleName = roleName;
		this.roleLevel = roleLevel;
		this.serverID = serverID;
		this.productid = productid;
		this.money = money;
		this.extension = extension;
		this.openKey = openKey;
		this.roleId = roleId;
	}

}
