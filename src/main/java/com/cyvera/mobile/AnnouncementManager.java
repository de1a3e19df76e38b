/*
 * Fetches the announcement for a given type through the connector. When the response has ret 1 and
 * data, it shows the HTML content in a bulletin dialog and then notifies the listener.
 * getAnnouncementManager hands out a shared instance, and init must set the activity, connector
 * and listener before checkAnnouncement runs, because the request and the dialog use them. The
 * type value passes from checkAnnouncement into the request, the listener call and the dialog's
 * confirm handler.
 */
package com.cyvera.mobile;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import com.cyvera.common.ResLoader;
import com.cyvera.game.sdk.base.IConnector;
import com.cyvera.game.sdk.net.RequestCallback;
import com.cyvera.game.sdk.net.model.AnnouncementInfoBean;
import com.cyvera.mobile.dialog.YJBulletinDialog;

/**
 * 请求公告，有公告时弹出公告对话框
 */
public class AnnouncementManager {

    public interface OnCallbackListener{
        void callback(int type);
    }


    private static final int DIALOG_TYPE_LATEST = 0;
    private static final int DIALOG_TYPE_FAIL = 1;

    private static AnnouncementManager sAnnouncementManager;
    private Dialog noticeDialog;
    private Activity mContext = null;
    private OnCallbackListener mListener;
    private IConnector mConnector;
    private AnnouncementInfoBean mBean;
    private boolean interceptFlag;

    public static final int FLAG_BEFORE_LOGIN = 1;
    public static final int FLAG_AFTER_LOGIN = 2;

    /**
     * The instance is created without locking, and every call resets interceptFlag to false.
     */
    public static AnnouncementManager getAnnouncementManager(){
        if(sAnnouncementManager == null){
            sAnnouncementManager = new AnnouncementManager();
        }
        sAnnouncementManager.interceptFlag = false;
        return sAnnouncementManager;
    }

    public AnnouncementManager init(Activity context, IConnector connector, OnCallbackListener listener){
        this.mContext = context;
        this.mListener = listener;
        this.mConnector = connector;
        return this;
    }



    /**
     * 检查公告
     */
    public void checkAnnouncement(final int type){
        // On success the listener gets the requested type right after the dialog is shown, not
        // when it is closed. With a null bean, another ret, or null data, the listener gets
        // DIALOG_TYPE_LATEST (0) instead.
        mConnector.getAnnouncement(new RequestCallback() {
            @Override
            public void onRequestFinished(String tag, Object o) {
                mBean = (AnnouncementInfoBean)o;
                if(mBean != null && mBean.ret == 1 && mBean.data != null){
                    // 弹出公告
                    showNoticeDialog(mBean.data,  type);
                    if(mListener!=null){
                        mListener.callback(type);
                    }
                }else{
                    if(mListener!=null){
                        mListener.callback(DIALOG_TYPE_LATEST);
                    }
                }
            }
        }, type);
    }

    /**
     * 公告通知
     */
    private void showNoticeDialog(AnnouncementInfoBean.AnnouncementData data, final int type) {
        // The layout and view ids are looked up by name through ResLoader, so these resource names
        // must exist in the host app's resources.
        View contentView = LayoutInflater.from(mContext).inflate(ResLoader.get(mContext).layout("cyvera_annouce_content_view"), null);
        WebView webView = (WebView)contentView.findViewById(ResLoader.get(mContext).id("cyvera_webview_test"));
        // The dialog's own background shows behind the page.
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.requestFocus();
        webView.setVerticalScrollBarEnabled(true);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowContentAccess(false);
        webView.getSettings().setJavaScriptEnabled(true);
        // The HTML is loaded with a null base URL, so relative links inside data.content have no
        // page origin to resolve against.
        webView.loadDataWithBaseURL(null, data.content, "text/html", "UTF-8", null);
        YJBulletinDialog dialog = new YJBulletinDialog(mContext, contentView, data.title);
        // Touches outside the dialog do not cancel it, so the confirm button stays the way through
        // it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnConfirmListener(new YJBulletinDialog.OnConfirmListener() {
            @Override
            public void onConfirm(View v) {
                // Only type DIALOG_TYPE_FAIL (1) ends the process on confirm. FLAG_BEFORE_LOGIN
                // also equals 1, so an announcement checked with that flag ends the app when it is
                // confirmed.
                if(type == DIALOG_TYPE_FAIL){
                    try {
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        dialog.show();
    }


}
