/*
 * A ThemeController variant with its own progress drawables, a white progress text color, its own
 * login, home, customer service and gzh layout names, and the theme name DF. Every other resource
 * choice is inherited unchanged.
 */
package com.cyvera.theme;

import android.content.Context;

import com.cyvera.game.sdk.base.IPresenter;

public class DFTheme extends ThemeController {
    public DFTheme(Context context, IPresenter iPresenter) {
        super(context, iPresenter);
    }

    @Override
    public int getProgressIcon() {
        return getResource().drawable("cyvera_df_custom_icon_loading");
    }

    @Override
    public int getProgressBackground() {
        return getResource().drawable("cyvera_df_custom_bg_progress");
    }

    @Override
    public String floatViewMenu(int action) {
        // getFloatViewMenuMode returns 101 here, so the DF menu layout is returned unless a
        // subclass changes the mode. In that case the parent's mode-based mapping applies.
        if (getFloatViewMenuMode() == 101) {
            return "cyvera_df_view_floatview_menu";
        } else {
            return super.floatViewMenu(action);
        }
    }

    @Override
    public String customerServiceLayout() {
        return "cyvera_df_theme_service";
    }

    @Override
    public int getFloatViewMenuMode() {
        return 101;
    }

    @Override
    public String getThemeName() {
        return "DF";
    }

    @Override
    public int getProgressTextColor() {
        return android.R.color.white;
    }

    @Override
    public String loginLayout() {
        return "cyvera_df_custom_login";
    }

    @Override
    public String homeLayout() {
        return "cyvera_df_view_homepage";
    }

    @Override
    public String gzhLayout() {
        return "cyvera_df_custom_view_gzh";
    }
}
