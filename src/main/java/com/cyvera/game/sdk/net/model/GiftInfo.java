/*
 * Read-only bean for one gift, with getters for all fields and no setters.
 */
package com.cyvera.game.sdk.net.model;

/**
 * A gift of the personal centre. hd is the gift id; had is non-zero once the user has taken a
 * code, which is then in code; needBind means a bound phone is required to take one.
 */
public class GiftInfo {

	private String hd;
	private String name;
	/**
	 * Kept as text, not as a number.
	 */
	private String num;
	private String code;
	private String content;
	private String usage;
	private String e_date;
	private String img;
	private String game_id;
	/**
	 * 0 means no code has been taken yet. Any other value means taken, and code is filled.
	 */
	private int had;
	private boolean needBind;

	/**
	 * The value to pass as giftId to IConnector.getGiftCode.
	 */
	public String getHd() {
		return hd;
	}

	public String getName() {
		return name;
	}

	public String getNum() {
		return num;
	}

	public String getCode() {
		return code;
	}

	public String getContent() {
		return content;
	}

	public String getUsage() {
		return usage;
	}

	public String getE_date() {
		return e_date;
	}

	public String getImg() {
		return img;
	}

	public String getGame_id() {
		return game_id;
	}

	public int getHad() {
		return had;
	}

	public boolean isNeedBind() {
		return needBind;
	}

}
