/*
 * Shows a short Toast, directly when called on the main thread and otherwise by posting it to a
 * main-looper Handler, since a Toast must be made on a Looper thread.
 */
package com.cyvera.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 短提示。Calls from a worker thread are posted to the main thread.
 */
public final class ToastUtils {
    private ToastUtils() {
    }

    public static void toastShow(Context context, int resId) {
        toastShow(context, context.getString(resId));
    }

    public static void toastShow(final Context context, final String msg) {
        // myLooper is null on a plain worker thread, so that case also takes the posting path.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
