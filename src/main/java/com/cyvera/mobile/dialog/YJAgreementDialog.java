/*
 * Full-screen dialog that loads an agreement URL into a WebView and closes only through its close
 * image. It blocks cancel, reports itself as full-screen and asks for a window that fills its
 * parent.
 */
package com.cyvera.mobile.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyvera.common.CommonWebView;

/**
 * @类功能说明： 协议dialog
 */
public class YJAgreementDialog extends YJBaseDialog implements View.OnClickListener {
    
    private WebView webView;
    private String agreementUrl;
    private ImageView imageView;
    
    public YJAgreementDialog(Context context, String url) {
        super(context);
        this.agreementUrl = url;
    }
    
    @Override
    protected int getContentLayoutId() {
        return loadLayout("cyvera_agreement_2_layout");
    }
    
    @Override
    protected void setupView(View contentView) {
        // Back presses and outside touches are ignored, so the close image is the only way out.
        setCancelable(false);
        webView = (WebView) contentView.findViewById(loadId("cyvera_agreement_wb"));
        imageView = (ImageView) contentView.findViewById(loadId("cyvera_agreement_close"));
        imageView.setOnClickListener(this);
        // CommonWebView wraps the WebView found above and starts loading the URL given to the
        // constructor.
        CommonWebView cwv = new CommonWebView(webView);
        cwv.loadUrl(agreementUrl);
    }
    
    @Override
    public boolean isFullScreen() {
        return true;
    }
    
    @Override
    protected ViewGroup.LayoutParams getDefaultLayoutParams() {
        WindowManager windowManager = getActivity().getWindowManager();
        int widthScreen = windowManager.getDefaultDisplay().getWidth();
        int heightScreen = windowManager.getDefaultDisplay().getHeight();
        RelativeLayout.LayoutParams layoutParams = null;
        // Both orientations get MATCH_PARENT in each dimension, so the window fills its parent
        // either way.
        if (widthScreen > heightScreen) {
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            
        } else {
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        }
        
        return layoutParams;
    }
    
    @Override
    public void onClick(View v) {
        if (v == imageView) {
            dismiss();
        }
    }
    
}
