/*
 * Runs password recovery for a named account: the user enters the account and a phone, requests a
 * code sent to that phone, types it and confirms. Clicks check the fields locally, show a toast on
 * the first failure and send actions through sendAction. Replies arrive in notifyDataChanged,
 * which either resets the code button or, after a verified code, asks for the set-password screen
 * for that account and closes. A 60-second CountDownTimer keeps the code button disabled between
 * requests, and dismiss cancels it so it does not tick on a closed dialog.
 */
package com.cyvera.mobile.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvera.common.Log;
import com.cyvera.common.StringUtils;
import com.cyvera.common.ToastUtils;
import com.cyvera.game.sdk.YJConstants;
import com.cyvera.game.sdk.base.ActionCode;
import com.cyvera.game.sdk.net.model.LoginBaseResultBean;

public class YJForgetPwdDialog extends YJBaseDialog implements View.OnClickListener {
    private static final String TAG = "YJForgetPwdDialog";
    private EditText mAccountEdit;
    private EditText mPhoneEdit;
    private EditText mCodeEdit;
    private Button mConfirmBtn;
    private ImageView mBackBtn;
    private TextView mPhoneBtn;
    private TextView mOnlineServiceBtn;
    public YJForgetPwdDialog(Context context) {
        super(context);
    }

    @Override
    protected int getWindowAnimationsId(){
        // Gives this dialog a named window animation style rather than the base dialog's one.
        return loadStyle("cyvera_dialogWindowAnim");
    }

    @Override
    protected int getContentLayoutId() {
        return loadLayout(getSDKTheme().forgetPwdLayout());
    }

    // 用户输入账号
    private String userAccount;

