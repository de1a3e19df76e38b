/*
 * Bottom-anchored dialog that loads a given URL into a WebView and offers a close button. The
 * overrides supply the layout name, find and wire the views, and size the window by screen
 * orientation.
 */
package com.cyvera.mobile.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyvera.common.CommonWebView;
import com.cyvera.common.Log;

public class CYVERARedbagDialog extends YJBaseDialog implements View.OnClickListener {
    
    private static final String TAG = "CYVERARedbagDialog";
    private String url;
    private WebView webView;
    private ImageView btnClose;
    private View webviewLayout;
    
    public CYVERARedbagDialog(Context context, String url) {
        super(context);
        this.url = url;
    }
    
    @Override
    protected int getContentLayoutId() {
        return loadLayout("cyvera_view_redbag_dialog");
    }
    
    @Override
    protected void setupView(View contentView) {
        // The layout must contain both ids, because the lookups are used without a null check.
        btnClose = (ImageView) contentView.findViewById(loadId("cyvera_hx_web_close"));
        btnClose.setOnClickListener(this);
        webView = (WebView) contentView.findViewById(loadId("cyvera_webview"));
        // A transparent WebView lets areas the page leaves unpainted show what lies beneath it.
        webView.setBackgroundColor(Color.TRANSPARENT);
        CommonWebView cwv = new CommonWebView(webView);
        cwv.loadUrl(url);
        Log.i(TAG, "onCreate");
        // Pins the dialog window to the bottom edge of the screen.
        getWindow().setGravity(Gravity.BOTTOM);
    }
    
    @Override
    public void onClick(View v) {
        if (v == btnClose) {
            dismiss();
        }
    }
    
    @Override
    public boolean isFullScreen() {
        return false;
    }
    
    @Override
    protected ViewGroup.LayoutParams getDefaultLayoutParams() {
        WindowManager windowManager = getActivity().getWindowManager();
        int widthScreen = windowManager.getDefaultDisplay().getWidth();
        int heightScreen = windowManager.getDefaultDisplay().getHeight();
        RelativeLayout.LayoutParams layoutParams = null;
        // In landscape the width is 90% of the screen height, so 2400 x 1080 gives 972 px. In
        // portrait it takes the full screen width. Height always wraps the content.
        if (widthScreen > heightScreen) {
            layoutParams = new RelativeLayout.LayoutParams((int) (heightScreen * 0.9F), RelativeLayout.LayoutParams.WRAP_CONTENT);
        } else {
            layoutParams = new RelativeLayout.LayoutParams(widthScreen, RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        
        return layoutParams;
    }
    
}
