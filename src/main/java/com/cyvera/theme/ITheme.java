/*
 * The contract a theme implements to tell the SDK UI which resources to use: layout names as
 * strings, resource ids for the progress view, and float view size, gravity and menu mode. It also
 * covers an optional parent theme, action listener and UI object. ThemeController supplies the
 * defaults, and YJThemeFactory creates implementations by class name and calls setParentTheme when
 * a parent is configured.
 */
package com.cyvera.theme;

import com.cyvera.game.sdk.base.IActionListener;
import com.cyvera.game.sdk.base.ISDK;
import com.cyvera.game.sdk.base.IUI;
import com.cyvera.mobile.floatView.IFloatView;

public interface ITheme {
    void setParentTheme(ITheme parentTheme);

    int getProgressLayout();

    int getProgressAnim();

    int getProgressIcon();

    int getProgressBackground();

    int getProgressTextColor();

    int[] getProgressSize();

    String payLayout(String channelSdkName);

    String welcomeLayout();

    String loginLayout();

    String loginWelcomeLayout();

    String registerLayout(int mode);

    String accountShowLayout();

    String tipLayout();

    String findPwdLayout();

    String findPwdAccountItemLayout();

    String giftLayout();

    String giftDetailLayout();

    String giftCodeLayout();

    String getRedbagLayout();

    String mailLayout();

    String mailDetailLayout();

    String customerServiceLayout();

    String realNameLayout();

    String onlineServiceLayout();

    String exitLayout();

    String loginHistoryAccountItemLayout();

    @Deprecated
    String forgetPwdLayout();

    String setPwdLayout();

    String homeLayout();

    IFloatView getFloatView();

    /**
     * In ThemeController, action is consulted only for menu modes other than 101 and 102, where
     * 10003 selects the right-side background.
     */
    String floatViewMenu(int action);

    String changePwdLayout();

    IActionListener getActionListener(ISDK sdk);

    int getFloatViewMenuMode();

    int[] getFloatViewWindowSize();

    /**
     * In ThemeController, only action 0 yields a size; every other action returns null.
     */
    int[] getFloatViewWindowSize(int action);

    int getFloatViewWindowGravity();

    String bulletinLayout();

    String getPersonCenterCustomerServiceLayout();

    String getPersonCenterWechatLayout();

    String getPersonCenterGiftLayout();

    String getPersonCenterHomeLayout();

    String getPersonCenterMailLayout();

    String gzhLayout();

    IUI getThemeUI();

    String bindPhoneLayout();

    String getThemeName();

    String agreementLayout();

    String messageTipsLayout();

    String bindAccountLayout();

}
