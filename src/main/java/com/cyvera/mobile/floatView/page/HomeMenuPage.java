/*
 * User-center home page of the floating menu: shows the account name and id, the phone-binding and
 * real-name status, and buttons for logout, password change, phone binding and real-name
 * verification. onCreateContentView inflates the themed layout and initView binds the views and
 * calls refreshView. refreshView fills in the user data and, from loginCredentials, the two status
 * rows. Taps become ActionCode actions through sendAction. Subclasses can take any click first by
 * overriding onItemClick, and turn on the bind-phone tip dialog by overriding showBindTips.
 */
package com.cyvera.mobile.floatView.page;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvera.game.sdk.base.ActionCode;
import com.cyvera.game.sdk.base.HomeActionContainer;
import com.cyvera.mobile.fragment.YJTipDialogFragment;
import com.cyvera.mobile.utils.YJSharePreferences;
import com.cyvera.mobile.widget.YJInnerViewOperator;
import com.cyvera.mobile.widget.view.YJViewID;

/**
 * Describe：悬浮窗菜单-用户中心页子页面
 **/

public class HomeMenuPage extends BaseMenuChildPage implements HomeActionContainer {
    private TextView tvUserName, tvUserId, tvBindPhoneStatus,tvFcmStatus;
    private View mLogoutBtn,headerView;
    protected LinearLayout mChangePwdLayout, mBindPhoneLayout,mFcmLayout;

    public HomeMenuPage() {
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(loadLayout(getSDKTheme().getPersonCenterHomeLayout()), container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        // getContentView stores the view only after onCreateContentView returns, so it is set here
        // to be ready for the refreshView call below.
        contentView = rootView;
        headerView = rootView.findViewById(loadId("cyvera_df_ll_header"));
        tvUserName = (TextView) rootView.findViewById(loadId("cyvera_df_tv_account_name"));
        tvUserId = (TextView) rootView.findViewById(loadId("df_tv_user_id"));
        mLogoutBtn = rootView.findViewById(loadId("gr_logout_account"));
        mLogoutBtn.setOnClickListener(this);

        mChangePwdLayout = (LinearLayout) rootView.findViewById(loadId("gr_personal_center_changepwd_layout"));
        mChangePwdLayout.setOnClickListener(this);

        mBindPhoneLayout = (LinearLayout) rootView.findViewById(loadId("gr_personal_center_changebindphone_layout"));
        mBindPhoneLayout.setOnClickListener(this);
        mFcmLayout = (LinearLayout) rootView.findViewById(loadId("gr_personal_center_fcm_layout"));
        mFcmLayout.setOnClickListener(this);

        tvBindPhoneStatus = (TextView) rootView.findViewById(loadId("gr_personal_center_changebindphone_status"));
        tvFcmStatus = (TextView) rootView.findViewById(loadId("gr_personal_center_fcm_status"));
        // Refreshing while the view is built shows any user data or credentials that were set
        // earlier.
        refreshView();
    }

    @Override
    public void refreshView() {
        super.refreshView();
        // The header and id row are shown only when a user argument exists and the views are
        // built; otherwise they keep the visibility set in the layout.
        if (getUserArgument() != null) {
            if(contentView!=null&&headerView!=null){
                headerView.setVisibility(View.VISIBLE);
                tvUserName.setText(getUserArgument().getUname());
                View userId=contentView.findViewById(loadId("cyvera_df_ll_user_id"));
                userId.setVisibility(View.VISIBLE);
                tvUserId.setText(getUserArgument().getUid());
            }
        }
        // Both status rows are updated only when credentials exist.
        if (loginCredentials!=null){
            updateBindPhoneView(loginCredentials.isBindPhone());
            updateRealNameVerifyView(loginCredentials.isRealNameVerified());
        }
    }

    @Override
    public void updateRealNameVerifyView(boolean isVerified) {
        // The null checks make calls that arrive before the view is built do nothing.
        if (tvFcmStatus != null && mFcmLayout != null) {
            if (isVerified) {
                tvFcmStatus.setTextColor(activity.getResources().getColor(loadColor("cyvera_theme_disable_color")));
                tvFcmStatus.setText("已认证");
                // Once verified, the row is greyed and not clickable, so tapping it no longer
                // sends the verify action.
                mFcmLayout.setClickable(false);
            } else {
                tvFcmStatus.setTextColor(activity.getResources().getColor(loadColor("cyvera_theme_default_color")));
                tvFcmStatus.setText("未认证");
                // "yj_jump_fcm" is a one-shot flag: while unverified, it opens the real-name view
                // once and is cleared, so later refreshes do not open it again.
                if(YJSharePreferences.getBoolean(activity, "yj_jump_fcm")){
                    YJInnerViewOperator.getInstance().toShowNextView(YJViewID.FCM_VIEW_ID,null);
                    YJSharePreferences.save(activity, "yj_jump_fcm",false);
                }
            }
        }
    }

    @Override
    public void updateBindPhoneView(boolean isBindPhone) {
        if (tvBindPhoneStatus != null && mBindPhoneLayout != null) {
            if (isBindPhone) {
                tvBindPhoneStatus.setTextColor(activity.getResources().getColor(loadColor("cyvera_theme_disable_color")));
                tvBindPhoneStatus.setText("已绑定");
                mBindPhoneLayout.setClickable(false);
            } else {
                tvBindPhoneStatus.setTextColor(activity.getResources().getColor(loadColor("cyvera_theme_default_color")));
                tvBindPhoneStatus.setText("未绑定");
                // This needs a non-null loginCredentials, which holds on the refreshView path.
                String loginName =loginCredentials.getUname();
                // The show flag is stored per account, keyed by login name.
                final boolean isShow =  YJSharePreferences.getShowBindingPhoneFlag(activity, loginName);
                if (isShow) {
                    // showBindTipDialog also checks showBindTips, which returns false here. A
                    // subclass must override it for the tip to appear.
                    showBindTipDialog(activity, this.getString("cyvera_bind_phone_tips_text"));
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        // A subclass that returns true from onItemClick takes the click, and no default action
        // runs.
        if(onItemClick(v)){
            return;
        }
        if (v == mLogoutBtn) {
            sendAction(ActionCode.ACTION_LOGOUT, null);
        } else if (v == mChangePwdLayout) {
            sendAction(ActionCode.ACTION_SHOW_MODIFY_PASSWORD, null);
        } else if (v == mBindPhoneLayout) {
            sendAction(ActionCode.ACTION_SHOW_BIND_PHONE, null);
        }else if (v == mFcmLayout){
            sendAction(ActionCode.ACTION_SHOW_REALNAME_VERIFY,null);
        }
    }

    /**
     * dialog 提示
     */
    private void showBindTipDialog(Activity activity, String showContent) {
        // The base showBindTips returns false, so the dialog only appears in subclasses that
        // override it.
        if (!showBindTips()) {
            return;
        }
        YJTipDialogFragment tipDialog = new YJTipDialogFragment();
        tipDialog.setDialogArguments(null, showContent, null, null, null);
        tipDialog.setPositiveClickListener(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The positive button asks for the same bind-phone action through actionListener,
                // with this page as the source; with no listener, nothing happens.
                if (actionListener != null) {
                    actionListener.handleAction(ActionCode.ACTION_SHOW_BIND_PHONE, HomeMenuPage.this, null);
                }
            }
        });
        tipDialog.show(activity);
    }

    /**
     * Return true to take the click and skip the default actions in onClick.
     */
    protected boolean onItemClick(View v){
        return false;
    }

    /**
     * 是否显示绑定手机提示
     */
    @Override
    public boolean showBindTips(){
        return false;
    }

}
