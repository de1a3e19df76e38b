/*
 * Phone login dialog that reuses the phone-registration form with its own layout pattern and
 * title. The code request and the submit both go out as the register-by-phone-or-register actions,
 * sending the phone and code. notifyDataChanged closes this dialog together with its parent after
 * the submit result, toasts after a successful code request or calls updateCodeState(true)
 * otherwise, then hands every action to the parent handler.
 */
package com.cyvera.mobile.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.cyvera.common.ToastUtils;
import com.cyvera.game.sdk.base.ActionCode;
import com.cyvera.game.sdk.net.model.LoginBaseResultBean;

public class YJLoginByPhoneDialog extends YJRegisterByPhoneDialog {

    public YJLoginByPhoneDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getContentLayoutId() {

        return loadLayout(getSDKTheme().registerLayout(REG_AND_LOGIN_PATTERN_BY_PHONE));
    }

    @Override
    protected void onCreateView(View view) {

        super.onCreateView(view);

        setTitleText(loadString("cyvera_hx_phone_login"));
    }

    @Override
    protected void sendReqVerificationCode(String phone) {

        Bundle bundle = new Bundle();
        bundle.putString("ActionCode.Argument.phone", phone);

        // request a verification code
        sendAction(ActionCode.ACTION_REQUEST_REGISTER_BY_PHONE_OR_REGISTER_CODE, bundle);

    }

    @Override
    protected void sendRegAction(String phone, String code, String password) {

        Bundle bundle = new Bundle();
        bundle.putString("ActionCode.Argument.phone", phone);
        bundle.putString("ActionCode.Argument.code", code);
        // log in with phone and verification code
        sendAction(ActionCode.ACTION_REQUEST_REGISTER_BY_PHONE_OR_REGISTER, bundle);

    }


    @Override
    public void notifyDataChanged(int action, Object result) {

        switch (action) {
            case ActionCode.ACTION_REQUEST_REGISTER_BY_PHONE_OR_REGISTER:
                // Closes on any submit result, whatever the result object holds.
                closeWithParent();
                break;
            case ActionCode.ACTION_REQUEST_REGISTER_BY_PHONE_OR_REGISTER_CODE:
                LoginBaseResultBean bean = (LoginBaseResultBean) result;
                // Only ret == 1 counts as a sent code; a null bean or any other ret calls
                // updateCodeState(true).
                if (bean != null && bean.ret == 1) {
                    ToastUtils.toastShow(getContext(), "验证码已发送");
                } else {
                    updateCodeState(true);
                }
                break;
        }
        // Runs after the local handling for every action, including ones that match neither case.
        super.notifyDataChanged(action, result);
    }
}
