/*
 * Read-only bean with getters for uname and pwd and no setters.
 */
package com.cyvera.game.sdk.net.model;

/**
 * Guest-account reply: the account name and password the server made up.
 */
public class FastRegResultBean extends LoginBaseResultBean {

	private static final long serialVersionUID = -1204897302857310528L;

	private String uname;
	private String pwd;

	public String getUname() {
		return uname;
	}

	public String getPwd() {
		return pwd;
	}

}
