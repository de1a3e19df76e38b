/*
 * Lets pages open a file picker. onShowFileChooser stores the page's callback and starts the
 * picker from the activity, and the activity's onActivityResult must be forwarded here to deliver
 * the picked files. At most one callback is pending at a time, and it is cleared once answered, so
 * no result is delivered twice.
 */
package com.cyvera.mobile.web.wk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.cyvera.common.Log;

/**
 * 支持网页选择文件（如客服页上传图片）的 WebChromeClient。选择界面由 activity 打开，
 * 其结果须经 onActivityResult 交回。
 */
public class WebFileChooserClient extends WebChromeClient {
    private static final String TAG = "WebFileChooserClient";
    /** 选择文件的请求码 */
    public static final int REQUEST_CODE_FILE_CHOOSER = 2;

    protected Activity activity;
    protected WebView webView;
    /**
     * Pending page callback; null whenever no chooser is open.
     */
    private ValueCallback<Uri[]> filePathCallback;

    public WebFileChooserClient(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
        // A chooser still open gets an empty answer before the new one replaces it.
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
        }
        filePathCallback = callback;
        try {
            activity.startActivityForResult(params.createIntent(), REQUEST_CODE_FILE_CHOOSER);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "no activity to choose a file: " + e.getMessage());
            filePathCallback = null;
            // Returning false means the callback will not be invoked, so it is dropped here.
            return false;
        }
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_FILE_CHOOSER || filePathCallback == null) {
            return;
        }
        // parseResult yields null for a cancelled or failed pick, which the page receives as no
        // file.
        filePathCallback.onReceiveValue(FileChooserParams.parseResult(resultCode, data));
        filePathCallback = null;
    }
}