    @Override
    protected void setupView(View contentView) {
        setTitleText(loadString("cyvera_title_forget_pwd_text"));
        mOnlineServiceBtn = (TextView) contentView.findViewById(loadId("gr_online_service_forgetpwd"));
        mAccountEdit = (EditText) contentView.findViewById(loadId("cyvera_gr_forgetpwd_account_dialog"));
        mPhoneEdit = (EditText) contentView.findViewById(loadId("gr_forgetpwd_phone_dialog"));
        mCodeEdit = (EditText) contentView.findViewById(loadId("gr_code_forgetpwd_dialog"));
        mBackBtn = (ImageView) contentView.findViewById(getLeftButtonId());

        mPhoneBtn = (TextView) contentView.findViewById(loadId("gr_getcode_forgetpwd_dialog"));
        mConfirmBtn = (Button) contentView.findViewById(loadId("gr_account_forgetpwd_log_dialog"));

        mOnlineServiceBtn.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);
        mPhoneBtn.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);

        Log.i(TAG, "onCreate");

        showLogo(!isHideLogo());
        applyDialogCompat();

    }

    @Override
    public void onClick(View v) {
        // These are separate ifs, not else-ifs, but one click matches at most one view, so only
        // one branch runs.
        if(v == mOnlineServiceBtn) {
            showCustomerDialog();
        }
        if(v == mBackBtn) {
            dismiss();
        }
        if(v == mPhoneBtn) {
            String phone = mPhoneEdit.getText().toString().trim();
            // Also stored in the field so the verify result handler can pass the account on; a
            // later confirm click overwrites it with the value at that time.
            userAccount = mAccountEdit.getText().toString().trim();
            if(TextUtils.isEmpty(userAccount)) {
                ToastUtils.toastShow(getContext(),"账号不能为空");
                return;
            } else if(userAccount.length() < YJConstants.MIN_ACCOUNT_LENGTH || userAccount.length() > YJConstants.MAX_ACCOUNT_LENGTH) {
                ToastUtils.toastShow(getContext(),String.format(mContext.getString(loadString("cyvera_account_must_be_text")), YJConstants.MIN_ACCOUNT_LENGTH,YJConstants.MAX_ACCOUNT_LENGTH));
                return;
            }
            if(TextUtils.isEmpty(phone)) {
                ToastUtils.toastShow(getContext(),"手机号码不能为空");
                return;
            } else if(!StringUtils.isPhone(phone)) {
                ToastUtils.toastShow(getContext(), "手机号码格式错误");
                return;
            }
            // The button stays disabled until the countdown ends or a failed send result
            // re-enables it, which blocks repeat requests within the minute.
            timer.start();
            mPhoneBtn.setEnabled(false);
            Bundle bundle = new Bundle();
            // Both account and phone go with the code request.
            bundle.putString("ActionCode.Argument.account", userAccount);
            bundle.putString("ActionCode.Argument.phone", phone);
            sendAction(ActionCode.ACTION_GET_FIND_PWD_VERIFICATION_CODE, bundle);
        }
        if(v == mConfirmBtn) {
            String code = mCodeEdit.getText().toString().trim();
            String phone = mPhoneEdit.getText().toString().trim();
            // Confirm re-reads and re-checks account and phone instead of reusing the values from
            // the code request, because either field may have changed since then.
            userAccount = mAccountEdit.getText().toString().trim();
            if(TextUtils.isEmpty(userAccount)) {
                ToastUtils.toastShow(getContext(),"用户名不能为空");
                return;
            } else if(userAccount.length() < YJConstants.MIN_ACCOUNT_LENGTH) {
                ToastUtils.toastShow(getContext(),"用户名不能小于6个字符");
                return;
            } else if(userAccount.length() > YJConstants.MAX_ACCOUNT_LENGTH) {
                ToastUtils.toastShow(getContext(),"用户名不能大于20个字符");
                return;
            }
            if(TextUtils.isEmpty(phone)) {
                ToastUtils.toastShow(getContext(),"手机号码不能为空");
                return;
            } else if(!StringUtils.isPhone(phone)) {
                ToastUtils.toastShow(getContext(),"手机号码格式错误");
                return;
            }
            // The code gets only an emptiness check here; it is judged by the verify action's
            // reply.
            if(TextUtils.isEmpty(code)) {
                ToastUtils.toastShow(getContext(),"验证码不能为空");
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("ActionCode.Argument.account", userAccount);
            bundle.putString("ActionCode.Argument.phone", phone);
            bundle.putString("ActionCode.Argument.code", code);
            // The verify request carries all three values, and its reply comes back through
            // notifyDataChanged under the same action.
            sendAction(ActionCode.ACTION_VERIFY_FIND_PWD_VERIFICATION_CODE, bundle);
        }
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
            // Shows the remaining whole seconds; integer division drops the fraction, so 45,500 ms
            // left shows as 45.
            mPhoneBtn.setText(String.format(getString("cyvera_retry_interval_text"), millisUntilFinished / 1000));
        }
        @Override
        public void onFinish() {
            mPhoneBtn.setEnabled(true);
            mPhoneBtn.setText(loadString("cyvera_get_verification_code_text"));
        }
    };

    @Override
    public void notifyDataChanged(int action, Object data) {
        // data is expected to be a LoginBaseResultBean or null; a ret of 1 counts as success in
        // both cases below.
        LoginBaseResultBean result = (LoginBaseResultBean)data;
        switch (action) {
            case ActionCode.ACTION_GET_FIND_PWD_VERIFICATION_CODE:
                if(result != null && result.ret == 1) {
                    ToastUtils.toastShow(getContext(),"验证码已发送");
                } else {
                    // A failed or missing result stops the countdown early and restores the idle
                    // label, so the user can ask for a code again.
                    timer.cancel();
                    mPhoneBtn.setEnabled(true);
                    mPhoneBtn.setText(loadString("cyvera_get_verification_code_text"));
                }
                break;
            case ActionCode.ACTION_VERIFY_FIND_PWD_VERIFICATION_CODE:
                // A failed check leaves the dialog open. On success only the stored account, not
                // the phone or the code, goes on to the set-password step.
                if (result != null && result.ret == 1) {
                    ToastUtils.toastShow(getContext(), "验证成功");
                    Bundle bundle = new Bundle();
                    bundle.putString("ActionCode.Argument.account", userAccount);
                    sendAction(ActionCode.ACTION_SHOW_SET_PASSWORD, bundle);
                    close();
                }
                break;
        }
    }
}
