/*
 * Shows a WeChat official-account name and QR code image, with a button that copies the name.
 * putWxArgs stores the name, QR code and game id in the fragment arguments; refreshView reads them
 * back once the views exist, records the show time for that game id, sets the name and downloads
 * the image. Tapping copy puts the stored name on the clipboard and shows a toast.
 */
package com.cyvera.mobile.floatView.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvera.common.ToastUtils;
import com.cyvera.mobile.utils.Utils;
import com.cyvera.mobile.utils.YJSharePreferences;

public class WechatMenuPage extends BaseMenuChildPage {

    private TextView copyGzh;
    private ImageView gzhImg;
    private TextView gzhName;

    /**
     * Argument keys shared by putWxArgs and refreshView.
     */
    private static final String GZH_NAME = "cyvera_mh_gzh_name";
    private static final String GZH_QRCODE = "cyvera_mh_gzh_qrcode";
    private static final String GAME_ID = "mh_game_id";

    /**
     * Starts empty, so the copy button does nothing until refreshView has read the arguments.
     */
    private String wxGzhName = "";
    private String wxQRCode;
    private int gameId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Replaces the whole argument bundle on each call, so only the latest values are kept.
     */
    public void putWxArgs(String gzhName, String qrcode, int gameId) {
        Bundle args = new Bundle();
        args.putString(GZH_NAME, gzhName);
        args.putString(GZH_QRCODE, qrcode);
        args.putInt(GAME_ID, gameId);
        setArguments(args);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        View view = inflater.inflate(loadLayout(getSDKTheme().getPersonCenterWechatLayout()), container, false);
        this.copyGzh = (TextView) view.findViewById(loadId("mh_gzh_copy"));
        this.gzhImg = (ImageView) view.findViewById(loadId("mh_gzh_img"));
        this.gzhName = (TextView) view.findViewById(loadId("mh_gzh_name"));

        copyGzh.setOnClickListener(this);
        // Refreshing after the lookups shows arguments that were set before the view was created.
        refreshView();
        return view;
    }

    @Override
    public void refreshView() {
        super.refreshView();
        Bundle argument = getArguments();
        // Returns when no arguments exist yet or before onCreateContentView has found the views.
        if (argument == null || gzhName == null || gzhImg == null) {
            return;
        }
        wxGzhName = argument.getString(GZH_NAME);
        wxQRCode = argument.getString(GZH_QRCODE);
        // getInt yields 0 when the key is absent.
        gameId = argument.getInt(GAME_ID);
        YJSharePreferences.updateLastShowMenuTime(getCurrentActivity(), gameId);
        gzhName.setText(wxGzhName);
        Utils.downLoadImage(getCurrentActivity(), wxQRCode, gzhImg, 0);
    }

    @Override
    public void onClick(View v) {
        if (v == copyGzh) {
            // A null or empty name copies nothing and shows no toast.
            if (TextUtils.isEmpty(wxGzhName)) {
                return;
            }
            Utils.copyGzhClipBoard(v.getContext(), wxGzhName);
            ToastUtils.toastShow(v.getContext(), "已复制公众号至剪切板");
        }
    }
}
