/*
 * Owns the frame layout that hosts inner views: a title bar above a content container that
 * normally holds a single inner view. init inflates the frame once and also attaches an invisible
 * large progress spinner to the window manager, which destroy removes again.
 * replaceFrameInnerContentView swaps the container's child, lets the new view initialise and
 * resume, then reshapes the title bar from the flags and texts that view carries.
 */
package com.cyvera.mobile.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvera.common.Log;
import com.cyvera.common.ResLoader;

public class YJPlatformPanelHelper implements OnClickListener {
    private static final String TAG = "YJPlatformPanelHelper";
    private View mFrameView;
    private TextView tvServiceTel;
    private YJTitleBar mTitleBar;
    private volatile ProgressBar mProgressBar;
    private Context mContext;
    private RelativeLayout mRelativeLayout;
    private volatile WindowManager mWindowManager;

    /**
     * Guarded by mFrameView, so repeated calls keep the first frame and spinner and only the
     * stored context is replaced.
     */
    public void init(Context context) {
        mContext = context;

        if (mFrameView == null) {
            mFrameView = LayoutInflater.from(mContext).inflate(ResLoader.get(mContext).layout("cyvera_frame"), null);
            mTitleBar = (YJTitleBar) mFrameView
                    .findViewById(ResLoader.get(mContext).id("cyvera_gr_titlepanel"));
            mRelativeLayout = (RelativeLayout) mFrameView
                    .findViewById(ResLoader.get(mContext).id("cyvera_gr_content"));
            // The spinner's window neither takes focus nor receives touches, so input still
            // reaches the activity beneath it.
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    PixelFormat.TRANSLUCENT);
            mWindowManager = (WindowManager) mContext
                    .getSystemService(Context.WINDOW_SERVICE);
            mProgressBar = new ProgressBar(mContext, null,
                    android.R.attr.progressBarStyleLarge);
            mProgressBar.setIndeterminate(true);
            mProgressBar.setVisibility(View.INVISIBLE);
            mProgressBar.setIndeterminateDrawable(mProgressBar.getContext()
                    .getResources().getDrawable(ResLoader.get(context).drawable("cyvera_progress_large")));

            mWindowManager.addView(mProgressBar, layoutParams);

            tvServiceTel = (TextView) mFrameView.findViewById(ResLoader.get(mContext)
                    .id("cyvera_gr_frame_service_tel"));
        }

    }

    public void updateAccountName(String accountName){
        if (mFrameView != null) {
            TextView accountNameView = (TextView) mFrameView.findViewById(ResLoader.get(mContext).id("cyvera_tv_center_account_name"));
            accountNameView.setText(accountName);
        }
    }

    /**
     * Returns the child only when the container holds exactly one; zero or several children give
     * null.
     */
    public YJFrameInnerView getCurrentInnerContent() {
        if (1 == mRelativeLayout.getChildCount()) {
            return (YJFrameInnerView) mRelativeLayout.getChildAt(0);
        }
        return null;
    }


    /**
     * Both buttons share the view's single click listener, and the title text is set only while
     * the bar is visible.
     */
    private void changeTitleBar(YJFrameInnerView view) {
        if (!view.isTitleVisible) {
            mTitleBar.setVisibility(View.GONE);
        } else {
            mTitleBar.setVisibility(View.VISIBLE);
            if (!view.isTitleLeftVisible) {
                mTitleBar.setLeftButton(false, null, null);
            } else {
                mTitleBar.setLeftButton(true, view.mTitleLeftBtnText,
                        view.mOnClickListener);
            }
            mTitleBar.setText(view.mTitleText);

            if (!view.isTitleRightVisible) {
                mTitleBar.setRightButton(false, null, null);
            } else {
                mTitleBar.setRightButton(true, view.mTitleRightBtnText,
                        view.mOnClickListener);
            }
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * With an empty container the title bar is hidden; otherwise it follows the current view's
     * flags.
     */
    protected void changeTitleAndBottom() {
        if (mRelativeLayout.getChildCount() <= 0) {
            mTitleBar.setVisibility(View.GONE);
            return;
        }

        YJFrameInnerView view = getCurrentInnerContent();

        if (view != null) {
            changeTitleBar(view);
        }

    }

    /**
     * Order matters: the helper is attached and initView runs before the view's instance view is
     * added, resumeView runs once it is in the layout, and the title bar is updated last from the
     * now current child. lastViewId is -1 when no previous view is known.
     */
    public void replaceFrameInnerContentView(YJFrameInnerView view, boolean resume, int lastViewId) {
        if (getCurrentInnerContent() != null) {
            mRelativeLayout.removeAllViews();
        }
        if (view != null) {
            view.setmHelper(this);
            view.initView();

            mRelativeLayout.addView(view.getInstanceView(),
                    new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT));

            view.resumeView(resume, lastViewId);
            changeTitleAndBottom();
        }

    }

    public View getFrameView() {
        return mFrameView;
    }

    /**
     * Requires a prior init, since mWindowManager and the spinner are only set there.
     */
    public void destroy() {
        mWindowManager.removeView(mProgressBar);
        mProgressBar = null;
    }

    /**
     * Turns the first occurrence of the fixed number text into a tel link with its own colour;
     * null or empty text, or text without the number, leaves the TextView unchanged. The link
     * movement method makes the span respond to taps. Example: in "Call 4000 now" both spans cover
     * offsets 5 to 9.
     */
    protected void getContactInfoText(TextView textView, String finalContent) {
        Log.i("getContactInfoText TextView : " + textView);
        if ((finalContent == null) || (finalContent.length() < 1)) {
            return;
        }

        if (finalContent.indexOf("4000") == -1) return;
        SpannableString contactText = new SpannableString(finalContent);
        int start = finalContent.indexOf("4000");
        URLSpan urlSpan = new URLSpan("tel:4000");
        contactText.setSpan(urlSpan, start, start + "4000".length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        contactText.setSpan(new ForegroundColorSpan(Color.rgb(246, 168, 136)), start, start + "4000".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(contactText);

        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

}
