/*
 * Registers by phone using a phone number, an SMS code and an optional password field. The
 * get-code tap validates the phone, disables the button and starts a 60-second countdown, then
 * sends `ACTION_GET_REGISTER_VERIFICATION_CODE`; a failed reply re-enables the button at once. The
 * register tap validates all inputs and sends `ACTION_REQUEST_REGISTER_BY_PHONE` through the
 * `isRegistering` guard. `dismiss` and the register reply both call `exitRegister`, which clears
 * the guard and stops the countdown.
 */
package com.cyvera.mobile.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cyvera.common.StringUtils;
import com.cyvera.common.ToastUtils;
import com.cyvera.game.sdk.YJConstants;
import com.cyvera.game.sdk.base.ActionCode;
import com.cyvera.game.sdk.net.model.LoginBaseResultBean;

public class YJRegisterByPhoneDialog extends YJBaseRegisterDialog {

    private static final String TAG = "YJRegisterByAccountDialog";
    protected EditText etPhone;
    protected EditText etCode;
    protected EditText etPassword;
    protected Button btnGetCode;
    protected Button btnRegister;
    protected View viewRegAccount;

    /**
     * Raised in `sendRegAction`; cleared only by `exitRegister`, on dismiss or on the register
     * reply.
     */
    private boolean isRegistering = false;

    public YJRegisterByPhoneDialog(Activity context) {
        super(context);
    }

    @Override
    protected int getContentLayoutId() {
        return super.loadLayout(getSDKTheme().registerLayout(REG_PATTERN_BY_PHONE));
    }

    @Override
    protected void onCreateView(View view) {
        setTitleText(loadString("cyvera_title_register_phone_text"));
        etPhone = (EditText) view.findViewById(loadId("cyvera_et_register_phone"));
        etCode = (EditText) view.findViewById(loadId("cyvera_et_register_code"));

        btnGetCode = (Button) view.findViewById(loadId("cyvera_btn_get_verify_code"));
        btnGetCode.setOnClickListener(this);

        etPassword = (EditText) view.findViewById(loadId("cyvera_et_register_password"));

        btnRegister = (Button) view.findViewById(loadId("cyvera_btn_register_phone"));
        btnRegister.setOnClickListener(this);

        viewRegAccount = view.findViewById(loadId("cyvera_layout_account_register"));
        // The account-register link is optional in the layout.
        if (viewRegAccount != null) {
            viewRegAccount.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == btnGetCode) {
            if (checkPhoneInput()) {
                // Focus moves to the code field, and the button is disabled with the countdown
                // started before the request goes out, so the user cannot resend while waiting.
                etCode.requestFocus();
                updateCodeState(false);
                sendReqVerificationCode(etPhone.getText().toString().trim());
            }
        } else if (v == btnRegister) {
            if (checkRegisteredInfo()) {
                etPhone.clearFocus();
                if (etPassword != null) {
                    etPassword.clearFocus();
                }
                etCode.clearFocus();
                // When the layout has no password field, an empty string is sent as the password.
                toRegister(etPhone.getText().toString().trim(), etCode.getText().toString().trim(), etPassword == null ? "" : etPassword.getText().toString().trim());
            }
        } else if (v == viewRegAccount) {
            // Switches to account registration: this dialog closes, then an action asks for the
            // account register dialog.
            dismiss();
            Bundle data = new Bundle();
            data.putInt("ActionCode.Argument.regPattern", REG_PATTERN_BY_ACCOUNT);
            sendAction(ActionCode.ACTION_SHOW_REGISTER_DIALOG, data);
        }
    }

    protected void sendReqVerificationCode(String phoneNumber) {
        Bundle data = new Bundle();
        data.putString("ActionCode.Argument.phone", phoneNumber);
        sendAction(ActionCode.ACTION_GET_REGISTER_VERIFICATION_CODE, data);
    }

