/*
 * Adds three home-screen hooks to IActionContainer: two refresh views, one decides on bind tips.
 */
package com.cyvera.game.sdk.base;

/**
 * A personal-centre home screen that shows the bound-phone and real-name state.
 */
public interface HomeActionContainer extends IActionContainer {

    void updateRealNameVerifyView(boolean isVerified);

    void updateBindPhoneView(boolean isBindPhone);

    boolean showBindTips();
}
