/*
 * Registers an account from an account field, a password field and an optional confirm-password
 * field. Each field is judged as the user types through `updateView` and `onTextEmpty`, which
 * record a per-field state with `updateState`. On the register tap, `checkRegisteredInfo` rechecks
 * everything and shows a toast for the first failure, after which `toRegister` sends
 * `ACTION_REQUEST_REGISTER_BY_ACCOUNT`. The `isRegistering` flag drops repeat sends until
 * `notifyDataChanged` or a key press clears it. The phone entry dismisses this dialog and asks for
 * the phone register dialog.
 */
package com.cyvera.mobile.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.LoginFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cyvera.common.Log;
import com.cyvera.common.ToastUtils;
import com.cyvera.game.sdk.YJConstants;
import com.cyvera.game.sdk.base.ActionCode;

/**
 * Info:账号注册
 */

public class YJRegisterByAccountDialog extends YJBaseRegisterDialog {

    private static final String TAG = "YJRegisterByAccountDialog";

    private EditText etAccount;
    private EditText etPassword;
    private EditText etConfirm;

    private ImageView ivDeleteAccount;
    private ImageView ivDeletePassword;
    private ImageView ivDeleteConfirm;

    private Button btnRegister;

    private View viewRegPhone; //手机注册入口

    /**
     * Set in `toRegister` and cleared in `notifyDataChanged` and `onKeyDown`; while it is true,
     * further register taps send nothing.
     */
    private boolean isRegistering = false;

    public YJRegisterByAccountDialog(Context context) {
        super(context);
    }

    @Override
    protected int getContentLayoutId() {
        return super.loadLayout(getSDKTheme().registerLayout(REG_PATTERN_BY_ACCOUNT));
    }

    @Override
    protected void onCreateView(View view) {
        setTitleText(loadString("cyvera_title_register_text"));

        etAccount = (EditText) view.findViewById(loadId("gr_account_register_account_dialog"));
        etPassword = (EditText) view.findViewById(loadId("gr_account_register_password_dialog"));
        etConfirm = (EditText) view.findViewById(loadId("et_account_register_confirm_password"));
        ivDeleteAccount = (ImageView) view.findViewById(loadId("gr_register_del_account_dialog"));
        ivDeleteAccount.setOnClickListener(this);
        ivDeletePassword = (ImageView) view.findViewById(loadId("gr_register_del_password_dialog"));
        ivDeletePassword.setOnClickListener(this);
        ivDeleteConfirm = (ImageView) view.findViewById(loadId("iv_register_del_confirm_password"));
        // The confirm field and its delete icon may be absent from the layout, so every use of
        // them is null-checked.
        if (ivDeleteConfirm != null) {
            ivDeleteConfirm.setOnClickListener(this);
        }
        // This must follow the lookups of all three fields and their delete icons, since
        // `initInputMap` registers those views with the base class.
        initEditText();
        btnRegister = (Button) view.findViewById(loadId("gr_account_register_log_dialog"));
        btnRegister.setOnClickListener(this);
        viewRegPhone = view.findViewById(loadId("yj_layout_phone_register"));
        viewRegPhone.setOnClickListener(this);

        Log.i(TAG, "onCreate");
    }

    @Override
    protected void onTextEmpty(EditText editText) {
        // This runs only if the field is truly empty: the field is reset to the neutral `true`
        // state, then the confirm field is either reset too (when empty) or rechecked against the
        // password.
        if (editText != null && TextUtils.isEmpty(editText.getText())) {
            updateState(true, editText);
            if (etConfirm != null) {
                if (TextUtils.isEmpty(etConfirm.getText())) {
                    updateState(true, etConfirm);
                } else {
                    updateView(etConfirm);
                }
            }
        }
    }

    @Override
    protected void updateView(EditText editText) {
        if (editText == etAccount) {
            // The account is valid when its length lies within
            // `MIN_ACCOUNT_LENGTH`..`MAX_ACCOUNT_LENGTH`, inclusive at both ends.
            if (editText.getText().length() >= YJConstants.MIN_ACCOUNT_LENGTH && editText.getText().length() <= YJConstants.MAX_ACCOUNT_LENGTH) {
                updateState(true, etAccount);
            } else {
                updateState(false, etAccount);
            }
        } else if ((editText != etPassword && editText != etConfirm) || editText == null
                || (editText.getText().length() >= YJConstants.MIN_PASSWORD_LENGTH && editText.getText().length() <= YJConstants.MAX_PASSWORD_LENGTH)) {  //密码长度规则：6-18个字符，支持数字、英文、特殊字符
            // This branch is reached for a null field, for any field other than the password or
            // confirm field, or for a password or confirm whose length is in range. After that
            // field is marked valid, the confirm field is compared with the password.
            updateState(true, editText);
            if (etConfirm != null) { //无确认密码，不需要检查
                // Both fields must be non-empty for the comparison, so a blank confirm keeps its
                // state. For example, "abc123" against "abc12" marks the confirm invalid, while an
                // equal pair marks it valid.
                if (!TextUtils.isEmpty(etPassword.getText()) && !TextUtils.isEmpty(etConfirm.getText())) {
                    if (!etPassword.getText().toString().equals(etConfirm.getText().toString())) {
                        updateState(false, etConfirm);
                    } else {
                        updateState(true, etConfirm);
                    }
                }
            }
        } else {
            // Only a password or confirm field whose length is outside the allowed range gets
            // here.
            updateState(false, editText);
        }
    }

