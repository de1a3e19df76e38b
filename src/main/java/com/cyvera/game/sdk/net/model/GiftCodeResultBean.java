/*
 * Read-only bean, with a getter for code and no setter.
 */
package com.cyvera.game.sdk.net.model;

/**
 * Reply of a gift-code request: the code given to the user.
 */
public class GiftCodeResultBean extends BaseResultBean {

	private static final long serialVersionUID = 3930652180563407724L;

	private String code;

	public String getCode() {
		return code;
	}

}
