/*
 * Static helpers read the screen size from the display metrics, test a vendor notch feature flag,
 * draw a dialog's decor view into a bitmap, put a bitmap into the gallery, and read system
 * properties by reflection. snapShotDialog and saveBitmap are meant to be chained: when the window
 * is not laid out yet, the first gives null and the second then does nothing. No method keeps
 * state.
 */
package com.cyvera.mobile.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.view.View;

import com.cyvera.common.Log;

/**
 * 屏幕尺寸、刘海屏判断与对话框截图。
 */
public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * OPPO phones with a notch declare this system feature.
     */
    public static boolean hasNotchInScreenAtOppo(Context context) {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * Draws the dialog's window into a bitmap, or gives null while the window has no size yet.
     */
    public static Bitmap snapShotDialog(Context context, Dialog dialog) {
        View view = dialog.getWindow().getDecorView();
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        // ARGB_8888 takes four bytes per pixel, so a 1080 x 1920 window needs 1080 * 1920 * 4 =
        // 8,294,400 bytes, about 8.3 MB.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // The decor view is drawn on the caller's thread straight into the bitmap's canvas; the
        // non-zero size checked above shows it has already been measured.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Adds the bitmap to the system gallery (相册); null is ignored.
     */
    public static void saveBitmap(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        // The millisecond time keeps the titles of successive saves apart; the same text is used
        // as both title and description.
        String title = "account_" + System.currentTimeMillis();
        // insertImage gives the new content URI as text, or null when the insert fails, and that
        // failure is only logged.
        if (MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, title, title) == null) {
            Log.w("saveBitmap failed");
        }
    }

    /**
     * Reads android.os.SystemProperties, which apps can only reach through reflection.
     */
    public static class SystemProperties {
        /**
         * The property value, or "" when it is unset or cannot be read.
         */
        public static String get(String key) {
            try {
                Class<?> cls = Class.forName("android.os.SystemProperties");
                // Calls the static get(String, String) with "" as the default, so an unset key
                // also gives ""; any failure in the reflective lookup or call falls to the catch.
                return (String) cls.getMethod("get", String.class, String.class).invoke(null, key, "");
            } catch (Exception e) {
                return "";
            }
        }
    }
}
