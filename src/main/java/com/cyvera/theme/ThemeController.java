/*
 * The default theme. Each layout method returns a fixed resource name, and the progress methods
 * turn names into ids through ResLoader for the stored context. Float view behaviour depends on
 * getFloatViewMenuMode, which returns 101 here. Subclasses such as DFTheme override single names
 * and reuse the rest. getActionListener and getThemeUI return null by default.
 */
package com.cyvera.theme;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;

import com.cyvera.common.ResLoader;
import com.cyvera.game.sdk.base.IActionListener;
import com.cyvera.game.sdk.base.IPresenter;
import com.cyvera.game.sdk.base.ISDK;
import com.cyvera.game.sdk.base.IUI;
import com.cyvera.mobile.dialog.YJBaseRegisterDialog;
import com.cyvera.mobile.floatView.IFloatView;
import com.cyvera.mobile.floatView.YJFloatView;
import com.cyvera.mobile.utils.ScreenUtils;
import com.cyvera.mobile.utils.Utils;

public class ThemeController implements ITheme {
    /**
     * Progress box size in dp, converted to pixels by getProgressSize.
     */
    private static final int BACKGROUND_WIDTH = 255;
    private static final int BACKGROUND_HEIGHT = 80;
    protected IPresenter iPresenter;
    protected Context context;
    /**
     * Set through setParentTheme, which YJThemeFactory calls when the config names a parent theme;
     * protected so subclasses can consult it.
     */
    protected ITheme parentTheme;

    /**
     * The private no-argument constructor leaves context and presenter unset, so outside code must
     * use the two-argument constructor. getResource and the size helpers need the context.
     */
    private ThemeController() {

    }

    public ThemeController(Context context, IPresenter iPresenter) {
        this.context = context;
        this.iPresenter = iPresenter;
    }

    @Override
    public void setParentTheme(ITheme parentTheme) {
        this.parentTheme = parentTheme;
    }

    @Override
    public IFloatView getFloatView() {
        return YJFloatView.getInstance();
    }

    @Override
    public String floatViewMenu(int action) {
        // Mode 101 gives the dialog menu and 102 the nav menu. Any other mode picks a side
        // background by action: action 10003 gives the right background and anything else the
        // left.
        if (getFloatViewMenuMode() == 101) {
            return "cyvera_view_floatview_menu_dialog";
        } else if (getFloatViewMenuMode() == 102) {
            return "cyvera_df_view_float_menu_nav";
        } else {
            if (action == 10003)
                return "cyvera_floatview_right_bg";
            else
                return "cyvera_floatview_left_bg";
        }
    }

    @Override
    public int[] getFloatViewWindowSize() {
        // Only mode 102 in landscape (width greater than height) gets a size: wrap-content width
        // and full height. Portrait, a square screen or any other mode returns null.
        if (getFloatViewMenuMode() == 102) {
            int screenWidth = ScreenUtils.getScreenWidth(context);
            int screenHeight = ScreenUtils.getScreenHeight(context);
            if (screenWidth > screenHeight) {
                return new int[]{ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT};
            }
        }
        return null;
    }

    @Override
    public int[] getFloatViewWindowSize(int action) {
        // Action 0 reuses the no-argument size; every other action returns null.
        return action == 0 ? getFloatViewWindowSize() : null;
    }

    @Override
    public int getFloatViewWindowGravity() {
        return Gravity.CENTER;
    }

    @Override
    public int getProgressLayout() {
        return getResource().layout("cyvera_view_progress");
    }

    @Override
    public int getProgressAnim() {
        return 0;
    }

    @Override
    public int getProgressIcon() {
        return getResource().drawable("cyvera_progressdialog_icon");
    }

    @Override
    public int getProgressBackground() {
        return getResource().drawable("cyvera_head_bg");
    }

    @Override
    public int getProgressTextColor() {
        // Resolves an app color by name, whereas DFTheme returns the framework id
        // android.R.color.white directly.
        return getResource().color("cyvera_default_text_color");
    }

    @Override
    public int[] getProgressSize() {
        // Returns {width, height} in pixels, recomputed from the dp constants and the context on
        // every call.
        return new int[]{Utils.dip2px(context, BACKGROUND_WIDTH), Utils.dip2px(context, BACKGROUND_HEIGHT)};
    }

    @Override
    public String welcomeLayout() {
        return "cyvera_view_welcome";
    }

    @Override
    public String loginLayout() {
        return "cyvera_login";
    }

    @Override
    public String loginWelcomeLayout() {
        return "cyvera_view_login_welcome_toast";
    }

    @Override
    public String registerLayout(int mode) {
        // The mode codes match showRegisterDialog in YJSDKUIImpl. Any code other than the account
        // pattern or the phone register-and-login pattern falls back to the phone register layout.
        if (mode == YJBaseRegisterDialog.REG_PATTERN_BY_ACCOUNT) {
            return "cyvera_register";
        } else if (mode == YJBaseRegisterDialog.REG_AND_LOGIN_PATTERN_BY_PHONE) {
            return "cyvera_hx_login_by_phone";
        } else {
            return "cyvera_view_register_phone";
        }
    }

