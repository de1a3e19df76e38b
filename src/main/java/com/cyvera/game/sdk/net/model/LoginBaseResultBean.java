package com.cyvera.game.sdk.net.model;

/**
 * Reply of the account calls: ret and msg, as in BaseResultBean.
 */
public class LoginBaseResultBean extends BaseResultBean {

	private static final long serialVersionUID = 2306219740526871853L;

}
