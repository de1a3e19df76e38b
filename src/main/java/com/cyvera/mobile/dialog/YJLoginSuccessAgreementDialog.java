/*
 * A non-cancellable dialog shown after a local login, containing a tappable text that opens either
 * the user agreement or the privacy policy URL supplied at construction. Each link opens a new
 * YJAgreementDialog, and the single button just dismisses this dialog.
 */
package com.cyvera.mobile.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvera.common.ResLoader;

/**
 * 本地登录成功协议弹窗
 */
public class YJLoginSuccessAgreementDialog extends YJBaseDialog implements View.OnClickListener {

    private Button button;
    private TextView textView;
    private String agreementUrl, privacyAgreementUrl;

    @Override
    protected int getContentLayoutId() {
        return loadLayout("cyvera_channel_login_agreement_layout");
    }

    public YJLoginSuccessAgreementDialog(Context context, String agreementUrl, String privacyAgreementUrl) {
        // Uses a transparent login dialog style resolved by name through ResLoader.
        super(context, ResLoader.get(context).style("cyvera_LoginDialog_Transparent"));
        this.agreementUrl = agreementUrl;
        this.privacyAgreementUrl = privacyAgreementUrl;
    }

    @Override
    protected void setupView(View rootView) {
        // Back presses and outside taps cannot close it; only the agree button does.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        button = (Button) rootView.findViewById(loadId("cyvera_agreement_agree"));
        textView = (TextView) rootView.findViewById(loadId("cyvera_agreement_content"));

        button.setOnClickListener(this);

        // Quote marks sit at 0, 5, 7 and 12, so the spans 1–5 and 8–12 cover exactly the two
        // four-character titles.
        SpannableString spanStr = new SpannableString("\"用户协议\"与\"隐私政策\"");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                jumpDetailAgreement(agreementUrl);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#5a5a5a"));
                ds.setUnderlineText(true);
            }
        };

        ClickableSpan clickableSpanPrivacy = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // 点击隐私政策打开链接
                jumpDetailAgreement(privacyAgreementUrl);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#5a5a5a"));
                ds.setUnderlineText(true);
            }
        };

        spanStr.setSpan(clickableSpan, 1, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(clickableSpanPrivacy, 8, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(spanStr);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void jumpDetailAgreement(String url) {
        // A new dialog is created on every tap, so repeated taps stack several agreement dialogs.
        YJAgreementDialog dialog = new YJAgreementDialog(mContext, url);
        dialog.show();
    }

    @Override
    protected ViewGroup.LayoutParams getDefaultLayoutParams() {
        WindowManager windowManager = getActivity().getWindowManager();
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();
        // Width is a fraction of the shorter side: on 1920×1080 landscape it is 1080 × 0.9 = 972
        // pixels; on 1080×1920 portrait it is 1080 × 0.85 = 918 pixels. Height always wraps its
        // content.
        if (screenWidth > screenHeight) {
            return new RelativeLayout.LayoutParams((int) (screenHeight * 0.9f), FrameLayout.LayoutParams.WRAP_CONTENT);
        } else {
            return new RelativeLayout.LayoutParams((int) (screenWidth * 0.85f), FrameLayout.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == button) {
            this.dismiss();
        }
    }

    @Override
    public boolean isFullScreen() {
        // Keeps the dialog at the computed width instead of filling the screen.
        return false;
    }
}
