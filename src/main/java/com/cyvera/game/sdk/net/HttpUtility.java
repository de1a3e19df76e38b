/*
 * Holds the HttpMethod enum, which chooses between GET and POST.
 */
package com.cyvera.game.sdk.net;

public class HttpUtility {

	/**
	 * POST sends the parameters as a form body, GET appends them to the URL as a query string.
	 */
	public enum HttpMethod {
		GET, POST
	}

}
