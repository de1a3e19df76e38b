/*
 * Names a payment method and whether it is supported.
 */
package com.cyvera.game.sdk.net.model;

public class SupportPaymentMethodData {

	public String name;
	public boolean support;

}
