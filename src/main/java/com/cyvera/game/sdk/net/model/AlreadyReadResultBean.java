/*
 * Adds only a getter for the inherited ret field.
 */
package com.cyvera.game.sdk.net.model;

/**
 * Reply of marking a message read; ret 1 = done.
 */
public class AlreadyReadResultBean extends BaseResultBean {

	private static final long serialVersionUID = -2157318603546128802L;

	public int getRet() {
		return ret;
	}

}
