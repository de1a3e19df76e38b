/*
 * Shows the account home screen of the personal center and keeps its status rows in step with the
 * login credentials. initView runs once the view exists: it wires the logout button and the
 * change-password, bind-phone and real-name rows, then applies the current bound and verified
 * flags through the two update methods. The rows open inner views through the shared
 * YJInnerViewOperator. onDestroyView and close both step that operator back, so an inner view
 * opened here does not outlive the screen. Every caller of getInstance gets the same fragment
 * object.
 */
package com.cyvera.mobile.fragment.personalcenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvera.common.Log;
import com.cyvera.game.sdk.base.ActionCode;
import com.cyvera.mobile.fragment.BaseHomeFragment;
import com.cyvera.mobile.utils.YJSharePreferences;
import com.cyvera.mobile.widget.YJFrameInnerView;
import com.cyvera.mobile.widget.YJInnerViewOperator;
import com.cyvera.mobile.widget.view.YJInnerBindingPhone;
import com.cyvera.mobile.widget.view.YJInnerChangePwdView;
import com.cyvera.mobile.widget.view.YJInnerFcmView;
import com.cyvera.mobile.widget.view.YJViewID;

public class YJChildHomeFragment extends BaseHomeFragment implements View.OnClickListener {
    private final String TAG = "YJChildHomeFragment";

    private TextView tvFcmStatus, tvBindPhoneStatus;
    private LinearLayout mChangePwdLayout, mBindPhoneLayout, mFcmLayout;

    /**
     * Created lazily on the first getInstance call and never cleared here, so state set on the
     * fragment persists between uses.
     */
    private static YJChildHomeFragment instance;

    /**
     * Synchronized so that two threads making the first call at the same time cannot each create
     * their own instance.
     */
    public static synchronized YJChildHomeFragment getInstance() {
        if (instance == null) {
            instance = new YJChildHomeFragment();
        }
        return instance;
    }

    @Override
    protected int getThemeStyle() {
        return 0;
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Inflated with a null root, so the layout is not attached here; the base class decides
        // where the returned view goes.
        return inflater.inflate(loadLayout(getSDKTheme().getPersonCenterHomeLayout()), null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views are looked up here rather than in getContentView because getView() only
        // returns the inflated view after creation has finished.
        initView(getView());
    }

    private void initView(View view) {
        Button btnLogout = (Button) view.findViewById(loadId("gr_logout_account"));
        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout is only forwarded as an action code with no payload; this class does not
                // clear any state itself.
                sendAction(ActionCode.ACTION_LOGOUT, null);
            }
        });

        mChangePwdLayout = (LinearLayout) view.findViewById(loadId("gr_personal_center_changepwd_layout"));
        mChangePwdLayout.setOnClickListener(this);

        mBindPhoneLayout = (LinearLayout) view.findViewById(loadId("gr_personal_center_changebindphone_layout"));
        mBindPhoneLayout.setOnClickListener(this);

        mFcmLayout = (LinearLayout) view.findViewById(loadId("gr_personal_center_fcm_layout"));
        mFcmLayout.setOnClickListener(this);

        tvBindPhoneStatus = (TextView) view.findViewById(loadId("gr_personal_center_changebindphone_status"));
        tvFcmStatus = (TextView) view.findViewById(loadId("gr_personal_center_fcm_status"));

        // Either update can have a side effect on the first display: the verification view may
        // open automatically, or the bind-phone tip dialog may appear.
        updateBindPhoneView(loginCredentials.isBindPhone());
        updateRealNameVerifyView(loginCredentials.isRealNameVerified());
    }

    /**
     * 更新实名验证显示
     */
    @Override
    public void updateRealNameVerifyView(boolean verified) {
        // If the views have not been found yet, because initView has not run, the call does
        // nothing and the status is not remembered.
        if (tvFcmStatus != null && mFcmLayout != null) {
            if (verified) {
                tvFcmStatus.setTextColor(getResources().getColor(loadColor("cyvera_theme_disable_color")));
                tvFcmStatus.setText("已认证");
                // Once verified, taps on the row no longer open the verification view.
                mFcmLayout.setClickable(false);
            } else {
                tvFcmStatus.setTextColor(getResources().getColor(loadColor("cyvera_theme_default_color")));
                tvFcmStatus.setText("未认证");

                // One-shot request: when the "yj_jump_fcm" preference is true, the verification
                // view opens and the flag is reset to false. Later unverified refreshes therefore
                // do not reopen it.
                boolean flag = YJSharePreferences.getBoolean(getActivity(), "yj_jump_fcm");
                if (flag) {
                    YJInnerViewOperator.getInstance().toShowNextView(YJViewID.FCM_VIEW_ID, null);
                    YJSharePreferences.save(getActivity(), "yj_jump_fcm", false);
                }
            }
        }
    }

    /** 更新绑定手机显示*/
    @Override
    public void updateBindPhoneView(boolean isBind) {
        if (tvBindPhoneStatus != null && mBindPhoneLayout != null) {
            if (isBind) {
                tvBindPhoneStatus.setTextColor(getResources().getColor(loadColor("cyvera_theme_disable_color")));
                tvBindPhoneStatus.setText("已绑定");
                mBindPhoneLayout.setClickable(false);
            } else {
                tvBindPhoneStatus.setTextColor(getResources().getColor(loadColor("cyvera_theme_default_color")));
                tvBindPhoneStatus.setText("未绑定");

                //如果登录账号，未绑定手机而且没有弹出绑定提示框，进行提示
                String username = loginCredentials.getUname();
                // The flag is stored per username and this method never changes it, so the tip
                // shows on every unbound refresh for as long as the stored flag stays true.
                boolean isshow = YJSharePreferences.getShowBindingPhoneFlag(getActivity(), username);
                if (isshow) { //没有弹出过
                    tipDialog(getActivity(), getString("cyvera_bind_phone_tips_text"));
                }

            }
        }
    }

    @Override
    public void onClick(View view) {
        // Matches by object identity against the stored row layouts; a click from any other view
        // is ignored.
        if (view == mChangePwdLayout) {
            YJInnerViewOperator.getInstance().toShowNextView(YJViewID.CHANGE_PASSWORD_VIEW_ID, null);
        } else if (view == mBindPhoneLayout) {
            YJInnerViewOperator.getInstance().toShowNextView(YJViewID.BINDING_PHONE_VIEW_ID, null);
        } else if (view == mFcmLayout) {
            YJInnerViewOperator.getInstance().toShowNextView(YJViewID.FCM_VIEW_ID, null);
        }
    }

    /** 关闭账户中心界面*/
    @Override
    public void close() {
        // The inner view stack is stepped back before the hosting activity is finished.
        YJInnerViewOperator.getInstance().back(getActivity());
        getActivity().finish();
    }

    @Override
    public void onDestroyView() {
        // Only views that this screen's rows open are popped, and only one step. Any other inner
        // view on top is left alone.
        YJFrameInnerView view = YJInnerViewOperator.getInstance().getCurrentView();
        if (view instanceof YJInnerChangePwdView
                || view instanceof YJInnerFcmView
                || view instanceof YJInnerBindingPhone) {
            Log.d("back");
            YJInnerViewOperator.getInstance().back(getActivity());
        }
        // The inner view is stepped back before the base class tears down the view.
        super.onDestroyView();
    }
}
