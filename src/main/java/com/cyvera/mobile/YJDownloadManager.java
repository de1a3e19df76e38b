/*
 * Downloads a file through the Android system DownloadManager into the app's external Downloads
 * directory, can show a modal progress dialog, and reports the result to a listener. startDownload
 * first checks for an existing file and asks whether to download again. download then queues the
 * request and registers a ContentObserver. Each change notification reads this download's row and
 * posts the percent and size text to the handler, which updates the dialog and any
 * DownloadProgressListener. A broadcast receiver registered at construction waits for the
 * completion broadcast that matches downloadId. It then unregisters the observer and itself and
 * calls onCompleted with the last status it read and the file path.
 */
package com.cyvera.mobile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvera.common.CommonUtils;
import com.cyvera.common.ResLoader;
import com.cyvera.mobile.utils.FileUtils;

public class YJDownloadManager {

    /**
     * STATUS_UNSTART is the starting downloadState and the status sent when the user declines a
     * redownload. The other two reuse DownloadManager codes, so values read from COLUMN_STATUS
     * compare directly with them.
     */
    public static final int STATUS_UNSTART = 1;
    public static final int STATUS_SUCCESSFUL = DownloadManager.STATUS_SUCCESSFUL;
    public static final int STATUS_FAILED = DownloadManager.STATUS_FAILED;

    /**
     * These alias the DownloadManager.Request visibility constants, so callers can pass them to
     * setNotificationVisibility without using the framework class.
     */
    public static final int VISIBILITY_VISIBLE = DownloadManager.Request.VISIBILITY_VISIBLE;
    public static final int VISIBILITY_VISIBLE_NOTIFY_COMPLETED = DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED;
    public static final int VISIBILITY_HIDDEN = DownloadManager.Request.VISIBILITY_HIDDEN;

    private DownloadManager mDownloadManager;
    /**
     * Holds the id returned by enqueue. It stays zero until the first download, which is how
     * cancelDownload knows there is nothing to remove. The completion receiver matches broadcasts
     * against it.
     */
    private long downloadId;

    /**
     * showProgressDialog sets these views and mDownloadDialog together, and reset clears them
     * together. The handler reads any null among them as "no dialog to update".
     */
    private TextView tvProgress, tvProgressPercent;
    private ProgressBar progressBar;
    private Dialog mDownloadDialog;
    private String apkFileName;
    private DownLoadContentObserver mDownLoadContentObserver;

    private int notificationVisibility = VISIBILITY_VISIBLE_NOTIFY_COMPLETED;
    private ContextWrapper mContext;
    /**
     * Holds the last COLUMN_STATUS read by updateProgress and is the status onCompleted receives.
     * It stays STATUS_UNSTART if no change notification was polled before completion.
     */
    private int downloadState = STATUS_UNSTART;
    private OnDownloadCompletedListener downloadListener = null;
    private boolean isShowProgress = false;

    /**
     * A Handler built without a Looper binds to the thread that constructs this object, so
     * messages are handled on that thread. msg.arg1 carries the percent from 0 to 100, and msg.obj
     * carries the "downloaded/total" size text.
     */
    private final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Progress goes to the listener before the null guard below, so it is reported even
            // when no dialog is shown.
            if (isProgressListener()) {
                ((DownloadProgressListener) downloadListener).onProgressUpdate(msg.arg1);
            }
            if (mDownloadDialog == null || progressBar == null || tvProgressPercent == null || tvProgress == null) {
                return;
            }

