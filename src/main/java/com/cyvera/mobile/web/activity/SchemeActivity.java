/*
 * Turns a custom-scheme URI from the launching intent into a web address and shows it full screen
 * in a WebView, replacing the page with an error view when the address is empty or the main frame
 * fails to load. onCreate fixes the call order: window setup, view lookup, the onCreated and
 * getDefaultUri hooks, WebView setup, then loading. Every URI part is read through getters over
 * mUri, so mUri must be settled before parseUrl runs. Links tapped in the page never navigate the
 * WebView directly: http and https go through load, and every other scheme goes to gotoUri, which
 * adds the game id to game-scheme URIs and hands them to other activities or apps.
 */
package com.cyvera.mobile.web.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cyvera.common.Log;
import com.cyvera.common.ResLoader;
import com.cyvera.mobile.utils.Utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class SchemeActivity extends WebViewActivity {
    /**
     * Intent extra key under which gotoUri passes the raw query string of the URI it opens, so the
     * receiving activity can read it without parsing the data URI.
     */
    public static final String EXTRA_QUERY_PARAMS = "query_params";
    /**
     * URI this screen was started with, or getDefaultUri's value when the intent has none; every
     * getter below reads it and returns null, or 0 for the port, while it is null.
     */
    private Uri mUri;
    private View closeView;
    private View progressView;
    protected View errorView;
    /**
     * Read from the manifest meta-data before onCreated runs, and appended to the game scheme by
     * gotoUri.
     */
    protected int gameId;
    /**
     * Host from the "target" extra; when non-empty it replaces the URI's host for game-scheme URIs
     * in parseUrl.
     */
    private String domain;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        // Theme and window features are set before super.onCreate and before setupView calls
        // setContentView, since window features must be requested before any content is added.
        setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        super.onCreate(savedInstanceState);
        mUri = getIntent().getData();
        domain = getIntent().getStringExtra("target");
        // Views are looked up before onCreated, so subclasses can already use webView, errorView
        // and the close and progress views in that hook.
        webView = setupView();
        gameId = Utils.getIntFromMetaData(this, "CXWLCNSDK_GAME_ID");
        onCreated(savedInstanceState);
        // The default URI is consulted only after onCreated, so a subclass may compute it from
        // state set up there.
        if (mUri == null) {
            mUri = getDefaultUri();
        }
        // The JavaScript bridge, clients and settings are installed before the first load so the
        // first page already sees them.
        initWebView();
        String url = parseUrl();
        // Covers both a null mUri and a URI with no scheme or host, since parseUrl returns null in
        // both cases.
        if (TextUtils.isEmpty(url)) {
            showErrorWeb("URL ERROR");
        } else {
            load(url);
        }
    }

    private WebView setupView() {
        setContentView(getRes().layout("cyvera_activity_web"));
        WebView webView = (WebView) findViewById(getRes().id("cyvera_webview"));

        // The error view starts hidden and, like the close button, closes the screen when tapped;
        // showErrorWeb is the only code here that reveals it.
        errorView = findViewById(getRes().id("cyvera_error_network_view"));
        errorView.setVisibility(View.GONE);
        View.OnClickListener closeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        };
        errorView.setOnClickListener(closeListener);
        // The close button and progress bar may be absent from the layout, so both are
        // null-checked wherever they are used.
        closeView = findViewById(getRes().id("cyvera_hx_web_close"));
        if (closeView != null) {
            closeView.setOnClickListener(closeListener);
        }
        progressView = findViewById(getRes().id("cyvera_webview_progress"));
        return webView;
    }

    protected void setCloseVisible(boolean visible) {
        if (closeView != null) {
            closeView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    protected View getProgress() {
        return progressView;
    }

    protected String parseUrl() {
        String scheme = getScheme();
        String host = getHost();
        if (scheme == null || host == null) {
            return null;
        }
        String url;
        if (scheme.startsWith(DEFAULT_SCHEME)) {
            scheme = useSSL() ? "https" : "http";
            if (TextUtils.isEmpty(domain)) {
                if (!host.endsWith(".com")) {
                    host = String.format("%s.com", host);
                }
            } else {
                host = domain;
            }
        }
        url = String.format("%s://%s%s%s", scheme, host, getPort() > 0 ? ":" + getPort() : "", getPath());
        if (!TextUtils.isEmpty(getQuery())) {
            url += "?" + getQuery();
        }
        return url;
    }

    protected String buildUrlWithParams(String url, Map<String, Object> params) {
        if (url == null) {
            return null;
        }
        String urlParams = Utils.getUrlParamsByMap(params);
        int pos = url.indexOf("?");
        if (pos > -1) {
            url = url.substring(0, pos);
        }
        return url + "?" + urlParams;
    }

    private void initWebView() {
        if (webView == null) {
            return;
        }
        // Registers this activity under JS_INTERFACE_NAME, so page scripts call the annotated
        // methods here and in WebViewActivity directly.
        webView.addJavascriptInterface(this, JS_INTERFACE_NAME);
        // A transparent background shows whatever lies behind the WebView in the layout until the
        // page draws its own.
        webView.setBackgroundColor(Color.TRANSPARENT);
        setupWebClient();
        setupWebSettings();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only replaces the stored intent; mUri, domain and the loaded page are read in onCreate
        // alone and are not refreshed here.
        setIntent(intent);
    }

    private void setupWebClient() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    gotoUri(url);
                } else {
                    load(url);
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
                // Every certificate error cancels that load; there is no prompt to proceed.
                handler.cancel();
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
                // Only main-frame failures swap the page for the error view; a failed image or
                // script leaves the page shown. This callback exists only from API 23 on.
                if (request.isForMainFrame()) {
                    showErrorWeb(error.getDescription());
                }
                super.onReceivedError(webView, request, error);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The progress view is shown when each page starts and hidden again in
                // onPageFinished.
                if (getProgress() != null) {
                    getProgress().setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                if (getProgress() != null) {
                    getProgress().setVisibility(View.GONE);
                }
            }


        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {

            }

            @Override
            public boolean onJsAlert(WebView webView, String url, String message, final JsResult jsResult) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SchemeActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                builder.setTitle("提示");
                builder.setMessage(message);
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        jsResult.confirm();
                    }
                });
                builder.setCancelable(false);
                builder.create().show();
                return true;
            }
        });
    }

    protected void showErrorWeb(CharSequence desc) {
        // Hides the WebView entirely and nothing here shows it again, so the way out is tapping
        // the error view, which closes the screen. The description is set only when non-empty,
        // otherwise the layout's own text stays.
        errorView.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(desc)) {
            ((TextView) errorView.findViewById(ResLoader.get(this).id("gr_error_desc"))).setText(desc);
        }
    }

    private void setupWebSettings() {
        // Starts from the base JavaScript, cache and storage settings and returns early when there
        // is no WebView.
        WebSettings webSettings = defaultSetting();
        if (webSettings == null) {
            return;
        }
        // Script-opened windows and multiple windows are both disabled, so navigation stays in
        // this single WebView.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);

        webSettings.setSupportMultipleWindows(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Lets media start playing without a tap.
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        webSettings.setDatabaseEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        // File URLs may be loaded, but universal access from file URLs is turned off. Before Jelly
        // Bean the setter is not part of the public API, so it is looked up and called by
        // reflection, and any lookup or call failure is only printed.
        webSettings.setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        } else {
            try {
                Method method = webSettings.getClass().getMethod(
                        "setAllowUniversalAccessFromFileURLs", boolean.class);
                if (method != null) {
                    method.invoke(webSettings, false);
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Subclasses return true to make parseUrl produce https addresses for game-scheme URIs.
     */
    protected boolean useSSL() {
        return false;
    }

    protected final String getScheme() {
        return mUri == null ? null : mUri.getScheme();
    }

    protected final String getHost() {
        return mUri == null ? null : mUri.getHost();
    }

    protected final String getPath() {
        return mUri == null ? null : mUri.getPath();
    }

    /**
     * Uri.getPort gives -1 when the URI has no port, which parseUrl treats the same as 0.
     */
    protected final int getPort() {
        return mUri == null ? 0 : mUri.getPort();
    }

    protected final String getQuery() {
        return mUri == null ? null : mUri.getQuery();
    }

    /**
     * Decoded value of one query parameter, or null when it is absent or there is no URI.
     */
    protected final String getParam(String key) {
        return mUri == null ? null : mUri.getQueryParameter(key);
    }

    /**
     * Hook run after the views and gameId are set, but before the default URI is looked up and
     * before the WebView is configured.
     */
    protected void onCreated(Bundle savedInstanceState) {
    }

    /**
     * Fallback used only when the launching intent carries no data URI; returning null leads to
     * the URL ERROR page.
     */
    protected Uri getDefaultUri() {
        return null;
    }

    @Override
    @JavascriptInterface
    public void gotoUri(String uri) {
        Uri newUri = Uri.parse(uri);
        if (DEFAULT_SCHEME.equals(newUri.getScheme())) {
            String url = String.format("%s://%s%s", newUri.getScheme() + gameId, newUri.getHost(), newUri.getPath());
            if (!TextUtils.isEmpty(newUri.getQuery())) {
                url += "?" + newUri.getQuery();
            }
            newUri = Uri.parse(url);
        }
        Intent intent = new Intent("android.intent.action.VIEW", newUri);
        if (!TextUtils.isEmpty(newUri.getQuery())) {
            intent.putExtra(EXTRA_QUERY_PARAMS, newUri.getQuery());
        }
        // Flags 0 means any resolvable activity counts, including those of other apps.
        if (!getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
            startActivity(intent);
        } else if (uri.startsWith(SCHEME_ALIPAY) || uri.startsWith(SCHEME_WX) || uri.startsWith(SCHEME_QQ)) {
            // The screen closes only when Utils.jumpUri reports success; on failure it stays open
            // and only logs.
            if (!Utils.jumpUri(this, uri, null)) {
                Log.i("SchemeActivity shouldOverrideUrlLoading isLoadedUri is false, close web page");
            } else {
                close();
            }
        } else {
            // No handler at all: a tip is shown and the page stays.
            showTips("跳转路径不存在");
        }
    }
}
