/*
 * Title bar built in code: a left and a right button pinned to the edges, with a single-line title
 * centred in the space between them. Each constructor calls init to add these children, and
 * callers then toggle the buttons and set the title through the setters.
 */
package com.cyvera.mobile.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.SingleLineTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvera.common.ResLoader;
import com.cyvera.mobile.utils.Utils;

public class YJTitleBar extends RelativeLayout {
    private Button mLeftBtn;
    private Button mRightBtn;
    private TextView mTextView;

    public YJTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public YJTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public YJTitleBar(Context context) {
        super(context);
        init();
    }

    /**
     * Drawables and the text style are looked up by name through ResLoader, so the matching
     * resources must exist in the package.
     */
    private void init() {
        setBackgroundResource(ResLoader.get(getContext()).drawable("cyvera_bg_main_title_bar"));

        Context context = super.getContext();
        mLeftBtn = new Button(context);
        // Ids let the title container below anchor between the two buttons.
        mLeftBtn.setId(View.generateViewId());
        RelativeLayout.LayoutParams lp = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        // The 10 dp margin is converted to pixels so the gap keeps its size across screen
        // densities.
        lp.setMargins(Utils.dip2px(context, 10.0f), 0, 0, 0);

        addView(mLeftBtn, lp);

        mLeftBtn.setTextSize(16.0f);
        mLeftBtn.setTextColor(Color.WHITE);
        mLeftBtn.setBackgroundResource(ResLoader.get(getContext()).drawable("cyvera_dialog_btn_back"));
        mLeftBtn.setGravity(Gravity.CENTER);

        mRightBtn = new Button(context);
        mRightBtn.setId(View.generateViewId());
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.setMargins(0, 0, Utils.dip2px(context, 10.0f), 0);
        addView(mRightBtn, lp);
        mRightBtn.setTextColor(Color.WHITE);
        mRightBtn.setTextSize(16.0f);
        mRightBtn
                .setBackgroundResource(ResLoader.get(getContext()).drawable("cyvera_dialog_btn_close"));

        // The wrapper fills the gap between the buttons and the title is centred in it rather than
        // in the whole bar, so a long title ends in an ellipsis instead of running under a button.
        RelativeLayout rl = new RelativeLayout(context);
        lp = new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        lp.addRule(RIGHT_OF, mLeftBtn.getId());
        lp.addRule(LEFT_OF, mRightBtn.getId());
        lp.addRule(CENTER_VERTICAL);
        addView(rl, lp);

        mTextView = new TextView(context);
        mTextView.setSingleLine();
        mTextView.setTransformationMethod(SingleLineTransformationMethod
                .getInstance());
        mTextView.setEllipsize(TextUtils.TruncateAt.END);

        mTextView.setTextAppearance(context, ResLoader.get(getContext()).style("cyvera_textview_0"));
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        rl.addView(mTextView, lp);
    }

    public void setLeftButton(boolean visible, String text,
                              OnClickListener listener) {
        setButton(mLeftBtn, visible, text, listener);
    }

    public void setRightButton(boolean visible, String text,
                               OnClickListener listener) {
        setButton(mRightBtn, visible, text, listener);
    }

    /**
     * Hiding uses INVISIBLE, not GONE, so the button keeps its space and the title wrapper does
     * not shift; text and listener are set only when showing, so a hidden button keeps its old
     * ones.
     */
    public static void setButton(Button btn, boolean visible, String text,
                                 OnClickListener listener) {
        if (!visible) {
            btn.setVisibility(View.INVISIBLE);
        } else {
            btn.setVisibility(View.VISIBLE);
            btn.setText(text);
            btn.setOnClickListener(listener);
        }

    }

    /**
     * Setting the text does not change the bar's visibility; the panel helper shows or hides it
     * separately.
     */
    public void setText(String text) {
        mTextView.setText(text);
    }
}
