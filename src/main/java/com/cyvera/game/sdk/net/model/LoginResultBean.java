/*
 * Bean of the login reply that is kept afterwards as the current user's info. uid, uname, openId,
 * sessionid, bindPhone and yearOfBirth have setters and can change after login. check_verified and
 * reg_time have only getters.
 */
package com.cyvera.game.sdk.net.model;

import java.io.Serializable;

/**
 * Login reply and the user info kept after login. The field names are the JSON keys.
 */
public class LoginResultBean extends LoginBaseResultBean implements Serializable {

	private static final long serialVersionUID = -4510618474915330245L;

	private String uid;
	private String uname;
	/**
	 * Has a setter but no getter in this class.
	 */
	private String openId;
	private String sessionid;
	/**
	 * 1 = a phone is bound.
	 */
	private int bindPhone;
	/**
	 * Empty or "0" while the user is not real-name verified.
	 */
	private String yearOfBirth;
	/**
	 * 1 or 2 = the real-name dialog is to be shown after login.
	 */
	private int check_verified;
	private String reg_time;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getSessionid() {
		return sessionid;
	}

	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}

	public int getBindPhone() {
		return bindPhone;
	}

	/**
	 * Takes the int flag. ILoginCredentials.setBindPhone takes a boolean, so 1 stands for true.
	 */
	public void setBindPhone(int bindPhone) {
		this.bindPhone = bindPhone;
	}

	public String getYearOfBirth() {
		return yearOfBirth;
	}

	/**
	 * A non-empty value other than "0" marks the user as verified.
	 */
	public void setYearOfBirth(String yearOfBirth) {
		this.yearOfBirth = yearOfBirth;
	}

	/**
	 * Any value other than 1 or 2, including 0, means no real-name dialog after login.
	 */
	public int getCheck_verified() {
		return check_verified;
	}

	public String getReg_time() {
		return reg_time;
	}

}
