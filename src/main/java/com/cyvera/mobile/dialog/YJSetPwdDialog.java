/*
 * Sets a new password for the account passed to the constructor, using a password field and a
 * confirm field. Each field is judged as the user types, and `setTipsView` records its state and
 * shows the first error message in `tvTips`. The confirm tap validates both fields and sends
 * `ACTION_FIND_PASSWORD` with the account and the new password. When the reply has `ret` equal to
 * 1, the parent and grandparent containers are closed and `ACTION_LOGIN` is sent with the same
 * account and password.
 */
package com.cyvera.mobile.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvera.common.ToastUtils;
import com.cyvera.game.sdk.YJConstants;
import com.cyvera.game.sdk.base.ActionCode;
import com.cyvera.game.sdk.base.IActionContainer;
import com.cyvera.game.sdk.net.model.LoginBaseResultBean;

public class YJSetPwdDialog extends YJBasePasswordDialog implements View.OnClickListener {

    private static final String TAG = "YJSetPwdDialog";

    private String account = null;

    private String oldPassword = null;
    private EditText etPassword;
    private EditText etConfirm;
    private ImageView ivDeletePwd;
    private ImageView ivDeleteConfirm;
    private Button mConfirmBtn;
    private ImageView mBackBtn;
    private TextView tvTips;

    private Context mContext;

    public YJSetPwdDialog(Context context, String account) {
        super(context);
        mContext = context;
        this.account = account;
    }

    @Override
    protected int getContentLayoutId() {
        return super.loadLayout(getSDKTheme().setPwdLayout());
    }

    @Override
    protected void setupView(View view) {
        setTitleText(loadString("cyvera_title_modify_pwd_text"));
        etPassword = (EditText) view.findViewById(loadId("gr_setpwd_account_dialog"));
        etConfirm = (EditText) view.findViewById(loadId("gr_setpwd_password_dialog"));
        //获取返回按钮
        mBackBtn = (ImageView) getCloseButton(view, -1);
        mBackBtn.setOnClickListener(this);
        ivDeletePwd = (ImageView) view.findViewById(loadId("gr_setpwd_del_account_dialog"));
        ivDeletePwd.setOnClickListener(this);
        ivDeleteConfirm = (ImageView) view.findViewById(loadId("gr_setpwd_del_password_dialog"));
        ivDeleteConfirm.setOnClickListener(this);
        mConfirmBtn = (Button) view.findViewById(loadId("gr_setpwd_log_dialog"));
        mConfirmBtn.setOnClickListener(this);
        tvTips = (TextView) view.findViewById(loadId("tv_set_pwd_tips"));
        // This needs both fields and both delete icons already bound, since it registers them with
        // the base class.
        initInputMap();
        showLogo(!isHideLogo());
        applyDialogCompat();
    }

    @Override
    protected void onTextEmpty(EditText editText) {
        // When a field becomes empty it is reset to neutral; the confirm field is then reset as
        // well if it is empty, or rechecked otherwise.
        if (editText != null && TextUtils.isEmpty(editText.getText())) {
            setTipsView(true, editText);
            if (TextUtils.isEmpty(etConfirm.getText())) {
                setTipsView(true, etConfirm);
            } else {
                updateView(etConfirm);
            }
        }
    }

    @Override
    protected void updateView(EditText editText) {
        // Both fields use the same length rule; a field out of range is marked invalid and shows
        // the length tip.
        if (editText.getText().length() < YJConstants.MIN_PASSWORD_LENGTH || editText.getText().length() > YJConstants.MAX_PASSWORD_LENGTH) {//密码长度规则：6-18个字符，支持数字、英文、特殊字符
            setTipsView(false, editText, getPasswordShortNumericalTips());
        } else {
            setTipsView(true, editText);
            // Once a field is in range, the confirm field is compared with the password, but only
            // when both are non-empty; a mismatch shows the "not identical" tip.
            if (!TextUtils.isEmpty(etPassword.getText()) && !TextUtils.isEmpty(etConfirm.getText())) {
                if (!etPassword.getText().toString().equals(etConfirm.getText().toString())) {
                    setTipsView(false, etConfirm, getPasswordNotIdenticalTips());
                } else {
                    setTipsView(true, etConfirm);
                }
            }
        }
    }

    private void setTipsView(boolean state, EditText editText, String... tip) {
        updateState(state, editText);
        // The tip is hidden whenever `getInputState` reports true after this update. Otherwise the
        // first message passed is shown, or the tip is hidden when none was given; calling with no
        // message passes an empty array, not null.
        if (getInputState()) {
            tvTips.setVisibility(View.INVISIBLE);
        } else if (tip != null && tip.length > 0) {
            tvTips.setVisibility(View.VISIBLE);
            tvTips.setText(tip[0]);
        } else {
            tvTips.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void initInputMap() {
        addEditText(etPassword, ivDeletePwd);
        addEditText(etConfirm, ivDeleteConfirm);
    }

    @Override
    public void onClick(View v) {
        if (v == ivDeletePwd) {
            etPassword.setText("");
            // Clearing a field sets it back to neutral rather than invalid, without touching the
            // tip text.
            updateState(true, etPassword);
        }
        if (v == ivDeleteConfirm) {
            etConfirm.setText("");
            updateState(true, etConfirm);
        }
        if (v == mBackBtn) {
            dismiss();
        }
        if (v == mConfirmBtn) {
            // Checks run in order: the password, then an empty confirm, then a mismatch. For an
            // empty confirm, `updateView` shows the length tip, since length 0 is below MIN.
            final String psw = etPassword.getText().toString().trim();
            final String pswConfirm = etConfirm.getText().toString().trim();
            if (TextUtils.isEmpty(psw) || !getEditState(etPassword)) {
                updateView(etPassword);
                return;
            }
            if (TextUtils.isEmpty(pswConfirm) ) {
                updateView(etConfirm);
                return;
            }
            // A confirm whose stored state is false, for example because its length is out of
            // range, is also reported as "not identical".
            if (!psw.equals(pswConfirm) || !getEditState(etConfirm)) {
                setTipsView(false, etConfirm, getPasswordNotIdenticalTips());
                return;
            }
            Bundle data = new Bundle();
            data.putString("ActionCode.Argument.account", account);
            data.putString("ActionCode.Argument.password", psw);
            sendAction(ActionCode.ACTION_FIND_PASSWORD, data);
        }
    }

    @Override
    public void notifyDataChanged(int actionCode, Object result) {
        // Only a reply with `ret` equal to 1 does anything here; a null or failed result leaves
        // the dialog open with no message.
        LoginBaseResultBean bean = (LoginBaseResultBean) result;
        if (bean != null && bean.ret == 1) {
            ToastUtils.toastShow(getContext(), "重置成功");
            if (getParentContainer() != null) {
                // The grandparent container is closed before the parent container; both steps are
                // skipped when there is no parent.
                IActionContainer container = getParentContainer().getParentContainer();
                if (container != null) {
                    container.close();
                }
                getParentContainer().close();
            }
            Bundle data = new Bundle();
            data.putString("ActionCode.Argument.account", account);
            // The login uses the same trimmed password that was sent in the reset request.
            data.putString("ActionCode.Argument.password", etPassword.getText().toString().trim());
            sendAction(ActionCode.ACTION_LOGIN, data);
        }
    }

}
