/*
 * Wipes the contents of the app's internal and external cache, files and databases folders on a
 * new background thread and reports completion through a callback.
 */
package com.cyvera.mobile.utils;

import android.content.Context;

import java.io.File;

/**
 * 清理应用数据：内部与外部缓存、files 与 databases 目录。Shared preferences are kept, so
 * saved accounts and settings survive.
 */
public final class DataCleanManager {
    private DataCleanManager() {
    }

    /**
     * Deletes on a worker thread and then calls listener (on that thread).
     */
    public static void cleanApplicationData(final Context context, final OnCleanCompletedListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The folders themselves remain and only their contents are removed. A null
                // external cache dir, returned when no external storage is available, is skipped
                // by deleteContents.
                deleteContents(context.getCacheDir());
                deleteContents(context.getExternalCacheDir());
                deleteContents(context.getFilesDir());
                deleteContents(new File(context.getApplicationInfo().dataDir, "databases"));
                if (listener != null) {
                    listener.onCompleted();
                }
            }
        }, "YJDataClean").start();
    }

    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Children are emptied first because File.delete fails on a non-empty directory;
            // failed deletes are ignored and the walk goes on.
            if (file.isDirectory()) {
                deleteContents(file);
            }
            file.delete();
        }
    }

    public interface OnCleanCompletedListener {
        void onCompleted();
    }
}
