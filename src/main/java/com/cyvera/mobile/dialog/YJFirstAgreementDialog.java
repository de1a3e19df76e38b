/*
 * Shows a first-run consent dialog that cannot be cancelled, with two tappable titles inside its
 * text and agree and disagree buttons. Tapping a title opens YJAgreementDialog on a URL that
 * jumpDetailAgreement picks, based on which constructor was used. Agreeing stores the consent flag
 * in YJSharePreferences and dismisses the dialog. Disagreeing opens YJAgreementConfirmDialog on
 * top and leaves this dialog showing.
 */
package com.cyvera.mobile.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvera.common.ResLoader;
import com.cyvera.mobile.utils.YJSharePreferences;

public class YJFirstAgreementDialog extends YJBaseDialog implements View.OnClickListener {
    private TextView contentTv;
    private Button disagreeBtn, agreeBtn;
    private String agreementUrl;
    private String userUrl,registerUrl;

    public YJFirstAgreementDialog(Context context, String url) {
        super(context, ResLoader.get(context).style("cyvera_common_dialog"));
        agreementUrl = url;
    }
    /**
     * Two-URL form: the first link opens userUrl, the second registerUrl.
     */
    public YJFirstAgreementDialog(Context context, String userUrl,String registerUrl) {
        super(context, ResLoader.get(context).style("cyvera_common_dialog"));
        this.userUrl = userUrl;
        this.registerUrl = registerUrl;
    }

    @Override
    protected int getContentLayoutId() {
        return loadLayout("cyvera_agreement_layout");
    }

    @Override
    protected void setupView(View contentView) {
        // Back and outside taps cannot close it, so the buttons are the only way out.
        setCancelable(false);
        contentTv = contentView.findViewById(loadId("cyvera_agreement_content"));
        String content = "\n请您审慎阅读《用户协议》和《隐私政策》条款，如您已了解各条款，请点击“同意”开始接受我们提供的服务。";
        SpannableString spanStr = new SpannableString(content);
        ClickableSpan agreementSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                jumpDetailAgreement("");

            }
        };
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                jumpDetailAgreement("#privacy-line");
            }
        };
        // Span ends are exclusive char indices into content, and index 0 is the leading newline.
        // So 7 to 13 covers the first bracketed title (indices 7 to 12) and 14 to 20 covers the
        // second (14 to 19). Any edit to the text means these must be recounted.
        spanStr.setSpan(agreementSpan, 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(privacySpan, 14, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentTv.setText(spanStr);
        // Without LinkMovementMethod the TextView does not pass taps on to the ClickableSpans.
        contentTv.setMovementMethod(LinkMovementMethod.getInstance());

        disagreeBtn = contentView.findViewById(loadId("cyvera_agreement_not_agree"));
        disagreeBtn.setOnClickListener(this);
        agreeBtn = contentView.findViewById(loadId("cyvera_agreement_agree"));
        agreeBtn.setOnClickListener(this);


    }

    /**
     * An empty action means the first link and "#privacy-line" the second. With the one-URL
     * constructor, the second link adds that fragment to the URL. When userUrl and registerUrl are
     * both non-empty they replace that result: userUrl for the first link, registerUrl for the
     * second.
     */
    private void jumpDetailAgreement(String action) {
        String agreementUrl = this.agreementUrl;
        if (!TextUtils.isEmpty(action)) {
            agreementUrl = agreementUrl + action;
        }
        if (!TextUtils.isEmpty(userUrl) &&!TextUtils.isEmpty(registerUrl)){
            agreementUrl = userUrl;
            if (!TextUtils.isEmpty(action)) {
                agreementUrl =registerUrl;
            }

        }

        new YJAgreementDialog(mContext, agreementUrl).show();
    }

    @Override
    protected ViewGroup.LayoutParams getDefaultLayoutParams() {
        int w;
        int h;
        // The size comes from the host activity's display, not from the dialog's own window.
        WindowManager windowManager = getActivity().getWindowManager();
        w = windowManager.getDefaultDisplay().getWidth();
        h = windowManager.getDefaultDisplay().getHeight();

        // In landscape the width is 90% of the height, e.g. 1920x1080 gives 972 px. In portrait it
        // is 85% of the width, e.g. 1080 gives 918.
        if (w > h) {
            w = (int) (h * 0.9F);
            return new RelativeLayout.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            w = (int) (w * 0.85F);
            return new RelativeLayout.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public void onClick(View view) {
        if (view == disagreeBtn) {
            // This dialog is neither dismissed nor given a stored flag here, so it stays showing
            // under the confirmation.
            new YJAgreementConfirmDialog(mContext).show();

        } else if (view == agreeBtn) {
            // The consent is saved through YJSharePreferences so it lasts beyond this dialog.
            YJSharePreferences.setPrivacyAgreement(mContext, true);
            dismiss();
        }
    }
}
