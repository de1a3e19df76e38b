/*
 * Parses a user's status: the unread message count, the bind-phone and real-name flags, unclaimed
 * gift IDs and an nppa_pi string.
 */
package com.cyvera.game.sdk.net.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserStatusData {

	@SerializedName("unread_msg")
	public int unreadMsg;
	@SerializedName("bind_phone")
	public boolean isBindPhone;
	/**
	 * The JSON key idcard fills a boolean flag, not an ID number.
	 */
	@SerializedName("idcard")
	public boolean isRealNameVerify;
	/**
	 * Stays null rather than empty when the key is absent, so callers must check for null before
	 * iterating.
	 */
	@SerializedName("unreceived_gift")
	public List<Integer> unreceivedGift;
	@SerializedName("nppa_pi")
	public String nppaPi;

}
