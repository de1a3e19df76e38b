package com.cyvera.game.sdk.net.model;

import java.util.List;

/**
 * A list of accounts (those used on this device, or those bound to a phone) in data.
 */
public class HistoryLoginResultBean extends BaseResultBean<List<AccountInfo>> {

	private static final long serialVersionUID = 7460245081950718391L;

}
