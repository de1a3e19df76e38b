/*
 * Adds the new account name and password to LoginBaseResultBean, both read-only here;
 * serialVersionUID pins the serialized form.
 */
package com.cyvera.game.sdk.net.model;

/**
 * Registration reply: the account name and its password.
 */
public class RegisterResultBean extends LoginBaseResultBean {

	private static final long serialVersionUID = 5377416210364417626L;

	private String uname;
	private String pwd;

	public String getUname() {
		return uname;
	}

	public String getPwd() {
		return pwd;
	}

}
