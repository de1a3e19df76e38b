/*
 * Shows a welcome-back dialog with login, register and guest entries, and forwards each tap to one
 * OnLoginClickListener, passing the dialog itself. A static field tracks the most recently
 * constructed dialog: the constructor sets it, getInstance reuses it, and dismiss clears it only
 * while the dismissed dialog is still the tracked one. setupView wires the clickable views to this
 * class's onClick, which tells them apart by reference. Login and register taps do nothing until a
 * listener is set.
 */
package com.cyvera.mobile.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cyvera.game.sdk.base.IActionContainer;

public class YJWelcomeDialog extends YJBaseDialog implements View.OnClickListener {
    /**
     * Shared by all dialogs of this class. Each constructor call overwrites it, so a second
     * construction replaces the first as the tracked dialog.
     */
    private static YJWelcomeDialog instance;

    private OnLoginClickListener loginClickListener;

    private View btnClose;
    private View viewGuestLogin;
    private View btnLogin;
    private View btnRegister;

    /**
     * Returns the most recently constructed dialog, even one built with the public constructor,
     * until it is dismissed; the context is only used when no instance exists.
     */
    public static YJWelcomeDialog getInstance(Context context) {
        if (instance == null) {
            instance = new YJWelcomeDialog(context);
        }

        return instance;
    }

    public YJWelcomeDialog(@NonNull Context context) {
        super(context);
        // Registering here, and not only in getInstance, means a dialog built directly is also the
        // one getInstance returns later.
        instance = this;
    }

    @Override
    protected int getContentLayoutId() {
        return loadLayout(getSDKTheme().welcomeLayout());
    }

    @Override
    protected void setupView(View contentView) {
        // hide left button
        contentView.findViewById(getLeftButtonId()).setVisibility(View.GONE);

        setTitleText(loadString("cyvera_welcome_comeback_text"));

        btnLogin = contentView.findViewById(loadId("cyvera_btn_login"));
        btnLogin.setOnClickListener(this);

        btnRegister = contentView.findViewById(loadId("cyvera_btn_register"));
        btnRegister.setOnClickListener(this);

        viewGuestLogin = contentView.findViewById(loadId("cyvera_layout_guest"));
        viewGuestLogin.setOnClickListener(this);

        // getCloseButton can yield null here, hence the check before attaching the listener.
        btnClose = getCloseButton(contentView, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (btnClose != null) {
            btnClose.setOnClickListener(this);
        }
    }

    @Override
    protected ViewGroup.LayoutParams getDefaultLayoutParams() {
        return new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Compares identity, so dismissing an older, replaced dialog does not clear the reference
        // to the newer one.
        if (instance == this) {
            instance = null;
        }
    }

    public void setLoginClickListener(OnLoginClickListener loginClickListener) {
        this.loginClickListener = loginClickListener;
    }

    @Override
    public void onClick(View v) {
        // Views are matched by reference against the fields captured in setupView, so clicks are
        // recognised only after setupView has run.
        if (v == btnClose) {
            // close runs only while the static field is non-null, whichever dialog it refers to;
            // after dismiss has cleared it, a close tap does nothing.
            if (instance != null)
                close();
        }
        else if (v == btnLogin) {
            if (loginClickListener != null) {
                loginClickListener.onClickLogin(this);
            }
        }
        else if (v == btnRegister) {
            if (loginClickListener != null) {
                loginClickListener.onClickRegister(this);
            }

        }
        else if (v == viewGuestLogin) {
            // A guest tap first goes through the close button's own click path and then notifies
            // the listener, so onClickGuest runs after the close attempt.
            btnClose.performClick();
            if (loginClickListener != null) {
                loginClickListener.onClickGuest(this);
            }
        }
    }

    public interface OnLoginClickListener {
        void onClickLogin(IActionContainer dialog);
        void onClickRegister(IActionContainer dialog);
        void onClickPhoneLogin(IActionContainer dialog);
        void onClickGuest(IActionContainer dialog);
    }

}
