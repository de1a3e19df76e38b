/*
 * Static helpers over an Android Context or Activity: app version and name, version comparison,
 * assets, battery level, clipboard, APK install, exit and size formatting. Each call stands alone
 * and nothing is cached between calls.
 */
package com.cyvera.common;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * 应用信息、剪贴板、安装与退出等通用方法。
 */
public final class CommonUtils {
    private CommonUtils() {
    }

    /**
     * versionName of the app, or "" when it cannot be read.
     */
    public static String getVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName can be null in the package info, and that also comes back as "".
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Compares dotted versions part by part as numbers: "1.10" > "1.9", "1.0" == "1". A part
     * that is not a number counts as 0. Returns a negative number, 0 or a positive number.
     */
    public static int compareVersion(String v1, String v2) {
        // A null version has no parts, so compareVersion(null, "0.0") is 0 and null sorts below
        // "1".
        String[] a = v1 == null ? new String[0] : v1.trim().split("\\.");
        String[] b = v2 == null ? new String[0] : v2.trim().split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // Missing trailing parts count as 0: "1.2.3" against "1.2" reaches i=2 with 3 against
            // 0 and returns 1. A part like "2-beta" fails to parse and is read as 0.
            int x = i < a.length ? StringUtils.string2Num(a[i], 0) : 0;
            int y = i < b.length ? StringUtils.string2Num(b[i], 0) : 0;
            if (x != y) {
                // Only -1, 0 or 1 comes back, never the distance between the parts.
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * Opens an asset, or gives null when it does not exist.
     */
    public static InputStream getAssetsInputStream(Context context, String name) {
        try {
            // The caller owns and must close the returned stream.
            return context.getAssets().open(name);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Closes every activity of the task and ends the process.
     */
    public static void exitApp(Activity activity) {
        activity.finishAffinity();
        // killProcess ends this process at once, so code after exitApp in the caller does not run.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Battery level in percent, e.g. "85", or "" when the system gives no battery state.
     */
    public static String getBattery(Context context) {
        // A null receiver registers nothing and just returns the last sticky
        // ACTION_BATTERY_CHANGED intent, or null when there is none.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return "";
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        if (level < 0 || scale <= 0) {
            return "";
        }
        // Integer division: level 170 on scale 200 gives 17000 / 200 = 85.
        return String.valueOf(level * 100 / scale);
    }

    public static String getAppName(Context context) {
        // loadLabel falls back to the package name when the app has no label, so the result is
        // never empty for an installed app.
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static int getTargetSdkVersion(Context context) {
        return context.getApplicationInfo().targetSdkVersion;
    }

    public static void copy2Clipboard(Context context, String label, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText(label, text));
    }

    /**
     * Opens the system installer for apk. From Android 7 the file is shared through the
     * FileProvider with authority "<package>.fileprovider" that the manifest declares.
     */
    public static void install(File apk, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * Human-readable size: 512 gives "512B", 1536 gives "1.50KB", 5242880 gives "5.00MB".
     */
    public static String byte2MemorySize(long size) {
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            // Locale.US keeps a dot as decimal separator on every device. Bounds are strict: 1024
            // gives "1.00KB" and 1048576 gives "1.00MB".
            return String.format(Locale.US, "%.2fKB", size / 1024.0);
        } else if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", size / (1024.0 * 1024));
        }
        return String.format(Locale.US, "%.2fGB", size / (1024.0 * 1024 * 1024));
    }
}
