/*
 * Stand-in for com.hx.android.bean.WeltaNiaState of the HanXing channel SDK (not available here):
 * the state that each BREventListener answer of WeltaNiaApi carries.
 */
package com.hx.android.bean;

public class WeltaNiaState {

    public enum Code {
        success, failure, cancel
    }

    private final Code code;
    private final String message;

    public WeltaNiaState(Code code, String message) {
        this.code = code;
        this.message = message;
    }

    public Code getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "WeltaNiaState{code=" + code + ", message='" + message + "'}";
    }
}
