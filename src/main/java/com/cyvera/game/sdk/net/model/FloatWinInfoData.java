/*
 * Parses floating-window settings: the menu entries, a red-packet link and switch, a top-up link
 * and switch, and nested WeChat, HB and extra-menu settings. Fields with @SerializedName take
 * their JSON key from the annotation and can be renamed freely. Unannotated fields such as h5sdk,
 * menu, guide, hasHb and link use the Java name as the key, so renaming them stops them being
 * filled.
 */
package com.cyvera.game.sdk.net.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FloatWinInfoData implements Serializable {

	private static final long serialVersionUID = -2647247606664211050L;

	/**
	 * Holds a flag and a link; both keys come from the field names hasHb and link.
	 */
	public class HBConfig implements Serializable {

		public boolean hasHb;
		public String link;

	}

	public class WxConfig implements Serializable {

		@SerializedName("gzh_name")
		public String wechatName;
		@SerializedName("gzh_qrcode")
		public String qrcode;
		/**
		 * Title and link are separate lists; nothing here ties their lengths or positions
		 * together.
		 */
		public List<String> title;
		public List<String> link;
		@SerializedName("quit_image")
		public String quitImage;

	}

	public class ExtMenu implements Serializable {

		public String icon;
		public String name;
		public String link;
		public boolean tip;

	}

	public boolean h5sdk;
	public List<String> menu;
	/**
	 * Read from last_gid as an int, so it stays 0 if the key is absent.
	 */
	@SerializedName("last_gid")
	public int lastGiftId;
	@SerializedName("is_show_redpacket")
	public int showRedPacket;
	@SerializedName("redpacket_url")
	public String redPacketUrl;
	@SerializedName("is_show_bigorder")
	public int showTopup;
	@SerializedName("bigorder_url")
	public String topUpUrl;
	@SerializedName("wx_config")
	public WxConfig wxConfig;
	@SerializedName("hb_config")
	public HBConfig hbConfig;
	/**
	 * Holds a single ext_menu object rather than a list; a JSON array under this key would not
	 * parse into it.
	 */
	@SerializedName("ext_menu")
	public ExtMenu extMenu;
	public boolean guide;
	@SerializedName("hide_win")
	public boolean hideWin;

}
