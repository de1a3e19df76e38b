/*
 * Shows an official-account name with its QR code image, and copies the name to the clipboard when
 * the copy control is tapped. putWxArgs stores the values in the arguments bundle, getContentView
 * reads the name and QR code from it, and onClick copies the name kept in wxGzhName.
 */
package com.cyvera.mobile.fragment.personalcenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvera.common.ToastUtils;
import com.cyvera.mobile.fragment.YJBaseFragment;
import com.cyvera.mobile.utils.Utils;

public class ChildWechatFragment extends YJBaseFragment implements View.OnClickListener {

    private static final String GZH_NAME = "cyvera_mh_gzh_name";
    private static final String GZH_QRCODE = "cyvera_mh_gzh_qrcode";
    private static final String GAME_ID = "mh_game_id";


    private TextView gzhName, copyGzh;
    private ImageView gzhImg;

    private String wxQRCode;
    /**
     * Starts as an empty string, which is what gets copied if no arguments were set.
     */
    private String wxGzhName = "";
    private int gameId;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Must be called before the view is created, because the view reads these values only once
     * from the arguments.
     */
    public void putWxArgs(String gzhName, String gzhQRCode, int gameId) {
        Bundle bundle = new Bundle();
        bundle.putString(GZH_NAME, gzhName);
        bundle.putString(GZH_QRCODE, gzhQRCode);
        bundle.putInt(GAME_ID, gameId);
        setArguments(bundle);
    }

    @Override
    protected View getContentView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with attachToRoot false, so the view is returned unattached to
        // the container.
        View view = inflater.inflate(loadLayout(getSDKTheme().getPersonCenterWechatLayout()), container, false);

        copyGzh = (TextView) view.findViewById(loadId("mh_gzh_copy"));
        gzhImg = (ImageView) view.findViewById(loadId("mh_gzh_img"));
        gzhName = (TextView) view.findViewById(loadId("mh_gzh_name"));

        if (getArguments() != null) {
            wxGzhName = getArguments().getString(GZH_NAME);
            wxQRCode = getArguments().getString(GZH_QRCODE);
            gzhName.setText(wxGzhName);
            // The QR code is fetched from the stored address into gzhImg through
            // Utils.downLoadImage.
            Utils.downLoadImage(getActivity(), wxQRCode, gzhImg, 0);
        }

        copyGzh.setOnClickListener(this);
        return view;
    }


    @Override
    public void onClick(View view) {
        if (view == copyGzh) {
            Utils.copyGzhClipBoard(getActivity(), wxGzhName);
            ToastUtils.toastShow(getActivity(), "已复制公众号至剪切板");
        }
    }
}
