/*
 * Runs an in-app update. checkUpdate asks the IConnector for version info, showUpdate picks a
 * dialog from the info's state, and the positive button configures the YJDownloadManager and
 * starts the download. Download callbacks return through the DownloadProgressListener methods,
 * which either offer an install dialog or install directly. Every result code is delivered to
 * OnCallbackListener on the UI thread. init must run before checkUpdate, because the connector,
 * activity and download manager are set only there.
 */
package com.cyvera.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.cyvera.common.CommonUtils;
import com.cyvera.common.Log;
import com.cyvera.common.ResLoader;
import com.cyvera.game.sdk.base.IConnector;
import com.cyvera.game.sdk.net.RequestCallback;
import com.cyvera.game.sdk.net.model.YJNewAppVersionInfoBean;
import com.cyvera.mobile.utils.FileUtils;

import java.io.File;

/**
 * 版本更新服务类
 * 1 连接服务端查询是否有新版本
 * 2 如果有更新需要获取最新的包下载链接
 * 3 下载新的版本 ,下载过程显示进度条
 * 4 下载完成后自动安装
 * 5 返回更新状态
 */

public class YJVersionUpdateService implements YJDownloadManager.DownloadProgressListener {

    private static final String TAG = "YJVisionUpdate";
    private static YJVersionUpdateService instance;
    private OnCallbackListener mListener;
    private Activity mContext;
    /**
     * Stops overlapping checks. It is set before the request and cleared at the start of the
     * request's callback.
     */
    private boolean isDoing = false;
    private IConnector mConnector;
    private YJDownloadManager mDownloadManager;
    /**
     * Set by showUpdate and read by onCompleted and onPreStart, so those callbacks rely on
     * showUpdate having run first.
     */
    private YJNewAppVersionInfoBean newVersionInfo;

    private YJVersionUpdateService() {
        mContext = null;
    }

    public static YJVersionUpdateService getInstance() {
        if (instance == null) {
            instance = new YJVersionUpdateService();
        }
        return instance;
    }

    /**
     * Each call replaces the activity and listener and builds a new YJDownloadManager. That
     * manager registers its own completion receiver on this activity. Returns this so calls can be
     * chained.
     */
    public YJVersionUpdateService init(
            final Activity context, IConnector connector, OnCallbackListener listener) {
        mContext = context;
        mListener = listener;
        mConnector = connector;
        mDownloadManager = new YJDownloadManager(context, this);
        return this;
    }

    /**
     * 检查更新
     */
    public void checkUpdate() {
        if (isDoing) {
            Log.i(TAG, "checkUpdate is doing");
            return;
        }
        isDoing = true;
        mConnector.checkVersionUpdate(new RequestCallback() {
            @Override
            public void onRequestFinished(String requestFlag, Object response) {
                isDoing = false;
                // A null response reports -1. A response with ret other than 1, or with state 0,
                // reports -202.
                int result = -1;
                if (null != response) {
                    YJNewAppVersionInfoBean versionInfo = (YJNewAppVersionInfoBean) response;
                    if (versionInfo.ret == 1 && versionInfo.getState() != 0) {
                        showUpdate(mContext, versionInfo);
                        return;
                    }
                    result = -202;
                }
                callback(result);
            }
        });
    }

