/*
 * Customer-service dialog that shows QQ, phone and online-service entries built from values stored
 * in shared preferences. setupView finds the views, wires clicks, then calls setCustomerService,
 * which hides each entry whose stored value is empty and reveals a placeholder when all three are
 * empty. A click dials the stored number, sends an action to open online service, or launches QQ.
 * show() may send a request action instead of appearing; notifyDataChanged then shows the dialog.
 * A static reference tracks the last constructed dialog and is cleared when that dialog is
 * dismissed.
 */
package com.cyvera.mobile.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvera.common.Log;
import com.cyvera.common.ToastUtils;
import com.cyvera.game.sdk.YJState;
import com.cyvera.game.sdk.base.ActionCode;
import com.cyvera.game.sdk.net.model.KfAddressResultBean;
import com.cyvera.mobile.utils.Utils;
import com.cyvera.mobile.utils.YJSharePreferences;

public class YJKeFuDialog extends YJBaseDialog implements View.OnClickListener {

    private static final String TAG = "YJKeFuDialog";

    /**
     * Holds the most recently constructed dialog until it is dismissed; the close button
     * dismisses this one, not necessarily the dialog that was clicked.
     */
    private static YJKeFuDialog instance;

    private ImageView mCloseBtn;

    private View mPhoneLayout;

    private View mOnlineLayout;

    private View mQQOnlineLayout;

    private TextView mPhoneText;

    private View emptyView;
    private TextView tvQQ;

    /**
     * Returns null before any dialog is built and after the tracked one is dismissed.
     */
    public static YJKeFuDialog getInstance() {
        return instance;
    }

    public YJKeFuDialog(Context context) {
        super(context);

        // Each construction replaces the static reference, so an earlier dialog that is still open
        // can no longer be reached through getInstance.
        instance = this;
    }

    @Override
    protected ViewGroup.LayoutParams getDefaultLayoutParams() {
        return new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected int getContentLayoutId() {

        return loadLayout(getSDKTheme().customerServiceLayout());
    }

    @Override
    protected void setupView(View view) {

        mCloseBtn = (ImageView) getCloseButton(view, ViewGroup.LayoutParams.WRAP_CONTENT);

        mPhoneLayout = view.findViewById(loadId("gr_kefu_phone_layout_dialog"));
        mOnlineLayout = view.findViewById(loadId("gr_kefu_online_layout_dialog"));
        mQQOnlineLayout = view.findViewById(loadId("gr_kefu_qqonline_layout_dialog"));

        mPhoneText = (TextView) view.findViewById(loadId("gr_kefu_phone_tv_dialog"));

        emptyView = view.findViewById(loadId("cyvera_layout_kefu_empty"));
        tvQQ = (TextView) view.findViewById(loadId("cyvera_tv_qq"));
        setTitleText(loadString("cyvera_title_customer_service_text"));

        mCloseBtn.setVisibility(View.VISIBLE);
        mCloseBtn.setOnClickListener(this);

        mPhoneLayout.setOnClickListener(this);
        mOnlineLayout.setOnClickListener(this);
        mQQOnlineLayout.setOnClickListener(this);
        // The logo is shown unless isHideLogo reports true.
        showLogo(!isHideLogo());
        // Must run after the lookups above, since it changes the visibility and text of those
        // views.
        setCustomerService();
        applyDialogCompat();
        Log.d(TAG, "onCreate");

    }

    private void setCustomerService() {
        String qq = YJSharePreferences.getString(getContext(), "yj_customer_qq");
        // The QQ row appears only when a value is stored; a value accepted by Utils.matchesQQ is
        // shown as is, otherwise the cyvera_click_enter_text string is shown.
        if (!TextUtils.isEmpty(qq)) {
            mQQOnlineLayout.setVisibility(View.VISIBLE);
            if (Utils.matchesQQ(qq)) {
                tvQQ.setText(qq);
            } else {
                tvQQ.setText(getString("cyvera_click_enter_text"));
            }
        } else {
            mQQOnlineLayout.setVisibility(View.GONE);
        }
        String phone = YJSharePreferences.getString(mContext, "yj_customer_phonenum");
        // An empty number clears the text and hides the row; a non-empty one leaves the row at
        // whatever visibility the layout gives it.
        if (!TextUtils.isEmpty(phone)) {
            mPhoneText.setText(phone);
        } else {
            mPhoneText.setText("");
            mPhoneLayout.setVisibility(View.GONE);
        }
        String url = YJSharePreferences.getString(mContext, "yj_customer_url");
        if (!TextUtils.isEmpty(url)) {
            mOnlineLayout.setVisibility(View.VISIBLE);
        } else {
            mOnlineLayout.setVisibility(View.GONE);
        }
        // The placeholder is only ever made visible here, never hidden, so otherwise its layout
        // default applies.
        if (TextUtils.isEmpty(qq) && TextUtils.isEmpty(phone) && TextUtils.isEmpty(url)) {
            emptyView.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public void onClick(View v) {

        // The checks are separate ifs, but a clicked view can equal at most one of these fields.
        if (v == mCloseBtn) {
            if (instance != null) {
                instance.dismiss();
            }
        }

        if (v == mPhoneLayout) {
            try {
                // The number is read again from preferences at click time rather than taken from
                // mPhoneText; for example, a stored 4001234567 becomes tel:4001234567, and
                // ACTION_DIAL opens the dialer without placing the call. Any exception from
                // reading the value or starting the activity is caught and printed.
                if (YJSharePreferences.getString(mContext, "yj_customer_phonenum").equals("")) {
                    ToastUtils.toastShow(mContext, "敬请期待");
                } else {
                    mContext.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                            + YJSharePreferences.getString(mContext, "yj_customer_phonenum"))));
                }

            } catch (Exception e) {

                e.printStackTrace();
            }

        }

        if (v == mOnlineLayout) {
            Bundle bundle = new Bundle();
            // The online-service handler receives STATE_ONLINE under the
            // "ActionCode.Argument.code" key.
            bundle.putInt("ActionCode.Argument.code", KfAddressResultBean.STATE_ONLINE);
            // open the online customer service
            sendAction(ActionCode.ACTION_GOTO_ONLINE_CUSTOMER_SERVICE, bundle);

        }

        if (v == mQQOnlineLayout) {
            // Without a QQ client the toast is shown and the stored QQ value is not read.
            if (!Utils.isQQClientAvailable(mContext)) {
                ToastUtils.toastShow(mContext, "请安装QQ");
                return;
            }
            String qq = YJSharePreferences.getString(getActivity(), "yj_customer_qq");

            Utils.goToQQ(getActivity(), qq);
        }

    }


    @Override
    public void dismiss() {

        super.dismiss();
        // The static reference is cleared only when it points at this dialog, so dismissing an
        // older dialog leaves a newer one tracked.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void show() {

        // the first open by a logged-in user with extra data sends action 215 instead of showing
        if (loginCredentials.isLogged()) {
            // The flag is cleared before sending, so later show calls go straight to super.show.
            if (YJState.get().isUserFirstOpenCustomer && null != YJState.get().getUserExtraData()) {
                YJState.get().isUserFirstOpenCustomer = false;
                sendAction(ActionCode.ACTION_REQUEST_CUSTOMER, null);
                return;
            }
        }
        super.show();
    }

    @Override
    public void notifyDataChanged(int action, Object result) {

        // Any action result shows the dialog through super.show, skipping the first-open check in
        // show; action and result are not used.
        super.show();


    }

}
