package com.hx.android.data;

import com.hx.android.bean.WeltaNiaUser;

/**
 * Adds remark and trumpetToken to WeltaNiaUser. trumpetToken has no setter and is only read in this
 * class.
 */
public class BRTrumpetUser extends WeltaNiaUser {

    private String remark;
    private String trumpetToken;

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark() {
        return remark;
    }

    public String getTrumpetToken() {
        return trumpetToken;
    }

    @Override
    public String toString() {
        // Prints this class's two fields first, then the inherited WeltaNiaUser text.
        return "BRTrumpet{" +
                "remark='" + remark + '\'' +
                ", trumpetToken='" + trumpetToken + '\'' +
                "} " + super.toString();
    }
}