    protected boolean checkPhoneInput() {
        String phoneNumber = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.toastShow(getContext(), "请填写手机号码");
            return false;
        }
        // The empty check comes first so that a blank phone and a badly formatted one get
        // different toasts; the format rule is whatever `StringUtils.isChinaPhone` accepts.
        if (!StringUtils.isChinaPhone(phoneNumber)) {
            ToastUtils.toastShow(getContext(), "手机号码格式错误");
            return false;
        }
        return true;
    }

    @Override
    protected boolean checkRegisteredInfo() {
        if (!checkPhoneInput()) {
            return false;
        }
        if (TextUtils.isEmpty(etCode.getText())) {
            ToastUtils.toastShow(getContext(), "验证码不能为空");
            return false;
        }
        // The length check is skipped when there is no password field; otherwise a length one
        // below MIN or one above MAX fails, with the range inclusive.
        if (etPassword != null && (etPassword.getText().length() < YJConstants.MIN_PASSWORD_LENGTH || etPassword.getText().length() > YJConstants.MAX_PASSWORD_LENGTH)) {//密码长度规则：6-18个字符，支持数字、英文、特殊字符
            ToastUtils.toastShow(getContext(), getPasswordShortNumericalTips());
            return false;
        }
        return super.checkRegisteredInfo();
    }

    private void toRegister(String phoneNumber, String vcode, String password) {
        // The guard lives only here; `sendRegAction` raises the flag but does not check it.
        if(isRegistering){
            return;
        }

        sendRegAction(phoneNumber, vcode, password);
    }

    protected void sendRegAction(String phoneNumber, String vcode, String password) {
        isRegistering = true;
        Bundle data = new Bundle();
        data.putString("ActionCode.Argument.phone", phoneNumber);
        data.putString("ActionCode.Argument.code", vcode);
        data.putString("ActionCode.Argument.password", password);
        sendAction(ActionCode.ACTION_REQUEST_REGISTER_BY_PHONE, data);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs after the base dismiss and resets the guard and the code button, which cancels the
        // countdown so its ticks stop rewriting the button text.
        exitRegister();
    }

    private void exitRegister() {
        isRegistering = false;
        updateCodeState(true);
    }

    /**
     * 60-second countdown with 1-second ticks. millisUntilFinished / 1000 truncates, so 59400 ms shows 59.
     */
    private CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            btnGetCode.setText(String.format(getString("cyvera_retry_interval_text"), millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            // When the 60 seconds end, the button is re-enabled and its label is restored.
            updateCodeState(true);
        }
    };

    protected final void updateCodeState(boolean state) {
        // The button is enabled exactly when `state` is true. True restores the "get code" label
        // and cancels the countdown; false starts the countdown, whose ticks then replace the
        // label with the seconds left.
        btnGetCode.setEnabled(state);
        if (state) {
            btnGetCode.setText(loadString("cyvera_get_verification_code_text"));
            if (timer != null) {
                timer.cancel();
            }
        } else {
            if (timer != null) {
                timer.start();
            }
        }
    }


    @Override
    public void notifyDataChanged(int actionCode, Object result) {
        switch (actionCode) {
            case ActionCode.ACTION_GET_REGISTER_VERIFICATION_CODE:
                LoginBaseResultBean bean = (LoginBaseResultBean) result;
                // A null result or any `ret` other than 1 counts as failure and re-enables the
                // button at once for a retry. On success, only a toast is shown and the countdown
                // keeps running.
                if(bean == null || bean.ret != 1){
                    updateCodeState(true);
                }else{
                    ToastUtils.toastShow(getContext(), "验证码已发送");
                }
                break;
            case ActionCode.ACTION_REQUEST_REGISTER_BY_PHONE:
                // The guard is cleared before the result is handled. The phone and password passed
                // on are trimmed, matching what was sent in the request.
                exitRegister();
                onRegisterSuccess(result, etPhone.getText().toString().trim(), etPassword == null ? "" : etPassword.getText().toString().trim());
                break;
        }
    }

}