    @Override
    protected void initInputMap() {
        addEditText(etAccount, ivDeleteAccount);
        addEditText(etPassword, ivDeletePassword);
        if (etConfirm != null) {
            addEditText(etConfirm, ivDeleteConfirm);
        }
    }

    private void initEditText() {
        initInputMap();
        LoginFilter.UsernameFilterGeneric filter = new LoginFilter.UsernameFilterGeneric() {
            // One filter instance is shared by all three fields, so the password fields also
            // accept only ASCII digits, letters and underscore; any other typed or pasted
            // character is dropped.
            private static final String mAllowed = "0123456789" + "abcdefghijklmnopqrstuvwxyz" + "ABCDEFGHIJKLMNOPQRSTUVWXYZ" + "_";

            @Override
            public boolean isAllowed(char c) {
                return mAllowed.indexOf(c) != -1;
            }
        };
        etAccount.setFilters(new InputFilter[]{filter});
        etPassword.setFilters(new InputFilter[]{filter});
        if (etConfirm != null) {
            etConfirm.setFilters(new InputFilter[]{filter});
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == ivDeleteAccount) {
            etAccount.setText("");
            // Clearing a field sets it back to the neutral `true` state rather than marking it
            // invalid.
            updateState(true, etAccount);
        } else if (v == ivDeletePassword) {
            etPassword.setText("");
            updateState(true, etPassword);
        } else if (v == ivDeleteConfirm) {
            etConfirm.setText("");
            updateState(true, etConfirm);
        } else if (v == btnRegister) {
            if (checkRegisteredInfo()) {
                etAccount.clearFocus();
                etPassword.clearFocus();
                if (etConfirm != null) {
                    etConfirm.clearFocus();
                }
                toRegister(etAccount.getText().toString().trim(), etPassword.getText().toString().trim());
            }
        } else if (v == viewRegPhone) {
            // The dialog is dismissed first, then `REG_AND_LOGIN_PATTERN_BY_PHONE` is passed so
            // the phone register dialog opens in its place.
            dismiss();
            Bundle data = new Bundle();
            data.putInt("ActionCode.Argument.regPattern", REG_AND_LOGIN_PATTERN_BY_PHONE);
            sendAction(ActionCode.ACTION_SHOW_REGISTER_DIALOG, data);
        }
    }

    @Override
    protected boolean checkRegisteredInfo() {
        // Fields are checked in the order account, password, confirm; the first failure shows a
        // toast, marks that field and returns false. The account toast formats the MIN and MAX
        // length constants into its message.
        if (TextUtils.isEmpty(etAccount.getText()) || !getEditState(etAccount)) {
            ToastUtils.toastShow(getContext(), String.format(getContext().getString(loadString("cyvera_account_must_be_text")), YJConstants.MIN_ACCOUNT_LENGTH, YJConstants.MAX_ACCOUNT_LENGTH));
            updateView(etAccount);
            return false;
        }
        if (TextUtils.isEmpty(etPassword.getText()) || !getEditState(etPassword)) {
            ToastUtils.toastShow(getContext(), getPasswordShortNumericalTips());
            updateView(etPassword);
            return false;
        }
        if (etConfirm != null) {
            // An empty confirm gets the "enter again" tip. Any other false state from
            // `updateView`, whether from a mismatch or a bad length, is reported as "not
            // identical".
            if (TextUtils.isEmpty(etConfirm.getText())) {
                ToastUtils.toastShow(getContext(), getEnterPasswordAgainTips());
                updateState(false, etConfirm);
                return false;
            }
            if (!getEditState(etConfirm)) {
                ToastUtils.toastShow(getContext(), getPasswordNotIdenticalTips());
                updateState(false, etConfirm);
                return false;
            }
        }

        // The base class check runs only after every field here has passed.
        return super.checkRegisteredInfo();
    }

    private void toRegister(String account, String password) {
        // A tap while a request is pending is ignored; the flag is raised before the action is
        // sent.
        if (isRegistering) {
            return;
        }
        isRegistering = true;
        Bundle data = new Bundle();
        data.putString("ActionCode.Argument.account", account);
        data.putString("ActionCode.Argument.password", password);
        sendAction(ActionCode.ACTION_REQUEST_REGISTER_BY_ACCOUNT, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key resets the flag, not only Back, so a new register request can be sent
        // afterwards.
        isRegistering = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitRegister();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void notifyDataChanged(int actionCode, Object result) {
        isRegistering = false;
        // This runs for every action code and passes the fields' current untrimmed text, whereas
        // `toRegister` sent trimmed values.
        onRegisterSuccess(result, etAccount.getText().toString(), etPassword.getText().toString());
    }

    private void exitRegister() {

    }

}