    @Override
    public String accountShowLayout() {
        return "cyvera_view_account_show";
    }

    @Override
    public String tipLayout() {
        return "cyvera_tip_dialogfragment";
    }

    @Override
    public String findPwdLayout() {
        return "cyvera_view_findpwd";
    }

    @Override
    public String findPwdAccountItemLayout() {
        return "cyvera_view_item_bound_account";
    }

    @Override
    public String giftLayout() {
        return "cyvera_gift";
    }

    @Override
    public String giftDetailLayout() {
        return "cyvera_gift_fragment_detail";
    }

    @Override
    public String giftCodeLayout() {
        return "cyvera_pop_gift_code";
    }

    @Override
    public String getRedbagLayout() {
        return "cyvera_view_redbag_dialog";
    }

    @Override
    public String mailLayout() {
        return "cyvera_msg";
    }

    @Override
    public String mailDetailLayout() {
        return "cyvera_msg_fragment_detail";
    }

    @Override
    public String customerServiceLayout() {
        return "cyvera_kefu";
    }

    @Override
    public String realNameLayout() {
        return "cyvera_fcm";
    }

    @Override
    public String onlineServiceLayout() {
        return "cyvera_online_service";
    }

    @Override
    public String exitLayout() {
        return "cyvera_exit_fragment";
    }

    @Override
    public String loginHistoryAccountItemLayout() {
        return "cyvera_login_history_popup";
    }

    @Override
    public String forgetPwdLayout() {
        return "cyvera_forgetpwd";
    }

    @Override
    public String setPwdLayout() {
        return "cyvera_setpwd";
    }

    @Override
    public String homeLayout() {
        return "cyvera_homepage";
    }

    @Override
    public String changePwdLayout() {
        return "cyvera_changepwd";
    }

    @Override
    public IActionListener getActionListener(ISDK sdk) {
        // Default themes return null here and from getThemeUI, so callers must accept a null
        // result.
        return null;
    }

    @Override
    public String bulletinLayout() {
        return "cyvera_annouce_dialog";
    }

    @Override
    public String getPersonCenterCustomerServiceLayout() {
        return "cyvera_personcenter_download_fragment";
    }

    @Override
    public String getPersonCenterWechatLayout() {
        return "cyvera_df_view_personcenter_wx_fragment";
    }

    @Override
    public String getPersonCenterGiftLayout() {
        return "cyvera_personcenter_gift_fragment";
    }

    @Override
    public String getPersonCenterHomeLayout() {
        return "cyvera_personcenter_homepage_fragment";
    }

    @Override
    public String getPersonCenterMailLayout() {
        return "cyvera_personcenter_msg_fragment";
    }

    @Override
    public String payLayout(String channelSdkName) {
        // A null or empty channel name and any name not listed both map to the default pay frame.
        // Matching is exact and case-sensitive, so a name differing only in case also gives the
        // default.
        if (!TextUtils.isEmpty(channelSdkName)) {
            if (channelSdkName.equals("YSDK")) {
                return "cyvera_pay_frame_sdk";
            } else if (channelSdkName.equals("Xiaomisdk")) {
                return "cyvera_pay_frame_xiaomi";
            } else if (channelSdkName.equals("Huaweisdk")) {
                return "cyvera_pay_frame_huawei";
            } else if (channelSdkName.equals("Vivosdk")) {
                return "cyvera_pay_frame_vivo";
            } else if (channelSdkName.equals("Opposdk")) {
                return "cyvera_pay_frame_oppo";
            } else {
                return "cyvera_pay_frame_default";
            }
        } else {
            return "cyvera_pay_frame_default";
        }
    }

    @Override
    public String gzhLayout() {
        return "cyvera_hx_view_gzh";
    }

    @Override
    public IUI getThemeUI() {
        return null;
    }

    @Override
    public String bindPhoneLayout() {
        return "cyvera_bindingphone";
    }

    @Override
    public String getThemeName() {
        return "Def";
    }

    @Override
    public String agreementLayout() {
        return "cyvera_register_agreement";
    }

    @Override
    public String messageTipsLayout() {
        return "cyvera_view_msg_tips_dialog";
    }

    @Override
    public String bindAccountLayout() {
        return "cyvera_view_bound_account_list";
    }

    /**
     * Resolves names against the stored context on each call; final, so every subclass shares this
     * lookup.
     */
    protected final ResLoader getResource() {
        return ResLoader.get(context);
    }

    @Override
    public int getFloatViewMenuMode() {
        // Mode 101 selects the dialog-style menu in floatViewMenu and makes getFloatViewWindowSize
        // return null.
        return 101;
    }
}
