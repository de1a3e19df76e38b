package com.cyvera.mobile.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.cyvera.common.ToastUtils;
import com.cyvera.game.sdk.net.model.LoginBaseResultBean;

/**
 * Reuses the phone registration screen; only the layout, title and sent actions differ.
 */
public class YJLoginByPhoneDialog extends YJRegisterByPhoneDialog {

    public YJLoginByPhoneDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getContentLayoutId() {

        // 102: phone login layout
        return loadLayout(getSDKTheme().registerLayout(102));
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
        sendAction(219, bundle);

    }

    @Override
    protected void sendRegAction(String phone, String code, String password) {

        Bundle bundle = new Bundle();
        bundle.putString("ActionCode.Argument.phone", phone);
        bundle.putString("ActionCode.Argument.code", code);
        // log in with phone and verification code
        sendAction(218, bundle);

    }


    /**
     * 218 is the login result, 219 the code request result.
     */
    @Override
    public void notifyDataChanged(int action, Object result) {

        switch (action) {
            case 218:
                closeWithParent();
                break;
            case 219:
                LoginBaseResultBean bean = (LoginBaseResultBean) result;
                // A null result or a ret other than 1 calls updateCodeState(true) instead of the
                // toast.
                if (bean != null && bean.ret == 1) {
                    ToastUtils.toastShow(getContext(), "验证码已发送");
                } else {
                    updateCodeState(true);
                }
                break;
        }
        // Every action is still forwarded to the parent after handling here.
        super.notifyDataChanged(action, result);
    }
}
