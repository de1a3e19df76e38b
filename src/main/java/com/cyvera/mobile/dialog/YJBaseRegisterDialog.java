/*
 * Base for registration dialogs. Its final setupView first lets the subclass build its own views
 * through onCreateView, then wires the shared controls found by id: a left-side back button, the
 * agreement checkbox, a tappable line linking to the user agreement and the privacy policy, and
 * optional guest-login, footer and customer-service views. Clicks on those views reach onClick,
 * which dismisses the dialog, starts guest login or opens customer service through sendAction.
 * Subclasses call checkRegisteredInfo before submitting and onRegisterSuccess with the server
 * result.
 */
package com.cyvera.mobile.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvera.common.ToastUtils;
import com.cyvera.game.sdk.base.ActionCode;
import com.cyvera.game.sdk.net.model.RegisterResultBean;

public abstract class YJBaseRegisterDialog extends YJBasePasswordDialog implements View.OnClickListener {
    /** 新用户 通过帐号注册 */
    public static final int REG_PATTERN_BY_ACCOUNT = 100;
    /** 新用户 通过手机号注册 */
    public static final int REG_PATTERN_BY_PHONE = 101;
    /** 注册同时登陆模式：通过手机号 */
    public static final int REG_AND_LOGIN_PATTERN_BY_PHONE = 102;

    protected TextView tvAgreement;
    protected TextView tvAgreement2;
    protected View btnBack;
    protected CheckBox cbAgreement;

    private View footerView;
    /**
     * Read once in setupView, so setShowFooter must be called before the dialog is created.
     */
    private boolean showFooter = true; // 默认显示
    private View tvCustomer;
    private Context mContext;
    private View viewGuestLogin;

    public YJBaseRegisterDialog(@NonNull Context context){
        super(context);
        mContext = context;
    }

    @Override
    protected final void setupView(View view) {
        onCreateView(view);

        // The back button is the left close button; getCloseButton hides the right one.
        btnBack = getCloseButton(view, -1);
        if (btnBack != null) {
            btnBack.setOnClickListener(this);
        }

        // 用户协议相关控件
        cbAgreement = (CheckBox) view.findViewById(loadId("gr_cbox_register_agreement"));
        // Used without a null check, so the layout must contain the agreement checkbox. Because it
        // starts unchecked, checkRegisteredInfo fails until the user ticks it.
        cbAgreement.setChecked(false);
        cbAgreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only unticking shows the reminder toast; ticking is silent.
                if (!isChecked) {
                    ToastUtils.toastShow(getContext(), "为了您的账户安全，请确保同意用户协议！");
                }
            }
        });
        tvAgreement = (TextView) view.findViewById(loadId("gr_tv_register_agreement"));
        tvAgreement2 = (TextView) view.findViewById(loadId("gr_tv_register_agreement_2"));

        SpannableString agreementStr = new SpannableString("\"用户协议\"与\"隐私政策\"");
        ClickableSpan agreementClicker = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // An empty type makes jumpAgreement send no bundle, so the agreement opens without
                // a suffix.
                jumpAgreement("");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#5a5a5a"));
                ds.setUnderlineText(true);
            }
        };
        ClickableSpan privacyClicker = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // "#privacy-line" is sent as the Agreement.suffix argument of the same agreement
                // action.
                jumpAgreement("#privacy-line");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#5a5a5a"));
                ds.setUnderlineText(true);
            }
        };
        // In this 13-character string, index 0 is a quote mark, the first name spans 1–4 and the
        // second spans 8–11. With exclusive ends, spans 1–5 and 8–12 cover the two names without
        // their quote marks.
        agreementStr.setSpan(agreementClicker, 1, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementStr.setSpan(privacyClicker, 8, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (tvAgreement2 != null) {
            tvAgreement2.setText(agreementStr);
            // LinkMovementMethod is needed for the ClickableSpans to receive taps.
            tvAgreement2.setMovementMethod(LinkMovementMethod.getInstance());
        }
        // 游客登录控件
        viewGuestLogin = view.findViewById(loadId("cyvera_tv_register_guest_tip"));
        if (viewGuestLogin != null) {
            viewGuestLogin.setOnClickListener(this);
        }

        footerView = view.findViewById(loadId("cyvera_reg_footer"));
        if (footerView != null) {
            // showFooter defaults to true, so the footer is shown unless setShowFooter(false) was
            // called earlier.
            if (showFooter) {
                footerView.setVisibility(View.VISIBLE);
            } else {
                footerView.setVisibility(View.GONE);
            }
        }

        tvCustomer = view.findViewById(loadId("yj_login_customer"));
        if (tvCustomer != null) {
            tvCustomer.setOnClickListener(this);
        }

        // 设置其他基本信息
        showLogo(!isHideLogo());

        applyDialogCompat();
    }

    protected abstract void onCreateView(View view);

    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
    }

    /**
     * An empty or null type sends a null bundle; otherwise the suffix travels under
     * "Agreement.suffix".
     */
    private void jumpAgreement(String type) {
        Bundle bundle = null;
        if (!TextUtils.isEmpty(type)) {
            bundle = new Bundle();
            bundle.putString("Agreement.suffix", type);
        }
        sendAction(ActionCode.ACTION_SHOW_REGISTER_AGREEMENT, bundle);
    }

    @Override
    public void onClick(View v) {
        if (v == btnBack) {
            dismiss();
        } else if (v == viewGuestLogin) {
            // Closes this dialog and its parent before requesting guest login with the data flag
            // set to true.
            closeWithParent();
            Bundle args = new Bundle();
            args.putBoolean("ActionCode.Argument.data", true);
            sendAction(ActionCode.ACTION_GUEST_LOGIN, args);
        } else if (v == tvCustomer) {
            sendAction(ActionCode.ACTION_SHOW_CUSTOMER_DIALOG, null);
        }
    }

    /**
     * responseData must be a RegisterResultBean or null, since it is cast without a check; the two
     * key parameters are not used here.
     */
    protected void onRegisterSuccess(Object responseData, String accountKey, String
            passwordKey) {
        RegisterResultBean rt = (RegisterResultBean) responseData;
        // Only ret == 1 counts as success. A refusal shows the server's message and leaves the
        // dialog open; a null result (already reported by the callback) leaves it open too.
        if (rt != null && rt.ret == 1) {
            ToastUtils.toastShow(getContext(), loadString("cyvera_register_success"));
            closeWithParent();
        } else if (rt != null && !TextUtils.isEmpty(rt.msg)) {
            ToastUtils.toastShow(getContext(), rt.msg);
        }
    }

    protected boolean checkRegisteredInfo() {
        // The agreement checkbox is the only check here; any other field validation is left to the
        // caller.
        if (!cbAgreement.isChecked()) {
            ToastUtils.toastShow(getContext(), "请勾选平台服务条款");
            return false;
        }

        return true;
    }

    /**
     * The password-observer hooks are implemented as empty methods, so registration subclasses
     * need not provide them.
     */
    @Override
    protected void initInputMap() {
    }

    @Override
    protected void onTextEmpty(EditText editText) {
    }

    @Override
    protected void updateView(EditText editText) {
    }

}
