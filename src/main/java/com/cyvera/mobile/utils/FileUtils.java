/*
 * Small file helpers: existence checks and deletion by path, the WebView cache and download
 * folders, and the extension a URL points to.
 */
package com.cyvera.mobile.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 文件路径与删除。
 */
public final class FileUtils {
    private FileUtils() {
    }

    public static boolean isExists(String path) {
        return path != null && new File(path).exists();
    }

    public static void delFile(String path) {
        if (path != null) {
            // Removes a single file or an empty directory; the boolean result is discarded.
            new File(path).delete();
        }
    }

    /**
     * Folder for WebView caches: "<cache dir>/webcache".
     */
    public static String getCachePath(Context context) {
        File dir = new File(context.getCacheDir(), "webcache");
        // Creates the folder on every call if it is missing; a mkdirs failure is not reported and
        // the path is returned anyway.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * The app's external Download folder with a trailing "/", the folder DownloadManager saves to
     * with setDestinationInExternalFilesDir(context, DIRECTORY_DOWNLOADS, name).
     */
    public static String getExternalDownloadPath(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // Falls back to the internal files dir plus "Download" when getExternalFilesDir returns
        // null because external storage is unavailable.
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * The extension of the file a url names, with its dot: "http://a/b/game.apk?x=1" gives ".apk";
     * a name without a dot gives "".
     */
    public static String getFileExtension(String url) {
        if (url == null) {
            return "";
        }
        String path = url;
        // The query is cut before the fragment, so the later '#' check sees only the part before
        // '?'. Only the last dot of the last path segment counts: "a/b.tar.gz#top" gives ".gz" and
        // "a.b/c" gives "".
        int cut = path.indexOf('?');
        if (cut > -1) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('#');
        if (cut > -1) {
            path = path.substring(0, cut);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot > -1 ? name.substring(dot) : "";
    }
}
