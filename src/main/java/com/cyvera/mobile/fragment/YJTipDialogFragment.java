/*
 * Builds a configurable tip dialog with a message, an optional title and footer, and one or two
 * buttons whose labels and click listeners the caller supplies. The setDialogArguments overloads
 * all funnel into the five-argument form, which stores only non-empty texts in the arguments
 * bundle. getContentView reads them back through initArguments and overrides the layout defaults
 * only where a text exists. Listeners and the hide flag live in plain fields and must be set
 * before the view is created, and onStart sizes the window by screen orientation.
 */
package com.cyvera.mobile.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class YJTipDialogFragment extends YJBaseFragment {
    static final String ARGUMENT_TITLE = "YJTipDialogFragment.title";
    static final String ARGUMENT_MESSAGE = "YJTipDialogFragment.msg";
    static final String ARGUMENT_POSITIVE = "YJTipDialogFragment.positiveText";
    static final String ARGUMENT_FOOTER = "YJTipDialogFragment.footerText";
    static final String ARGUMENT_NEGATIVE = "YJTipDialogFragment.negativeText";

    /**
     * These fields are filled by initArguments, and any text missing from the bundle becomes an
     * empty string, which the view code treats as keeping the layout default.
     */
    private String msg,
            title,
            positiveText,
            footerText,
            negativeText;
    private DialogInterface.OnClickListener positiveClickListener;
    private DialogInterface.OnClickListener cancelClickListener;
    /**
     * Unlike the texts, this flag lives only in a field and not in the arguments bundle, and it is
     * read once when the view is built.
     */
    private boolean isHideNegative = false;

    public void setPositiveClickListener(DialogInterface.OnClickListener positiveClickListener) {
        this.positiveClickListener = positiveClickListener;
    }

    public void setCancelClickListener(DialogInterface.OnClickListener cancelClickListener) {
        this.cancelClickListener = cancelClickListener;
    }


    public void hideNegativeButton(boolean isHideNegative) {
        this.isHideNegative = isHideNegative;
    }


    @Override
    protected int getThemeStyle() {
        return loadStyle("cyvera_TipDialog");
    }

    public void setDialogArguments(String msg) {
        // With only a message given, the title, button labels and footer stay unset, so the
        // layout's own title and button texts remain.
        setDialogArguments(msg, null, null);
    }

    public void setDialogArguments(String msg, String positiveText, String negativeText) {
        setDialogArguments(null, msg, positiveText, negativeText);
    }

    public void setDialogArguments(String title, String msg,
                                   String positiveText, String negativeText) {
        setDialogArguments(title, msg, positiveText, negativeText, null);
    }

    public void setDialogArguments(String title, String msg,
                                   String positiveText, String negativeText, String footerText) {
        // Null or empty values are left out of the bundle entirely. For example,
        // setDialogArguments("Saved") yields a bundle that holds only the message key.
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(title)) bundle.putString(ARGUMENT_TITLE, title);
        if (!TextUtils.isEmpty(msg)) bundle.putString(ARGUMENT_MESSAGE, msg);
        if (!TextUtils.isEmpty(positiveText)) bundle.putString(ARGUMENT_POSITIVE, positiveText);
        if (!TextUtils.isEmpty(negativeText)) bundle.putString(ARGUMENT_NEGATIVE, negativeText);
        if (!TextUtils.isEmpty(footerText)) bundle.putString(ARGUMENT_FOOTER, footerText);
        setArguments(bundle);
    }

    private void initArguments() {
        Bundle bundle = getArguments();
        // Without arguments the text fields stay null, and TextUtils.isEmpty treats null like
        // empty, so the checks below still skip them.
        if (bundle != null) {
            title = bundle.getString(ARGUMENT_TITLE, "");
            msg = bundle.getString(ARGUMENT_MESSAGE, "");
            positiveText = bundle.getString(ARGUMENT_POSITIVE, "");
            negativeText = bundle.getString(ARGUMENT_NEGATIVE, "");
            footerText = bundle.getString(ARGUMENT_FOOTER, "");
        }
    }

    @Override
    protected View getContentView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        initArguments();
        View mainView = inflater.inflate(loadLayout(getSDKTheme().tipLayout()), container);
        ((TextView) mainView.findViewById(loadId("gr_tip_dialogfragment_msg"))).setText(msg);
        ((TextView) mainView.findViewById(loadId("gr_tip_dialogfragment_msg"))).setMovementMethod(ScrollingMovementMethod.getInstance());
        Button negativeBtn = (Button) mainView.findViewById(loadId("gr_tip_dialogfragment_cancel_btn"));
        Button confirmBtn = (Button) mainView.findViewById(loadId("gr_tip_dialogfragment_confirm_btn"));
        if (!TextUtils.isEmpty(title))
            ((TextView) mainView.findViewById(loadId("cyvera_tip_tv_title"))).setText(title);
        if (!TextUtils.isEmpty(positiveText)) confirmBtn.setText(positiveText);
        if (!TextUtils.isEmpty(negativeText)) negativeBtn.setText(negativeText);
        TextView tvFooter = mainView.findViewById(loadId("hx_tv_tip_footer"));
        if (!TextUtils.isEmpty(footerText)) {
            tvFooter.setVisibility(View.VISIBLE);
            tvFooter.setText(footerText);
        } else {
            tvFooter.setVisibility(View.GONE);
        }
        // The separator is hidden together with the cancel button, so a lone confirm button has no
        // divider beside it.
        if (isHideNegative) {
            negativeBtn.setVisibility(View.GONE);
            mainView.findViewById(loadId("cyvera_tip_dialogfragment_separator")).setVisibility(View.GONE);
        }
        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pressed button is recorded in the inherited buttonId before dismissing, and
                // the listener receives BUTTON_NEGATIVE as its which argument.
                buttonId = DialogInterface.BUTTON_NEGATIVE;
                dismiss();
                if (cancelClickListener != null)
                    cancelClickListener.onClick(getDialog(), buttonId);
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buttonId = DialogInterface.BUTTON_POSITIVE;
                dismiss();
                if (positiveClickListener != null)
                    positiveClickListener.onClick(getDialog(), buttonId);
            }
        });
        return mainView;
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Width follows orientation: landscape uses 55% of the screen width, portrait uses 80%,
        // and height wraps the content. For example, a 1920x1080 landscape screen gives 1056 px
        // and a 1080x1920 portrait screen gives 864 px.
        if (metrics.widthPixels > metrics.heightPixels) {
            getDialog().getWindow().setLayout((int) (metrics.widthPixels * 0.55), WindowManager.LayoutParams.WRAP_CONTENT);
        } else {
            getDialog().getWindow().setLayout((int) (metrics.widthPixels * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