    private void showUpdate(Context context, final YJNewAppVersionInfoBean versionInfo) {
        newVersionInfo = versionInfo;
        DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    // Only states 1 and 2 have a negative button. State 1 reports -202, and state
                    // 2 exits the app.
                    if (versionInfo.getState() != 2) {
                        callback(-202);
                    } else {
                        CommonUtils.exitApp(mContext);
                    }
                }
            }
        };

        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // State 1 notifies on completion and shows no dialog. State 2 uses a visible
                // notification with the dialog. State 3 hides the notification and shows the
                // dialog. Any other state keeps VISIBLE without the dialog.
                int type = YJDownloadManager.VISIBILITY_VISIBLE;
                boolean isShowProgress = true;
                int status = versionInfo.getState();
                switch (status) {
                    case 1:
                        type = YJDownloadManager.VISIBILITY_VISIBLE_NOTIFY_COMPLETED;
                        isShowProgress = false;
                        break;
                    case 2:
                        type = YJDownloadManager.VISIBILITY_VISIBLE;
                        isShowProgress = true;
                        break;
                    case 3:
                        type = YJDownloadManager.VISIBILITY_HIDDEN;
                        isShowProgress = true;
                        break;
                    default:
                        isShowProgress = false;
                }

                String appName = versionInfo.getGame_name();
                if (TextUtils.isEmpty(appName)) {
                    appName = CommonUtils.getAppName(mContext);
                }
                String fileType = FileUtils.getFileExtension(versionInfo.getUrl());
                // The extension from FileUtils is appended directly, with no dot added. For
                // example, name "Game", version "1.2" and extension ".apk" give "Game_1.2.apk".
                String fileName = appName + "_" + versionInfo.getGame_version() + fileType;
                mDownloadManager.setShowProgress(isShowProgress);
                mDownloadManager.setNotificationVisibility(type);
                mDownloadManager.startDownload(versionInfo.getUrl(), fileName);
            }
        };
        String msg = versionInfo.getMessage();
        int updateOk = ResLoader.get(context).string("cyvera_update_now");
        // Passing 0 as the negative id for state 3 means no second button, and cancelable false
        // blocks Back, so only the update button remains.
        if (versionInfo.getState() == 1) {
            int laterTextId = ResLoader.get(context).string("cyvera_update_later_text");
            showDialog(ResLoader.get(context).string("cyvera_update_tip"), msg,
                    updateOk, positiveListener, laterTextId, negativeListener, true);

        } else if (versionInfo.getState() == 3) {
            // 重要,强制更新
            showDialog(ResLoader.get(context).string("cyvera_important_update"), msg,
                    updateOk, positiveListener, 0, null, false);
        } else if (versionInfo.getState() == 2) {
            // 取消则退出应用
            int cancelTextId = ResLoader.get(context).string("cyvera_cancel");
            showDialog(ResLoader.get(context).string("cyvera_update_tip"), msg,
                    updateOk, positiveListener, cancelTextId, negativeListener, true);
        } else {
            // A nonzero state outside 1 to 3 shows no dialog and reports -202.
            callback(-202);
        }
    }

    /**
     * runOnUiThread ensures the listener always runs on the UI thread, whichever thread calls
     * this.
     */
    private void callback(final int result) {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.callback(result);
                }
            }
        });
    }

    @Override
    public void onCompleted(int status, final String path) {
        // For an optional update (state 1), any status other than STATUS_UNSTART gets an install
        // prompt. Otherwise installation starts at once, and STATUS_UNSTART, meaning the user kept
        // an existing file, first reports -204.
        if (newVersionInfo.getState() == 1 && status != YJDownloadManager.STATUS_UNSTART) {
            showInstallDialog(path);
        } else {
            if (status == YJDownloadManager.STATUS_UNSTART) {
                callback(-204);
            }
            installApk(path);
        }
    }

    /**
     * The cancel button has a null listener, so it only closes the dialog.
     */
    private void showInstallDialog(final String path) {
        showDialog(ResLoader.get(mContext).string("cyvera_download_complete_text"),
                ResLoader.get(mContext).getString("cyvera_install_msg_text"),
                ResLoader.get(mContext).string("cyvera_install_now_text"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        installApk(path);
                    }
                }, ResLoader.get(mContext).string("cyvera_cancel"), null, true
        );
    }

    private void showDialog(int titleId, String msg, int positive, DialogInterface.OnClickListener positiveListener,
                            int negative, DialogInterface.OnClickListener negativeListener, boolean cancelable) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        dialogBuilder.setTitle(titleId);
        dialogBuilder.setMessage(msg);
        dialogBuilder.setPositiveButton(positive, positiveListener);
        // A negative id of 0 leaves out the button, because resource ids are positive.
        if (negative > 0) {
            dialogBuilder.setNegativeButton(negative, negativeListener);
        }
        dialogBuilder.setCancelable(cancelable);
        AlertDialog dialog = dialogBuilder.show();
        // Touches outside never dismiss the dialog. Back still does when cancelable is true.
        dialog.setCanceledOnTouchOutside(false);
    }

    private void installApk(final String path) {
        CommonUtils.install(new File(path), mContext);
    }

    /**
     * Runs before each download is queued. It reports -205 for optional updates and -204 for the
     * other states.
     */
    @Override
    public void onPreStart() {
        if (newVersionInfo.getState() == 1) {
            callback(-205);
        } else {
            callback(-204);
        }
    }

    /**
     * Percent updates are ignored here; YJDownloadManager's own dialog shows progress when
     * enabled.
     */
    @Override
    public void onProgressUpdate(int percent) {

    }

    /**
     * Results come from this class: -1 for no response, -202 for no update or a declined one, -204
     * for a started mandatory download or reuse of an existing file, and -205 for a started
     * optional download.
     */
    public interface OnCallbackListener {
        void callback(int result);
    }
}
