/*
 * Shows a full-screen dialog that loads one URL, passed in through the fragment arguments, into a
 * WebView under a custom title bar. setUrl must run before the view is built, because
 * getContentView reads the URL back from the arguments. getContentView wires the close button and
 * hands the views to initWebView before calling loadUrl. initWebView installs download, navigation
 * and chrome callbacks that switch between the WebView, an error panel and a progress bar, all
 * found by resource name in the same inflated layout.
 */
package com.cyvera.mobile.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvera.mobile.widget.YJInnerViewOperator;

public class YJRegisterAgreementDialogFragment extends YJBaseFragment {

    private static final String ARGUMENT_URL = "YJRegisterAgreementDialogFragment.url";
    private String url;

    /**
     * Replaces any existing arguments with a bundle holding only the URL, so the value is read
     * back from the arguments when the view is created rather than from the field.
     */
    public void setUrl(String url) {
        Bundle bundle = new Bundle();
        bundle.putString(ARGUMENT_URL, url);
        setArguments(bundle);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected View getContentView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The title feature is requested before the layout is inflated, because window features
        // have to be set before the dialog's content is added.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        url = getArguments().getString(ARGUMENT_URL);
        // The layout resource comes from the SDK theme, so this code serves whichever agreement
        // layout the theme names.
        View mainView = inflater.inflate(loadLayout(getSDKTheme().agreementLayout()), container);
        ProgressBar webLoadProgress = mainView.findViewById(loadId("cyvera_gr_web_load_progress"));
        View gameErrorLayout = mainView.findViewById(loadId("cyvera_gr_game_error_layout"));
        WebView mWebView = mainView.findViewById(loadId("gr_webview_register_agreement"));
        TextView titleLeftButton = mainView.findViewById(loadId("cyvera_gr_title_bar_button_left"));
        TextView txtTitle = (TextView) mainView.findViewById(loadId("cyvera_gr_title_bar_title"));
        titleLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        txtTitle.setText("服务协议");
        mWebView.getSettings().setJavaScriptEnabled(true);
        // The layout behind the WebView shows until the page paints.
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.requestFocus();
        mWebView.setVerticalScrollBarEnabled(true);
        // The callbacks are installed before loadUrl, so progress and errors from the very first
        // page load reach them.
        initWebView(gameErrorLayout, mWebView, webLoadProgress, true);
        mWebView.loadUrl(url);
        return mainView;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initWebView(final View gameError, final WebView mWebView, final ProgressBar webLoadProgress, boolean isCreate) {
        gameError.setVisibility(View.GONE);
        if (mWebView == null) return;
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setVisibility(View.VISIBLE);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // Downloads are not handled inside the WebView; the download URL is handed to the system
        // as an ACTION_VIEW intent started from the WebView's context.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                mWebView.getContext().startActivity(intent);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();//证书校验失败时停止加载
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // On a load error the WebView is hidden and the error panel is shown with the
                // platform's error description, and tapping the panel then calls close().
                gameError.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.GONE);
                TextView errorDescription = gameError.findViewById(loadId("gr_error_desc"));
                errorDescription.setText(description);
                gameError.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        close();
                    }
                });
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onCloseWindow(WebView window) {
                // When a window closes, the shared inner-view operator is initialized with null
                // before the default handling runs.
                YJInnerViewOperator.getInstance().init(null);
                super.onCloseWindow(window);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress from 0 to 99 keeps the bar visible and anything else hides it. For
                // example, 45 shows the bar and 100 hides it.
                if (newProgress >= 0 && newProgress < 100) {
                    webLoadProgress.setVisibility(View.VISIBLE);
                } else {
                    webLoadProgress.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }
        });
    }

    @Override
    protected int getThemeStyle() {
        return android.R.style.Theme_Black_NoTitleBar_Fullscreen;
    }
}
