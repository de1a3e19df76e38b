/*
 * A singleton login dialog that collects an account and password, checks them, and hands them to
 * an OnClickLoginListener. Other actions, such as register, forgot password, guest login, customer
 * service and the agreement pages, are forwarded through sendAction. The setters (setList,
 * setAccountText, setPasswordText, setAuto, setCanRegister) may run before or after setupView:
 * values are stored in fields and copied into the widgets once they exist. A dropdown PopupWindow
 * lists saved accounts, and picking one fills both fields. The isLogining flag blocks every click
 * from the moment a login is submitted until hideProgress is called.
 */
package com.cyvera.mobile.dialog;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvera.common.Log;
import com.cyvera.common.ToastUtils;
import com.cyvera.game.sdk.YJConstants;
import com.cyvera.game.sdk.base.ActionCode;
import com.cyvera.game.sdk.net.model.AccountInfo;
import com.cyvera.mobile.utils.ScreenUtils;
import com.cyvera.mobile.utils.Utils;

import java.util.List;

public class YJLoginDialog extends YJBaseDialog implements View.OnClickListener {
    private static final String TAG = "YJLoginDialog";
    private static final String KEY_SNAP_SCREEN = "snapScreen";
    public static final int REG_PATTERN_BY_ACCOUNT = 100;
    public static final int REG_PATTERN_BY_PHONE = 101;

    /**
     * The last constructed dialog; set by every constructor call and cleared in dismiss, so
     * getInstance creates a fresh dialog after the previous one is dismissed.
     */
    private static YJLoginDialog instance;

    private ImageView btnClose;
    private Button btnLogin;
    private TextView tvForgetPassword, agreementTv;
    private View footerView, ivLoginMore, viewGuestLogin, registerView, mLayout, tvCustomer;

    private CheckBox cbAutoLogin, cbShowPassWord, cbAgreement;
    private ImageView ivDeleteAccount, ivDeletePassword;
    private EditText etAccount, etPassword;

    private OnClickLoginListener onClickLoginListener;

    private String mAccountText, mPasswordText;
    /**
     * isAuto seeds the auto-login checkbox, canRegister decides the footer's visibility in
     * setupView, and isLogining gates onClick.
     */
    private boolean isAuto = true, canRegister = true, isLogining = false;
    private boolean isShow = false;
    /**
     * Saved accounts for the dropdown; null or empty disables the dropdown and allows the
     * first-focus snapshot in onWindowFocusChanged.
     */
    private List<AccountInfo> mLoginInfoList;
    private LoginHistoryAdapter mAdapter;
    private ListView mListView;
    private PopupWindow pop;

    /**
     * Sent as the register pattern when the register view is clicked; defaults to registering by
     * phone.
     */
    private int regPattern = REG_PATTERN_BY_PHONE;
    /**
     * Ensures the snapshot in onWindowFocusChanged is attempted at most once per dialog object.
     */
    private boolean isSnapShot = false;

    @Override
    protected int getContentLayoutId() {
        return loadLayout(getSDKTheme().loginLayout());
    }

    public YJLoginDialog(Context context) {
        super(context);
        // Assigning here means even a dialog built directly, not through getInstance, becomes the
        // shared instance.
        instance = this;
    }

    /**
     * Returns the existing dialog if one is alive; the context argument is ignored in that case.
     */
    public static YJLoginDialog getInstance(Context context) {
        if (instance == null) {
            instance = new YJLoginDialog(context);
        }
        return instance;
    }

