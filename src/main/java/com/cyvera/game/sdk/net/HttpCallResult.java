/*
 * Plain holder of one HTTP call's status code and body, with public fields set directly.
 */
package com.cyvera.game.sdk.net;

/**
 * Outcome of one HTTP call: the status code and the response body.
 */
public class HttpCallResult {

	public int state;
	public String result;

}
