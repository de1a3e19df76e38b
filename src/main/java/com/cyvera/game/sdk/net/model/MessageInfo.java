/*
 * Read-only holder for one message: every field has a getter but no setter or constructor, so
 * nothing in this class assigns them, and create_time stays a plain String.
 */
package com.cyvera.game.sdk.net.model;

/**
 * A message of the personal centre. read is 0 while unread.
 */
public class MessageInfo {

	private String id;
	private String title;
	private String author;
	private String content;
	private String create_time;
	private int read;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getAuthor() {
		return author;
	}

	public String getContent() {
		return content;
	}

	public String getCreate_time() {
		return create_time;
	}

	public int getRead() {
		return read;
	}

}
