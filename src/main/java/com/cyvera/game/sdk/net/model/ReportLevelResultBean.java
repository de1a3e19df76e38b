/*
 * Parses reporting thresholds: register and activate levels, a delay, total paid, a money limit,
 * and three upload switches, plus a top-level code.
 */
package com.cyvera.game.sdk.net.model;

import com.google.gson.annotations.SerializedName;

public class ReportLevelResultBean extends BaseResultBean<ReportLevelResultBean.ReportInfo> {

	public class ReportInfo {

		/**
		 * Short wire keys r_r, a_r and d_r map to descriptive Java names, which can be renamed
		 * without changing what is read.
		 */
		@SerializedName("r_r")
		public int registerLevel;
		@SerializedName("a_r")
		public int activateLevel;
		@SerializedName("d_r")
		public int delay;
		/**
		 * Unannotated, so its key is the field name totalPaid.
		 */
		public int totalPaid;
		@SerializedName("limit_money")
		public int limitMoney;
		/**
		 * The annotation value equals the field name, which keeps the key fixed even if the Java
		 * field is renamed.
		 */
		@SerializedName("isUploadPayData")
		public boolean isUploadPayData;
		@SerializedName("isUploadPayDataWithMoney")
		public boolean isUploadPayDataWithMoney;
		@SerializedName("isUploadFC")
		public boolean isUploadFC;

	}

	public int code;

}
