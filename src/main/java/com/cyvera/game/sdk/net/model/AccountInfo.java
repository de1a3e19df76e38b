/*
 * Serializable pair of account name and password, used for saved accounts and account lists.
 */
package com.cyvera.game.sdk.net.model;

import java.io.Serializable;

/**
 * An account name with its password.
 */
public class AccountInfo implements Serializable {

	/**
	 * Kept fixed so serialized instances can still be read back after the class changes.
	 */
	private static final long serialVersionUID = -6690416725305126114L;

	private String name;
	private String password;

	/**
	 * Leaves both fields null until the setters run.
	 */
	public AccountInfo() {

	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

}
