/*
 * Builds the screen shared by the H5 activities: a layout looked up by name, a web view from
 * WKFactory added full-screen into its frame, an optional thin loading bar, and a background view
 * that also serves as a tap-to-login target. Resources are resolved by name at runtime through
 * getIdentifier, so the layout, ids and drawables must exist in the app package under those names.
 * isLoadBackgroundUrl chooses between two startup modes, and subclasses use showViewBackground and
 * getWebview to switch between them as login state changes.
 */
package com.cyvera.mobile.web.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.cyvera.common.CommonUtils;
import com.cyvera.game.sdk.YJAPI;
import com.cyvera.mobile.utils.ScreenUtils;
import com.cyvera.mobile.web.wk.IWebView;
import com.cyvera.mobile.web.wk.WKFactory;

class H5BaseActivity extends WebActivity {

    private static final String TAG = "H5BaseActivity";
    private static boolean TBSX5_INIT = false;

    private FrameLayout mFrame;

    /**
     * 默认frameLayout
     */
    private String defaultFrameLayout = "cyvera_progress";

    /**
     * 加载效果
     */
    protected View background;
    private ProgressBar progressBar = null;

    /**
     * web view
     */
    private IWebView mWebview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The layout named by frameLayout() is resolved at runtime; a subclass can override
        // frameLayout to inflate a different layout, and isDefaultFrameLayout reports whether it
        // did.
        mFrame = (FrameLayout) LayoutInflater.from(this).inflate(
                getResources().getIdentifier(frameLayout(), "layout", getPackageName()),
                null
        );
        setContentView(mFrame);
        progressBar = (ProgressBar) findViewById(getResources().getIdentifier("gr_h5_reg_req_code_gif_view", "id", getPackageName()));
        background = findViewById(getResources().getIdentifier("background", "id", getPackageName()));
        // Created after setContentView so the findViewById calls above can find their views, and
        // before setLoadingStyle and addTo, which both use mWebview.
        mWebview = WKFactory.createWebView(this);
        setLoadingStyle();
        mWebview.addTo(mFrame, calculatedWebViewSize());
        mWebview.noScroll();
        initBackground();
    }

    private void initBackground(){
        // When targetSdkVersion is exactly Android O (26), the WebView is shown over a grey
        // background; for any other target the background image covers the screen and the WebView
        // stays hidden until login.
        if (isLoadBackgroundUrl()){
            background.setBackgroundColor(Color.rgb(128,128,128));
            mWebview.getWebView().setVisibility(View.VISIBLE);
        }else {
            background.setVisibility(View.VISIBLE);
            background.setBackground(getDrawable("yj_default_background"));
            mWebview.getWebView().setVisibility(View.GONE);
        }
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the background starts login again, so the user can retry after a failed
                // or cancelled attempt.
                YJAPI.getInstance().login(H5BaseActivity.this);
            }
        });
    }

    protected boolean isDefaultFrameLayout() {
        return frameLayout().equals(defaultFrameLayout);
    }

    protected boolean isLoadBackgroundUrl(){
        return CommonUtils.getTargetSdkVersion(this) == Build.VERSION_CODES.O;
    }

    protected void showViewBackground(boolean isShow){
        if (background == null) {
            return;
        }
        if (isShow){
            background.setVisibility(View.VISIBLE);
            background.setBackground(getDrawable("yj_default_background"));
        }else {
            background.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Cookies are synced before the superclass tears down, while the web view still exists.
        getWebview().syncCookie();
        super.onDestroy();
    }

    @Override
    public ViewGroup getFrame() {
        return mFrame;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public View getBackground() {
        return background;
    }

    protected final IWebView getWebview() {
        return mWebview;
    }

    protected void setLoadingStyle() {
        Drawable d = getDrawable("webview_loadingbar");
        if (d != null) {
            // A full-width horizontal bar, 3 pixels tall, is given the loading drawable and handed
            // to the web view to show load progress.
            ProgressBar bar = new ProgressBar(this, null,
                    android.R.attr.progressBarStyleHorizontal);
            bar.setLayoutParams(
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            3));
            bar.setProgressDrawable(d);
            mWebview.addProgressBar(bar);
        }
    }

    public final int getRes(String name, String type) {
        // getIdentifier returns 0 when no resource has this name and type.
        return getResources().getIdentifier(name, type, getPackageName());
    }

    public final Drawable getDrawable(String name) {
        return getResources().getDrawable(getRes(name, "drawable"));
    }

    private FrameLayout.LayoutParams calculatedWebViewSize() {
        FrameLayout.LayoutParams webviewparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Only in portrait (width not greater than height) on devices where ScreenUtils reports a
        // notch is a top margin read from a system property, so the page starts below the cutout.
        if (ScreenUtils.hasNotchInScreenAtOppo(this)) {
            WindowManager windowManager = this.getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            if (display.getWidth() <= display.getHeight()) {
                String s = ScreenUtils.SystemProperties.get("ro.oppo.screen.heteromorphism");
                String[] dimset = s.split(":");
                try {
                    // Takes the second comma field of the second colon field; for example, a value
                    // of "a:b,120:c" gives "120" and a 120-pixel top margin. A malformed value
                    // throws inside the try and leaves the margin at 0.
                    String point = dimset[1].split(",")[1];
                    webviewparams.topMargin = Integer.parseInt(point);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return webviewparams;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Forwarded to the web view after the superclass has handled the result.
        mWebview.onActivityResult(requestCode, resultCode, intent);
    }

    protected String frameLayout() {
        return "cyvera_progress";
    }
}
