/*
 * Read-only answer to a version check: game name, game version, a message and a url. getState only
 * re-exposes the state field inherited from BaseResultBean, and this class adds no field of its
 * own for the update kind.
 */
package com.cyvera.game.sdk.net.model;

/**
 * Version-check reply. The kind of update is the inherited state: 0 = none, 1 = optional,
 * 2 = optional whose cancel exits the game, 3 = forced (no cancel).
 */
public class YJNewAppVersionInfoBean extends BaseResultBean {

	private static final long serialVersionUID = 1620915428337025143L;

	private String game_name;
	private String game_version;
	private String message;
	private String url;

	public int getState() {
		return state;
	}

	public String getGame_name() {
		return game_name;
	}

	public String getGame_version() {
		return game_version;
	}

	public String getMessage() {
		return message;
	}

	public String getUrl() {
		return url;
	}

}
