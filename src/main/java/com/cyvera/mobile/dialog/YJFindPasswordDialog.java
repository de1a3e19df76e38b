/*
 * Runs the phone-check step of password recovery: the user enters a phone number, requests a code,
 * types the code and confirms. Clicks validate the input and send actions through sendAction.
 * Replies come back through notifyDataChanged, which either resets the code button or, after a
 * successful check, asks for the bound-account list and closes. A 60-second CountDownTimer keeps
 * the code button disabled between requests, and dismiss cancels it so it does not tick on a
 * closed dialog.
 */
package com.cyvera.mobile.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvera.common.StringUtils;
import com.cyvera.common.ToastUtils;
import com.cyvera.game.sdk.base.ActionCode;
import com.cyvera.game.sdk.net.model.LoginBaseResultBean;

public class YJFindPasswordDialog extends YJBaseDialog implements View.OnClickListener{
    private EditText etPhone;
    private EditText etCode;
    private Button btnConfirm;
    private TextView btnCode;
    private View viewCustomer;
    private View btnBack;
    private String verifyPhone;
    public YJFindPasswordDialog(Context context) {
        super(context);
    }

    @Override
    protected int getContentLayoutId() {
        return loadLayout(getSDKTheme().findPwdLayout());
    }

    @Override
    protected void setupView(View contentView) {
        setTitleText(loadString("cyvera_title_find_pwd_text"));
        viewCustomer = contentView.findViewById(loadId("gr_online_service_forgetpwd"));
        // 手机号输入
        etPhone = (EditText) contentView.findViewById(loadId("gr_forgetpwd_phone_dialog"));
        // 验证码输入
        etCode = (EditText) contentView.findViewById(loadId("gr_code_forgetpwd_dialog"));
        // 返回
        btnBack = contentView.findViewById(getLeftButtonId());
        // 获取验证码
        btnCode = (TextView) contentView.findViewById(loadId("gr_getcode_forgetpwd_dialog"));
        // 完成
        btnConfirm = (Button) contentView.findViewById(loadId("gr_account_forgetpwd_log_dialog"));

        viewCustomer.setOnClickListener(this);
        // The back view may be missing from the layout, so it is wired only when found.
        if(btnBack != null)
            btnBack.setOnClickListener(this);
        btnCode.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);

        showLogo(!isHideLogo());
        applyDialogCompat();
    }

    @Override
    public void onClick(View v) {
        if(v == viewCustomer) {
            showCustomerDialog();
            return;
        }
        if(v == btnBack) {
            dismiss();
            return;
        }
        // The phone is read once for both the code and the confirm branch, and each branch
        // re-checks it with checkPhone before sending anything.
        String phone = etPhone.getText().toString().trim();
        if(v == btnCode) {
            if(!checkPhone(phone)) {
                return;
            }
            // The button stays disabled until onFinish or a failed send result re-enables it,
            // which blocks repeat requests within the minute.
            timer.start();
            btnCode.setEnabled(false);
            // Focus moves to the code field so the user can type the code as soon as it arrives.
            etCode.setFocusableInTouchMode(true);
            etCode.requestFocus();
            Bundle bundle = new Bundle();
            bundle.putString("ActionCode.Argument.phone", phone);
            sendAction(ActionCode.ACTION_GET_PHONE_CODE, bundle);
        }
        if(v == btnConfirm) {
            String code = etCode.getText().toString().trim();
            if(!checkPhone(phone)) {
                return;
            }
            if(TextUtils.isEmpty(code)) {
                ToastUtils.toastShow(getContext(),"验证码不能为空");
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("ActionCode.Argument.phone", phone);
            bundle.putString("ActionCode.Argument.code", code);
            // Kept for the success branch of notifyDataChanged, which runs after the reply
            // arrives.
            verifyPhone = phone;
            sendAction(ActionCode.ACTION_VERIFY_FIND_PWD_VERIFICATION_CODE, bundle);
        }
    }

    /**
     * Shows a toast and returns false when the phone is empty or fails StringUtils.isPhone;
     * callers stop on false.
     */
    private boolean checkPhone(String phone) {
        if(TextUtils.isEmpty(phone)) {
            ToastUtils.toastShow(getContext(),"手机号码不能为空");
            return false;
        } else if(!StringUtils.isPhone(phone)) {
            ToastUtils.toastShow(getContext(),"手机号码格式错误");
            return false;
        }
        return true;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if(timer != null)
            timer.cancel();
    }

    CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Shows the remaining whole seconds through the retry-interval format string; integer
            // division drops the fraction, so 45,500 ms left shows as 45.
            btnCode.setText(String.format(getString("cyvera_retry_interval_text"), millisUntilFinished / 1000));
        }
        @Override
        public void onFinish() {
            btnCode.setEnabled(true);
            btnCode.setText(loadString("cyvera_get_verification_code_text"));
        }
    };

    @Override
    public void notifyDataChanged(int action, Object data) {
        // data is expected to be a LoginBaseResultBean or null; a ret of 1 counts as success in
        // both cases below.
        LoginBaseResultBean result = (LoginBaseResultBean)data;
        switch (action) {
            case ActionCode.ACTION_GET_PHONE_CODE:
                if(result != null && result.ret == 1) {
                    ToastUtils.toastShow(getContext(),"验证码已发送");
                } else {
                    // A failed or missing result stops the countdown early and restores the idle
                    // label, so the user can ask for a code again.
                    timer.cancel();
                    btnCode.setEnabled(true);
                    btnCode.setText(loadString("cyvera_get_verification_code_text"));
                }
                break;
            case ActionCode.ACTION_VERIFY_FIND_PWD_VERIFICATION_CODE:
                // A failed check leaves the dialog open with its fields as they are.
                if (result != null && result.ret == 1) {
                    ToastUtils.toastShow(getContext(), "验证成功");
                    Bundle bundle = new Bundle();
                    // The phone that was sent with the code is passed on, not a later edit.
                    bundle.putString("ActionCode.Argument.phone", verifyPhone);
                    sendAction(ActionCode.ACTION_SHOW_BOUND_ACCOUNT_LIST_DIALOG, bundle);
                    close();
                }
                break;
        }
    }
}
