/*
 * Dialog that shows a name and a QR code image handed in through putArgs, lets the user copy the
 * name to the clipboard, and closes from a title-bar button. putArgs must run before the view is
 * created, because getContentView reads all three values back from the arguments bundle and would
 * fail on a null bundle. Building the view also records the show time for the game id, and onStart
 * sizes the window for page code 31 through the base class.
 */
package com.cyvera.mobile.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvera.common.Log;
import com.cyvera.common.ToastUtils;
import com.cyvera.mobile.utils.Utils;
import com.cyvera.mobile.utils.YJSharePreferences;

public class MHGzhDialogFragment extends YJBaseFragment implements View.OnClickListener {

    private static final String TAG = "YJMsgDialogFragment";

    private String wxGzhName = "";
    private String wxQRCode;
    private int gameId;

    private ImageView mCloseBtn;
    private TextView copyGzh;
    private ImageView gzhImg;
    private TextView gzhName;

    /**
     * Keys shared by putArgs and getContentView; if they differ, the reads return null for the
     * strings and 0 for the game id.
     */
    private static final String GZH_NAME = "cyvera_mh_gzh_name";
    private static final String GZH_QRCODE = "cyvera_mh_gzh_qrcode";
    private static final String GAME_ID = "mh_game_id";

    @Override
    public void onStart() {
        super.onStart();
        resetWindowSize();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Replaces any existing arguments bundle rather than merging into it, so values such as
     * KEY_BUTTON set earlier are dropped.
     */
    public void putArgs(String name, String wxQRCode, int gameId) {
        Bundle bundle = new Bundle();
        bundle.putString(GZH_NAME, name);
        bundle.putString(GZH_QRCODE, wxQRCode);
        bundle.putInt(GAME_ID, gameId);
        setArguments(bundle);
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(loadLayout(getSDKTheme().gzhLayout()), container);
        setTitleText(contentView, loadString("cyvera_mh_title_gzh_text"));

        wxGzhName = getArguments().getString(GZH_NAME);
        wxQRCode = getArguments().getString(GZH_QRCODE);
        gameId = getArguments().getInt(GAME_ID);

        YJSharePreferences.updateLastShowMenuTime(getActivity(), gameId);

        // With no KEY_BUTTON argument the negative type is used, so the right title-bar button
        // becomes the close button and the left one is hidden.
        mCloseBtn = (ImageView) getCloseButton(contentView, getArguments(KEY_BUTTON, DialogInterface.BUTTON_NEGATIVE));
        copyGzh = (TextView) contentView.findViewById(loadId("mh_gzh_copy"));
        gzhImg = (ImageView) contentView.findViewById(loadId("mh_gzh_img"));
        gzhName = (TextView) contentView.findViewById(loadId("mh_gzh_name"));

        copyGzh.setOnClickListener(this);
        mCloseBtn.setOnClickListener(this);
        showLogo(contentView, !isHideLogo());

        Log.i(TAG, "onCreateView");

        gzhName.setText(wxGzhName);
        Utils.downLoadImage(getActivity(), wxQRCode, gzhImg, 0);
        // This and updateWindowGravity do nothing while getDialog() is null.
        setDialogCanceledOnTouchOutside(false);
        updateWindowGravity();
        return contentView;
    }

    @Override
    public void onClick(View view) {
        // Clicks are told apart by view identity; dismiss goes through the base override, so the
        // fragment also leaves the container set and the close listener is called.
        if (view == mCloseBtn) {
            dismiss();
        } else if (view == copyGzh) {
            Utils.copyGzhClipBoard(getActivity(), wxGzhName);
            ToastUtils.toastShow(getActivity(),"已复制公众号至剪切板");
        }
    }

    @Override
    public void close() {
        // This class does not override dismiss, so super.dismiss runs the base cleanup, just like
        // the close button.
        super.dismiss();
    }

    @Override
    public int getPageCode() {
        return 31;
    }

}
