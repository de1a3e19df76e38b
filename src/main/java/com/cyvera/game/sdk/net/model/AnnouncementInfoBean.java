/*
 * Parses a response whose data payload is one announcement. The payload carries a title, a type,
 * start and end times, and content, all kept as raw Strings under the JSON keys given in the
 * annotations.
 */
package com.cyvera.game.sdk.net.model;

import com.google.gson.annotations.SerializedName;

public class AnnouncementInfoBean extends BaseResultBean<AnnouncementInfoBean.AnnouncementData> {
	
	public class AnnouncementData {
		@SerializedName("title")
		public String title;
		@SerializedName("type")
		public String type;
		@SerializedName("start_time")
		public String startTime;
		@SerializedName("end_time")
		public String endTime;
		@SerializedName("content")
		public String content;
	}

}