    @Override
    protected void setupView(View view) {
        btnClose = (ImageView) this.getCloseButton(view, getParentContainer() != null ? -1 : -2);
        if (btnClose != null) {
            btnClose.setOnClickListener(this);
        }
        setTitleText(loadString("cyvera_title_login_text"));
        showLogo(!isHideLogo());
        etAccount = (EditText) view.findViewById(loadId("gr_account_login_account"));
        etPassword = (EditText) view.findViewById(loadId("gr_account_login_password"));
        btnLogin = (Button) view.findViewById(loadId("gr_account_login_log"));
        btnLogin.setOnClickListener(this);

        registerView = view.findViewById(loadId("gr_account_login_reg"));
        registerView.setOnClickListener(this);

        footerView = view.findViewById(loadId("yj_login_footer"));
        // canRegister is read only here, so setCanRegister must be called before the view is set
        // up to take effect.
        if (canRegister) {
            footerView.setVisibility(View.VISIBLE);
        } else {
            footerView.setVisibility(View.GONE);
        }

        ivLoginMore = view.findViewById(loadId("gr_account_login_more"));
        ivLoginMore.setOnClickListener(this);
        tvForgetPassword = (TextView) view.findViewById(loadId("gr_login_forget_password"));
        tvForgetPassword.setOnClickListener(this);

        cbAutoLogin = (CheckBox) view.findViewById(loadId("gr_cb_autologin"));
        cbAgreement = (CheckBox) view.findViewById(loadId("gr_cb_agreement"));
        agreementTv = (TextView) view.findViewById(loadId("yj_agreement_hint"));
        viewGuestLogin = view.findViewById(loadId("yj_tv_login_guest_tip"));
        viewGuestLogin.setOnClickListener(this);

        tvCustomer = view.findViewById(loadId("yj_login_customer"));
        tvCustomer.setOnClickListener(this);

        mLayout = view.findViewById(loadId("gr_account_layout"));

        // Copies values given to setAccountText, setPasswordText and setAuto before the widgets
        // existed.
        etAccount.setText(mAccountText);
        etPassword.setText(mPasswordText);
        cbAutoLogin.setChecked(isAuto);

        // Spans index into this exact text: "用户协议" occupies characters 8 to 11 and "隐私政策" 15 to
        // 18, hence the end-exclusive ranges 8–12 and 15–19. Changing the text means recomputing
        // them.
        SpannableString spanStr = new SpannableString("我已阅读并同意\"用户协议\"与\"隐私政策\"");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // An empty suffix makes jumpAgreement send a null bundle, opening the user
                // agreement instead of the privacy section.
                jumpAgreement("");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#5a5a5a"));
                ds.setUnderlineText(true);
            }
        };

        ClickableSpan clickableSpanPrivacy = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // 点击隐私政策打开链接
                jumpAgreement("#privacy-line");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#5a5a5a"));
                ds.setUnderlineText(true);
            }
        };

        if (agreementTv != null) {
            spanStr.setSpan(clickableSpan, 8, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanStr.setSpan(clickableSpanPrivacy, 15, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            agreementTv.setText(spanStr);
            // LinkMovementMethod is what lets the ClickableSpans receive taps.
            agreementTv.setMovementMethod(LinkMovementMethod.getInstance());
        }

        if (cbAgreement != null) {
            // Agreement starts unchecked on every setup, so checkLoginInputText rejects login
            // until the user ticks it.
            cbAgreement.setChecked(false);
            cbAgreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!isChecked) {
                        ToastUtils.toastShow(getContext(), "为了您的账户安全，请确保同意用户协议！");
                    }
                }
            });
        }

        ivDeleteAccount = (ImageView) view.findViewById(loadId("gr_login_del_account"));
        ivDeleteAccount.setOnClickListener(this);

        ivDeletePassword = (ImageView) view.findViewById(loadId("gr_login_del_password"));
        ivDeletePassword.setOnClickListener(this);

        etAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String content = etAccount.getText().toString();
                // Any focus change on either field closes the history dropdown.
                closePopWindow();
                if (hasFocus) {
                    if (content != null && !content.equals("")) {
                        ivDeleteAccount.setVisibility(View.VISIBLE);
                    }
                } else {
                    ivDeleteAccount.setVisibility(View.GONE);
                }
            }
        });

        etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String content = etPassword.getText().toString();
                closePopWindow();
                if (hasFocus) {
                    if (content != null && !content.equals("")) {
                        ivDeletePassword.setVisibility(View.VISIBLE);
                    }
                } else {
                    ivDeletePassword.setVisibility(View.GONE);
                }
            }
        });

        cbShowPassWord = (CheckBox) view.findViewById(loadId("gr_cbox_showpwd"));
        if (cbShowPassWord != null) {
            // With saved accounts, the forgot-password row is hidden and no show-password listener
            // is attached, so toggling the checkbox then has no effect on the password field.
            if (mLoginInfoList != null && mLoginInfoList.size() >= 1) {
                view.findViewById(loadId("gr_forget_password_layout")).setVisibility(View.INVISIBLE);
            } else {
                cbShowPassWord.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        } else {
                            etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        }
                    }
                });

                // Applies the box's initial state, since the listener only fires on later changes.
                if (cbShowPassWord.isChecked()) {
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
            }
        }

        Log.i(TAG, "onCreate");
        this.applyDialogCompat();
        // Without a visible close button the dialog also cannot be cancelled by back or outside
        // touch.
        if (!isShowCloseButton()) {
            setCancelable(false);
        }
    }

    public void setList(List<AccountInfo> infos) {
        this.mLoginInfoList = infos;
    }

    public void setOnClickLogin(OnClickLoginListener onClickLogin) {
        this.onClickLoginListener = onClickLogin;
    }

    /**
     * 设置是否可以注册
     *
     * @param can can
     */
    public void setCanRegister(boolean can) {
        this.canRegister = can;
    }

    /**
     * 默认注册页使用哪种注册模式
     *
     * @param pattern pattern
     */
    public void setDefaultRegPattern(int pattern) {
        regPattern = pattern;
    }

    /**
     * 打开用户协议
     */
    private void jumpAgreement(String url) {
        // The bundle stays null for an empty or null url; otherwise the suffix travels under
        // "Agreement.suffix".
        Bundle bundle = null;
        if (!TextUtils.isEmpty(url)) {
            bundle = new Bundle();
            bundle.putString("Agreement.suffix", url);
        }
        sendAction(ActionCode.ACTION_SHOW_REGISTER_AGREEMENT, bundle);
    }

    @Override
    public void onClick(View view) {
        // While a login is in flight every button, close included, is ignored until hideProgress
        // or a failed check resets the flag.
        if (isLogining) {
            return;
        }
        if (view == btnClose) {
            this.dismiss();
        } else if (view == btnLogin) { // 登陆
            // Set before validation so a double tap cannot submit twice; the auto-login flag is
            // read from the checkbox, not from isAuto.
            isLogining = true;
            String account = etAccount.getText().toString();
            String password = etPassword.getText().toString();
            closePopWindow();
            if (checkLoginInputText(account, password)) {
                if (onClickLoginListener != null) {
                    onClickLoginListener.onClick(account, password, cbAutoLogin.isChecked(), this);
                }
            } else {
                // A failed check leaves the dialog usable again; on success only the caller's
                // hideProgress clears the flag.
                isLogining = false;
            }
        } else if (view == registerView) { // 注册
            Bundle bundle = new Bundle();
            bundle.putInt("ActionCode.Argument.regPattern", regPattern);
            sendAction(ActionCode.ACTION_SHOW_REGISTER_DIALOG, bundle);
        } else if (view == ivLoginMore) { // 登陆history
            clickLoginMore();
        } else if (view == tvForgetPassword) { // 忘记密码
            sendAction(ActionCode.ACTION_SHOW_FIND_PASSWORD_DIALOG, null);
        } else if (view == ivDeleteAccount) { // 清空账号
            etAccount.setText("");
            etPassword.setText("");
            ivDeleteAccount.setVisibility(View.GONE);
        } else if (view == ivDeletePassword) { // 清空密码
            etPassword.setText("");
            ivDeletePassword.setVisibility(View.GONE);
        } else if (view == viewGuestLogin) { // 游客体验
            // The dialog and its parent container close before the guest-login action is sent.
            close();
            Bundle bundle = new Bundle();
            bundle.putBoolean("ActionCode.Argument.data", true);
            sendAction(ActionCode.ACTION_GUEST_LOGIN, bundle);
        } else if (view == tvCustomer) { // 联系客服
            sendAction(ActionCode.ACTION_SHOW_CUSTOMER_DIALOG, null);
        } else {
            Log.i(TAG, "handleAction default");
        }
    }

    private void clickLoginMore() {
        // Nothing happens without saved accounts, which also guarantees LoginHistoryAdapter never
        // sees a null list.
        if (mLoginInfoList == null || mLoginInfoList.size() < 1)
            return;
        // The popup is rebuilt whenever closePopWindow has nulled it, but the adapter and ListView
        // are created once and reused. Its width matches mLayout's current width.
        if (pop == null) {
            if (mAdapter == null) {
                mAdapter = new LoginHistoryAdapter();
                mListView = new ListView(mContext);
                mListView.setAdapter(mAdapter);
            }
            pop = new PopupWindow(mListView, mLayout.getWidth(), WindowManager.LayoutParams.WRAP_CONTENT);
            pop.showAsDropDown(mLayout);
            isShow = true;
        } else if (isShow) {
            pop.dismiss();
            isShow = false;
        } else {
            pop.showAsDropDown(mLayout);
            isShow = true;
        }
    }

    /**
     * 验证输入
     */
    public boolean checkLoginInputText(String account, String password) {
        // Accounts must fall within the inclusive range from MIN_ACCOUNT_LENGTH to
        // MAX_ACCOUNT_LENGTH; both limits are formatted into the toast text.
        if (account == null || account.length() < YJConstants.MIN_ACCOUNT_LENGTH || account.length() > YJConstants.MAX_ACCOUNT_LENGTH) {
            ToastUtils.toastShow(this.getContext(), String.format(getString("cyvera_grAcount_check"), YJConstants.MIN_ACCOUNT_LENGTH, YJConstants.MAX_ACCOUNT_LENGTH));
            return false;
        }

        // Passwords have only a minimum length; there is no upper bound here.
        if (password == null || password.length() < YJConstants.MIN_PASSWORD_LENGTH) {
            ToastUtils.toastShow(this.getContext(), String.format(getString("cyvera_password_null"), YJConstants.MIN_PASSWORD_LENGTH));
            return false;
        }

        // Checked last, so length errors are reported before the agreement reminder.
        if (cbAgreement != null && !cbAgreement.isChecked()) {
            ToastUtils.toastShow(this.getContext(), "请阅读并同意用户协议");
            return false;
        }

        return true;
    }

    /**
     * 设置账号text
     *
     * @param account account
     */
    public void setAccountText(String account) {
        // Null is ignored rather than clearing the field; the value is kept in the field for
        // setupView if the view is not built yet.
        if (account == null) {
            return;
        }
        this.mAccountText = account;
        if (etAccount != null) {
            etAccount.setText(mAccountText);
        }
    }

    /**
     * 设置密码
     *
     * @param password password
     */
    public void setPasswordText(String password) {
        if (password == null) {
            return;
        }
        this.mPasswordText = password;
        if (etPassword != null) {
            etPassword.setText(mPasswordText);
        }
    }

    public void setAuto(boolean auto) {
        this.isAuto = auto;
        if (cbAutoLogin != null) {
            cbAutoLogin.setChecked(isAuto);
        }
    }

    /**
     * 结束登录中状态
     */
    public void hideProgress() {
        isLogining = false;
    }

    @Override
    public void dismiss() {
        // 释放并隐藏弹窗
        closePopWindow();
        super.dismiss();
        // Clearing the singleton makes the next getInstance call build a new dialog.
        instance = null;
    }

    private void closePopWindow() {
        if (isShow && pop != null) {
            pop.dismiss();
            // Nulling pop forces clickLoginMore to create a new PopupWindow next time; nothing
            // happens when the popup is not showing.
            pop = null;
            isShow = false;
        }
    }

    @Override
    public void close() { // 关闭登录界面及其父容器
        // Closes the hosting container as well when the dialog is embedded in one.
        if (this.getParentContainer() != null) {
            this.getParentContainer().close();
        }
        super.close();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.exitLogin();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs once, on the first window focus, only when there are no saved accounts and both
        // fields already contain text, typically pre-filled credentials.
        if (hasFocus && !isSnapShot && (mLoginInfoList == null || mLoginInfoList.size() == 0)) {
            isSnapShot = true;
            if (!TextUtils.isEmpty(etAccount.getText()) && !TextUtils.isEmpty(etPassword.getText())) {
                // The screenshot is saved only with external-storage write permission; otherwise
                // nothing is saved and no toast appears.
                if (Utils.isHasPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // Posting to the decor view defers the capture until after the current layout
                    // pass, so the filled-in fields are drawn.
                    getWindow().getDecorView().post(new Runnable() {
                        @Override
                        public void run() {
                            // Uses the static instance, which is the current dialog while it is
                            // showing.
                            Bitmap bitmap = ScreenUtils.snapShotDialog(mContext, instance);
                            ScreenUtils.saveBitmap(mContext, bitmap);
                            ToastUtils.toastShow(mContext, "系统将自动为你保存你的帐号和密码到相册里，请注意查看");
                        }
                    });
                }
            }
        }
    }

    /**
     * Reads mLoginInfoList directly, so changes to the list show up after notifyDataSetChanged.
     */
    class LoginHistoryAdapter extends BaseAdapter {
        private LayoutInflater mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        public LoginHistoryAdapter() {
            Log.i(TAG, "mLoginInfoList size:" + mLoginInfoList.size());
        }

        public int getCount() {
            return mLoginInfoList.size();
        }

        @Override
        public Object getItem(int pos) {
            // Items are not exposed; getView reads AccountInfo straight from the list by position.
            return null;
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(final int pos, View view, ViewGroup parent) {
            final String account = mLoginInfoList.get(pos).getName();
            final String password = mLoginInfoList.get(pos).getPassword();
            Holder holder;
            if (view == null) {
                // Inflated without a parent; the Holder is cached in the tag so recycled rows skip
                // the findViewById calls.
                view = mInflater.inflate(loadLayout(getSDKTheme().loginHistoryAccountItemLayout()), null);
                holder = new Holder();
                /** 账号列表的settag */
                holder.view = (TextView) view.findViewById(loadId("cyvera_gr_history_account"));
                holder.image = (ImageView) view.findViewById(loadId("cyvera_gr_account_is_select"));
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            if (null != holder) {
                // Row, text and image ids are all set to the position.
                view.setId(pos);
                holder.setId(pos);
                holder.view.setText(account);
                // The check mark shows on the row whose name equals the account field's current
                // text.
                if (account.equals(etAccount.getText().toString())) {
                    holder.image.setVisibility(View.VISIBLE);
                } else {
                    holder.image.setVisibility(View.GONE);
                }

                holder.view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        /** 历史账号下拉框的条目点击，填入所选账号和密码 */
                        pop.dismiss();
                        // 账号
                        etAccount.setText(account);
                        etAccount.clearFocus();
                        // 密码
                        if (null != cbShowPassWord) {
                            // The show-password box is hidden and ticked after a saved account is
                            // picked; whether this reveals the password depends on the listener
                            // set in setupView.
                            cbShowPassWord.setVisibility(View.INVISIBLE);
                            cbShowPassWord.setChecked(true);
                        }
                        etPassword.setText(password);
                        etPassword.clearFocus();
                        // pop.dismiss() above bypasses closePopWindow, so the flag is reset here
                        // while pop itself is kept for reuse.
                        isShow = false;
                        // Refreshes the check marks to follow the newly selected account.
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
            return view;
        }

        class Holder {
            TextView view;
            ImageView image;

            void setId(int pos) {
                view.setId(pos);
                image.setId(pos);
            }
        }
    }

    /**
     * Receives the validated credentials, the auto-login choice and this dialog, whose
     * hideProgress re-enables the buttons.
     */
    public interface OnClickLoginListener {
        public void onClick(String account, String password, boolean isAuto, YJLoginDialog login);
    }

    private void exitLogin() {

    }
}
