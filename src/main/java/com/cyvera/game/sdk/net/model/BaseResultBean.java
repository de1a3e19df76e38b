/*
 * Response envelope shared by most result beans, with integer status codes state, ret and error, a
 * message, and a payload typed by each subclass.
 */
package com.cyvera.game.sdk.net.model;

import java.io.Serializable;

public class BaseResultBean<T> implements Serializable {

	private static final long serialVersionUID = -3051065955444961900L;

	public int state;
	public int ret;
	public int error;
	public String msg;

	public T data;

}
