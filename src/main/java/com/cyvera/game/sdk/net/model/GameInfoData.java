/*
 * Parses game metadata: the display name, sign and short name, an integer exchange rate, the
 * bind-phone prompt settings and the nppa_verify switch. Every field takes its JSON key from
 * @SerializedName.
 */
package com.cyvera.game.sdk.net.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GameInfoData implements Serializable {

	private static final long serialVersionUID = 8878546916917439523L;

	/**
	 * Bind-phone prompt switches, plus an hour limit read from limit_bind_phone_hour.
	 */
	public class ShowBindTip implements Serializable {

		@SerializedName("show_bind_phone")
		public boolean showBindPhone;
		@SerializedName("show_bind_phone_hour")
		public boolean showBindPhoneHour;
		@SerializedName("limit_bind_phone_hour")
		public int limitBindPhoneHour;

	}

	@SerializedName("app_name")
	public String appName;
	@SerializedName("game_sign")
	public String gameSign;
	@SerializedName("game_byname")
	public String gameShort;
	/**
	 * Declared as int, so the JSON must give a whole number; a fractional rate would not fit this
	 * field.
	 */
	@SerializedName("exchange_rate")
	public int exchangeRate;
	@SerializedName("show_bind")
	public ShowBindTip showBindTip;
	@SerializedName("nppa_verify")
	public boolean nppaVerify;

}
