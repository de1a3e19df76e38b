/*
 * Static logger that forwards to android.util.Log.println, with either the fixed TAG or the
 * caller's tag, and drops any message whose priority is below one shared level.
 */
package com.cyvera.common;

/**
 * SDK 日志，按 android.util.Log 的优先级过滤（2=VERBOSE ... 6=ERROR）。
 */
public final class Log {
    private static final String TAG = "CyveraSDK";
    /**
     * Starts at VERBOSE, so every message prints until setLevel raises it; the one value applies
     * to all callers.
     */
    private static int level = android.util.Log.VERBOSE;

    private Log() {
    }

    /**
     * Messages below this priority are dropped, e.g. 5 keeps only warnings and errors.
     */
    public static void setLevel(int priority) {
        level = priority;
    }

    public static void d(String msg) {
        print(android.util.Log.DEBUG, TAG, msg);
    }

    public static void d(String tag, String msg) {
        print(android.util.Log.DEBUG, tag, msg);
    }

    public static void d(String tag, String format, Object... args) {
        // The message is formatted before print checks the level, so a dropped message still pays
        // for String.format.
        print(android.util.Log.DEBUG, tag, String.format(format, args));
    }

    public static void i(String msg) {
        print(android.util.Log.INFO, TAG, msg);
    }

    public static void i(String tag, String msg) {
        print(android.util.Log.INFO, tag, msg);
    }

    public static void w(String msg) {
        print(android.util.Log.WARN, TAG, msg);
    }

    public static void e(String msg) {
        print(android.util.Log.ERROR, TAG, msg);
    }

    public static void e(String tag, String msg) {
        print(android.util.Log.ERROR, tag, msg);
    }

    private static void print(int priority, String tag, String msg) {
        if (priority >= level) {
            // String.valueOf turns a null message into "null" rather than passing null to println.
            android.util.Log.println(priority, tag, String.valueOf(msg));
        }
    }
}
