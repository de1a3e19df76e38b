/*
 * Names the two encryption choices: none, or md5.
 */
package com.cyvera.game.sdk.net.model;

public enum EncryptType {
	no, md5;

}
