/*
 * A modal spinner dialog styled by YJThemeFactory's current theme. The constructor inflates and
 * styles the view, sizes it and sets the first message. show and dismiss start and stop the icon
 * animation, and updateView changes the text at any time.
 */
package com.cyvera.mobile.dialog.progress;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvera.common.ResLoader;
import com.cyvera.theme.ITheme;
import com.cyvera.theme.YJThemeFactory;

/**
 * 加载进度框。Layout, icon, background, text colour and size come from the current theme
 * (ITheme.getProgress*); the layout holds an ImageView "cyvera_progress_icon" and a TextView
 * "cyvera_progress_msg". The icon turns with the theme's animation, or spins once a second when
 * the theme gives none.
 */
public class CustProgressDialog extends Dialog {
    private final TextView tvMsg;
    private final ImageView ivIcon;
    private final Animation animation;

    public CustProgressDialog(Context context, int theme, String msg) {
        super(context, theme);
        if (context instanceof Activity) {
            // Only an Activity context becomes the owner, so getOwnerActivity can return it later.
            setOwnerActivity((Activity) context);
        }
        // Outside touches do not close it, but the back key still cancels, since cancelable keeps
        // Dialog's default.
        setCanceledOnTouchOutside(false);
        ITheme sdkTheme = YJThemeFactory.get();
        View view = LayoutInflater.from(context).inflate(sdkTheme.getProgressLayout(), null);
        view.setBackgroundResource(sdkTheme.getProgressBackground());
        ivIcon = (ImageView) view.findViewById(ResLoader.get(context).id("cyvera_progress_icon"));
        ivIcon.setImageResource(sdkTheme.getProgressIcon());
        tvMsg = (TextView) view.findViewById(ResLoader.get(context).id("cyvera_progress_msg"));
        tvMsg.setTextColor(context.getResources().getColor(sdkTheme.getProgressTextColor()));
        if (sdkTheme.getProgressAnim() != 0) {
            animation = AnimationUtils.loadAnimation(context, sdkTheme.getProgressAnim());
        } else {
            // Pivots of 0.5 relative to the view turn the icon about its own centre, one turn per
            // 1000 ms at a constant speed, without end.
            animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(1000);
            animation.setRepeatCount(Animation.INFINITE);
            animation.setInterpolator(new LinearInterpolator());
        }
        // Width then height, each a pixel size or a LayoutParams constant; the array must have at
        // least two entries.
        int[] size = sdkTheme.getProgressSize();
        setContentView(view, new ViewGroup.LayoutParams(size[0], size[1]));
        updateView(msg);
    }

    /**
     * Replaces the text; an empty text hides the text view.
     */
    public void updateView(String msg) {
        tvMsg.setText(msg);
        // null counts as empty too, so updateView(null) hides the text.
        tvMsg.setVisibility(msg == null || msg.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void show() {
        super.show();
        // Started after super.show(), once the icon is in a window, and again on every show.
        ivIcon.startAnimation(animation);
    }

    @Override
    public void dismiss() {
        ivIcon.clearAnimation();
        super.dismiss();
    }
}
