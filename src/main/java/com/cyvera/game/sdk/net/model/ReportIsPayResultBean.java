/*
 * Parses whether a user's payments should be reported: data holds an is_report int, and code sits
 * beside the inherited status fields.
 */
package com.cyvera.game.sdk.net.model;

import com.google.gson.annotations.SerializedName;

/**
 *判断是都是需要上报的用户的返回值实体类
 *
 */
public class ReportIsPayResultBean extends BaseResultBean<ReportIsPayResultBean.ReportPayInfo> {

    /**
     * A top-level code key, separate from the inherited ret and state.
     */
    public int code;

    public class ReportPayInfo {

        @SerializedName("is_report")
        public int isReport;

    }

}
