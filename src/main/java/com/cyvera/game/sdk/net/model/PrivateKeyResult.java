/*
 * Parses a reply that carries two key strings, read from the JSON keys pri_k and pri_k2. It also
 * adds accessors for the inherited ret.
 */
package com.cyvera.game.sdk.net.model;

public class PrivateKeyResult extends BaseResultBean {

	/**
	 * Private, but field-based JSON mapping fills it by its name pri_k, so renaming it changes the
	 * key read.
	 */
	private String pri_k;
	private String pri_k2;
	/**
	 * Reads and writes the public ret field inherited from the base bean; nothing is stored here.
	 */
	public int getRet() {
		return ret;
	}
	public void setRet(int ret) {
		this.ret = ret;
	}
	public String getPri_k() {
		return pri_k;
	}
	public void setPri_k(String pri_k) {
		this.pri_k = pri_k;
	}
	public String getPri_k2() {
		return pri_k2;
	}
	public void setPri_k2(String pri_k2) {
		this.pri_k2 = pri_k2;
	}
	
	
}