            String currentProgress = (String) msg.obj;
            int progress = msg.arg1;
            progressBar.setProgress(progress);
            tvProgressPercent.setText(progress + "%");
            tvProgress.setText(currentProgress);
            // At 100 percent the dialog is dismissed and its views are dropped. Later messages
            // reach only the listener.
            if (progress == 100) {
                reset();
            }
        }
    };

    /**
     * Without a listener the download is still tracked, but no outcome is reported.
     */
    public YJDownloadManager(ContextWrapper context) {
        this(context, null);
    }

    public YJDownloadManager(ContextWrapper context, OnDownloadCompletedListener onDownloadCompletedListener) {
        mContext = context;
        setOnDownloadCompletedListener(onDownloadCompletedListener);
        // init registers the completion receiver at once, so every instance listens from
        // construction until its own download's broadcast arrives.
        init();
    }

    private void init() {
        reset();
        registerReceiver();
    }

    private void reset() {
        if (mDownloadDialog != null) {
            mDownloadDialog.dismiss();
        }

        mDownloadDialog = null;
        progressBar = null;
        tvProgress = null;
        tvProgressPercent = null;
    }


    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);

        // The receiver unregisters itself only when a broadcast carries the current downloadId.
        // Broadcasts for other downloads are ignored.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                    long id = intent.getLongExtra(
                            DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                    if (downloadId == id) {
                        mContext.getContentResolver().unregisterContentObserver(mDownLoadContentObserver);
                        mContext.unregisterReceiver(this);
                        if (downloadListener != null) {
                            // The status is the value updateProgress last stored; it is not read
                            // again here.
                            downloadListener.onCompleted(downloadState, getDownloadPath(apkFileName));
                        }
                    }
                }
            }
        };
        mContext.registerReceiver(receiver, filter);
    }

    /**
     * The path is plain concatenation: no separator is added between the FileUtils prefix and the
     * name.
     */
    private String getDownloadPath(String fileName) {
        return FileUtils.getExternalDownloadPath(mContext) + fileName;
    }

    /**
     * 启动下载
     *
     * @param apkUrl
     * @param apkName
     */
    public void startDownload(final String apkUrl, String apkName) {
        // An empty name falls back to Unix seconds with no extension. For example, 1234567890123
        // ms gives "1234567890".
        if (TextUtils.isEmpty(apkName)) {
            apkName = String.valueOf(System.currentTimeMillis() / 1000);
        }
        apkFileName = apkName;
        // If the file already exists, the user is asked first. "Yes" deletes it and downloads
        // again. "No" reports STATUS_UNSTART with the existing path, so the caller can use the old
        // file.
        if (FileUtils.isExists(getDownloadPath(apkName))) {
            showDialog(ResLoader.get(mContext).string("cyvera_download_update_text"),
                    ResLoader.get(mContext).string("cyvera_redownload_msg_text"),
                    ResLoader.get(mContext).string("cyvera_yes_text"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // This reads the apkFileName field at click time, not the name
                            // captured when the dialog opened.
                            FileUtils.delFile(getDownloadPath(apkFileName));
                            download(apkUrl, apkFileName);
                        }
                    }, ResLoader.get(mContext).string("cyvera_no_text"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (downloadListener != null) {
                                downloadListener.onCompleted(STATUS_UNSTART, getDownloadPath(apkFileName));
                            }
                        }
                    });
            return;
        }
        download(apkUrl, apkName);
    }

    private void download(final String apkUrl, String apkName) {
        // onPreStart fires before any earlier download is cancelled and the new one is queued.
        if (isProgressListener()) {
            ((DownloadProgressListener) downloadListener).onPreStart();
        }
        // Removes this instance's earlier download and its observer, so only one download is
        // tracked at a time.
        cancelDownload();
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
        request.setTitle(apkName);
        request.setDescription("下载完后请点击打开");
        request.setDestinationInExternalFilesDir(mContext, Environment.DIRECTORY_DOWNLOADS, apkName);
        request.setAllowedOverRoaming(false);
        request.setNotificationVisibility(notificationVisibility);

        // The observer dispatches onChange through the handler, so updateProgress runs on the
        // handler's thread.
        mDownLoadContentObserver = new DownLoadContentObserver(handler);
        // 监听下载的change
        mContext.getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"), true, mDownLoadContentObserver);

        mDownloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadId = mDownloadManager.enqueue(request);
        // The dialog appears only after enqueue has set downloadId.
        if (isShowProgress) {
            showProgressDialog();
        }
    }

    private boolean isProgressListener() {
        return downloadListener != null && downloadListener instanceof DownloadProgressListener;
    }

    /**
     * 取消下载
     */
    private void cancelDownload() {
        // Zero means nothing has been queued. If remove throws, the exception is printed, and the
        // observer unregister and the reset are skipped.
        if (downloadId != 0) {
            DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
            try {
                downloadManager.remove(downloadId);
                mContext.getContentResolver().unregisterContentObserver(mDownLoadContentObserver);
                reset();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 显示下载对话框
     */
    private void showProgressDialog() {
        // The dialog is built once and reused until reset clears it.
        if (mDownloadDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            builder.setTitle(ResLoader.get(mContext).string("cyvera_download_update_text"));
            // The dialog cannot be cancelled, so Back does not hide it. It closes through reset,
            // either at 100 percent or when a download is cancelled.
            builder.setCancelable(false);
            View view = LayoutInflater.from(mContext).inflate(ResLoader.get(mContext).layout("cyvera_version_update"), null);
            View title = view.findViewById(ResLoader.get(mContext).id("gr_title"));
            // The layout's own title view is hidden because the builder's title is used instead.
            title.setVisibility(View.GONE);

            progressBar = (ProgressBar) view.findViewById(ResLoader.get(mContext).id("gr_version_update"));
            // A maximum of 100 matches the percent computed in updateProgress.
            progressBar.setMax(100);
            tvProgress = (TextView) view.findViewById(ResLoader.get(mContext).id("gr_progress_tip"));
            tvProgressPercent = (TextView) view.findViewById(ResLoader.get(mContext).id("cyvera_progress_percent"));
            builder.setView(view);
            mDownloadDialog = builder.create();
        }
        mDownloadDialog.show();
    }

    /**
     * This value is read when download builds the request, so it must be set before startDownload.
     * The same applies to setShowProgress.
     */
    public void setNotificationVisibility(int visibility) {
        notificationVisibility = visibility;
    }

    public void setShowProgress(boolean showProgress) {
        isShowProgress = showProgress;
    }

    public void setOnDownloadCompletedListener(OnDownloadCompletedListener listener) {
        downloadListener = listener;
    }

    /**
     * 更新下载進度
     */
    private void updateProgress() {
        // The query is filtered to the single row for downloadId.
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = mDownloadManager.query(query);

        int totalSize = 0;
        int downloadBytes = 0;
        if (cursor != null && cursor.moveToFirst()) {
            int totalSizeColumn = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
            int downloadBytesColumn = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
            // DownloadManager reports the total size as -1 until it is known. The totalSize > 0
            // check below turns that case into 0 percent.
            totalSize = cursor.getInt(totalSizeColumn);
            downloadBytes = cursor.getInt(downloadBytesColumn);
            downloadState = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
        }
        if (cursor != null) {
            cursor.close();
        }
        // Example: 2,500,000 of 10,000,000 bytes gives 0.25 × 100 = 25 after the floor. An unknown
        // or zero total gives 0.
        int progress = totalSize > 0 ? (int) Math.floor((float) downloadBytes / (float) totalSize * 100f) : 0;
        String downloadDesc = CommonUtils.byte2MemorySize(downloadBytes) + "/" + CommonUtils.byte2MemorySize(totalSize);

        // 发送更新进度的Msg
        sendMessage(progress, downloadDesc);
    }

    /**
     * 发送Hanlder消息
     *
     * @param progress
     * @param downloadDesc
     */
    private void sendMessage(int progress, String downloadDesc) {
        Message message = new Message();
        message.obj = downloadDesc;
        message.arg1 = progress;
        handler.sendMessage(message);
    }

    /**
     * Takes resource ids for the title, the message and both button labels. The dialog stays
     * cancelable, so dismissing it with Back calls neither listener.
     */
    private void showDialog(int titleId, int messageId, int positive, DialogInterface.OnClickListener positiveListener,
                            int negative, DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle(titleId);
        builder.setMessage(messageId);
        builder.setNegativeButton(negative, negativeListener);
        builder.setPositiveButton(positive, positiveListener);
        builder.show();
    }

    /**
     * status is STATUS_UNSTART or a COLUMN_STATUS value. path is the expected file location, even
     * when the download did not succeed.
     */
    public interface OnDownloadCompletedListener {
        void onCompleted(int status, String path);
    }

    /**
     * The manager detects these extra hooks with an instanceof check on the registered listener.
     */
    public interface DownloadProgressListener extends OnDownloadCompletedListener {
        void onPreStart();

        void onProgressUpdate(int percent);
    }

    private class DownLoadContentObserver extends ContentObserver {

        public DownLoadContentObserver(Handler handler) {
            super(handler);
        }

        /**
         * selfChange is ignored; every notification triggers a full query of the row.
         */
        @Override
        public void onChange(boolean selfChange) {
            updateProgress();
        }
    }
}
