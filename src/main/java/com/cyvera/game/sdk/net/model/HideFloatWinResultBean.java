/*
 * Parses a float-window hide response and extends the raw base bean. Its own fields sit at the top
 * level next to state, ret and msg rather than inside data, and the base data field is left
 * untyped.
 */
package com.cyvera.game.sdk.net.model;

import com.google.gson.annotations.SerializedName;

public class HideFloatWinResultBean extends BaseResultBean {

	/**
	 * Unannotated, so the JSON key is exactly hidewindow.
	 */
	public int hidewindow;
	@SerializedName("hide_gift")
	public int hideGift;
	@SerializedName("hide_mail")
	public int hideMail;
	@SerializedName("title")
	public String title;
	public String links;
	public boolean guide;
	public String extension;
	@SerializedName("h5_version")
	public int h5Version;
	@SerializedName("gzh_qrcode")
	public String gzhQrcode;
	@SerializedName("gzh_name")
	public String gzhName;
	@SerializedName("quit_image")
	public String quitImg;
	/**
	 * These Boolean wrappers stay null when the key is missing, unlike the primitives here, which
	 * default to false or 0. Their keys are the Java names.
	 */
	public Boolean isShowBPDialog;
	public Boolean isHourShowBPDialog;
	public int showBPDialogLimitTime;

}
