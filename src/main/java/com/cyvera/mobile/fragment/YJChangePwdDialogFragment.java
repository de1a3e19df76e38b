/*
 * Shows a password-change dialog with old, new and confirm fields, each paired with a clear icon,
 * and a single tips line. initInputMap registers the field and icon pairs with the base class,
 * which calls updateView and onTextEmpty as the text changes. Both route through setTipsView,
 * which records each field's state and shows one message while input is invalid. onClick rechecks
 * every field on confirm and sends the old and new passwords through sendAction. notifyDataChanged
 * shows a server error against the old-password field, and a static field exposes the latest live
 * instance.
 */
package com.cyvera.mobile.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvera.common.Log;
import com.cyvera.common.ToastUtils;
import com.cyvera.game.sdk.YJConstants;
import com.cyvera.game.sdk.base.ActionCode;
import com.cyvera.game.sdk.net.model.LoginBaseResultBean;

/**
 * 改密弹框的对话框
 *
 */
public class YJChangePwdDialogFragment extends YJBasePasswordFragment implements
        View.OnClickListener {

    private static final String TAG = "YJChangePwdDialogFragment";

    private ImageView mBackBtn;
    private Button mConfirmBtn;
    private EditText etOldPwd, etNewPwd, etConfirmPwd;
    private ImageView ivDeleteOld, ivDeleteNew, ivDeleteConfirm;
    private TextView tvTips;

    /**
     * Holds the most recently constructed instance. getInstance returns null until one has been
     * created, and again once that one is destroyed.
     */
    private static YJChangePwdDialogFragment instance;

    public static YJChangePwdDialogFragment getInstance() {
        return instance;
    }

    public YJChangePwdDialogFragment() {
        instance = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is only cleared if no newer instance has replaced it, so destroying an old
        // dialog does not hide a live one from getInstance.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        setBackgroundAlpha(0f);
        resetWindowSize();
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
        View view = inflater.inflate(
                loadLayout(getSDKTheme().changePwdLayout()), container, false);
        setTitleText(view, loadString("cyvera_title_modify_pwd_text"));

        mBackBtn = (ImageView) getCloseButton(view, getArguments("IActionContainer.button", DialogInterface.BUTTON_POSITIVE));
        mBackBtn.setOnClickListener(this);

        etOldPwd = (EditText) view
                .findViewById(loadId("cyvera_gr_changepwd_old_pwd"));
        etNewPwd = (EditText) view
                .findViewById(loadId("cyvera_gr_changepwd_new_pwd"));
        etConfirmPwd = (EditText) view
                .findViewById(loadId("cyvera_gr_changepwd_confirm_pwd"));
        ivDeleteOld = (ImageView) view
                .findViewById(loadId("iv_delete_old_pwd"));
        ivDeleteOld.setOnClickListener(this);
        ivDeleteNew = (ImageView) view
                .findViewById(loadId("iv_delete_new_pwd"));
        ivDeleteNew.setOnClickListener(this);
        ivDeleteConfirm = (ImageView) view
                .findViewById(loadId("iv_delete_confirm_pwd"));
        ivDeleteConfirm.setOnClickListener(this);
        tvTips = (TextView) view.findViewById(loadId("tv_change_pwd_tips"));
        // Must run after the three EditTexts and their delete icons are looked up, since it
        // registers those references.
        initInputMap();

        mConfirmBtn = (Button) view
                .findViewById(loadId("cyvera_gr_changepwd_confirm_btn"));
        mConfirmBtn.setOnClickListener(this);

        showLogo(view, !isHideLogo());
        applyDialogCompat();
        setDialogCanceledOnTouchOutside(false);
        updateWindowGravity();

        Log.i(TAG, "onCreateView");
        return view;
    }

    @Override
    protected void initInputMap() {
        addEditText(etOldPwd, ivDeleteOld);
        addEditText(etNewPwd, ivDeleteNew);
        addEditText(etConfirmPwd, ivDeleteConfirm);
    }

    /**
     * Checks one field: empty text gives the empty tip, and a length outside MIN_PASSWORD_LENGTH
     * to MAX_PASSWORD_LENGTH gives the length tip. A valid field then also compares new and
     * confirm when both hold text, so editing either one can mark the confirm field as mismatched
     * or clear that mark.
     */
    @Override
    protected void updateView(EditText edittext) {
        if (TextUtils.isEmpty(edittext.getText())) {
            setTipsView(false, edittext, getPasswordEmptyTips());
        } else {
            if (edittext.getText().length() < YJConstants.MIN_PASSWORD_LENGTH
                    || edittext.getText().length() > YJConstants.MAX_PASSWORD_LENGTH) {
                setTipsView(false, edittext, getPasswordShortNumericalTips());
            } else {
                setTipsView(true, edittext);
                if (!TextUtils.isEmpty(etNewPwd.getText())
                        && !TextUtils.isEmpty(etConfirmPwd.getText())) {
                    if (!etNewPwd.getText().toString()
                            .equals(etConfirmPwd.getText().toString())) {
                        setTipsView(false, etConfirmPwd,
                                getPasswordNotIdenticalTips());
                    } else {
                        setTipsView(true, etConfirmPwd);
                    }
                }
            }
        }
    }

    @Override
    protected void onTextEmpty(EditText editText) {
        // Clearing a field resets its error state. The confirm field is then marked correct if it
        // is empty too, or re-evaluated, since its mismatch may have depended on the text just
        // cleared.
        if (editText != null && TextUtils.isEmpty(editText.getText())) {
            setTipsView(true, editText);
            if (TextUtils.isEmpty(etConfirmPwd.getText())) {
                setTipsView(true, etConfirmPwd);
            } else {
                updateView(etConfirmPwd);
            }
        }
    }

    /**
     * Returns false only when the layout has no tips view, so callers can fall back to a toast.
     * updateState records this field first; whenever getInputState then reports true the tip is
     * hidden even if a message was passed, and with no message it is hidden as well.
     */
    private boolean setTipsView(boolean correct, EditText view, String... tips) {
        updateState(correct, view);
        if (tvTips == null) {
            return false;
        }
        if (getInputState()) {
            tvTips.setVisibility(View.INVISIBLE);
        } else {
            if (tips != null && tips.length > 0) {
                tvTips.setVisibility(View.VISIBLE);
                tvTips.setText(tips[0]);
            } else {
                tvTips.setVisibility(View.INVISIBLE);
            }
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Clearing through an icon marks the field correct directly via updateState without
        // changing the tips line.
        if (v == ivDeleteOld) {
            etOldPwd.setText("");
            updateState(true, etOldPwd);
        } else if (v == ivDeleteNew) {
            etNewPwd.setText("");
            updateState(true, etNewPwd);
        } else if (v == ivDeleteConfirm) {
            etConfirmPwd.setText("");
            updateState(true, etConfirmPwd);
        } else if (v == mBackBtn) {
            close();
        } else if (v == mConfirmBtn) {
            // 修改密码
            String oldPasswd = etOldPwd.getText().toString().trim();
            String newPasswd = etNewPwd.getText().toString().trim();
            String confirmPasswd = etConfirmPwd.getText().toString().trim();
            // Checks run in field order and stop at the first failure, so only one message
            // appears. A field also fails when getEditState returns false for it, even if it holds
            // text; the old and new fields reuse updateView to produce the message.
            if (TextUtils.isEmpty(oldPasswd) || !getEditState(etOldPwd)) {
                updateView(etOldPwd);
                return;
            }
            if (TextUtils.isEmpty(newPasswd) || !getEditState(etNewPwd)) {
                updateView(etNewPwd);
                return;
            }
            if (TextUtils.isEmpty(confirmPasswd)) {
                if (!setTipsView(false, etConfirmPwd,
                        getEnterPasswordAgainTips())) {
                    ToastUtils.toastShow(getActivity(),
                            getEnterPasswordAgainTips());
                }
                return;
            }
            // The comparison uses trimmed strings, so values that differ only in leading or
            // trailing spaces pass here.
            if (!newPasswd.equals(confirmPasswd)
                    || !getEditState(etConfirmPwd)) {
                if (!setTipsView(false, etConfirmPwd,
                        getPasswordNotIdenticalTips())) {
                    ToastUtils.toastShow(getActivity(),
                            getPasswordNotIdenticalTips());
                }
                return;
            }
            // sendAction is only reached when an actionListener is set; the Bundle carries both
            // the new and the old password.
            if (actionListener != null) {
                Bundle bundle = new Bundle();
                bundle.putString("ActionCode.Argument.newPassword", newPasswd);
                bundle.putString("ActionCode.Argument.oldPassword", oldPasswd);
                sendAction(ActionCode.ACTION_REQUEST_MODIFY_PASSWORD, bundle);
            }
        }
    }

    @Override
    public void notifyDataChanged(int type, Object data) {
        // Only a result whose ret is not 1 and that carries a message changes the view. The
        // old-password field is cleared and the message is shown as its tip, or as a toast when
        // there is no tips view; a success result changes nothing here.
        LoginBaseResultBean result = (LoginBaseResultBean) data;
        if (result.ret != 1 && result.msg != null) {
            etOldPwd.setText("");
            if (!setTipsView(false, etOldPwd, result.msg)) {
                ToastUtils.toastShow(getActivity(), result.msg);
            }
        }
    }

    @Override
    public int getPageCode() {
        return 12;
    }
}
