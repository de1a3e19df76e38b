/*
 * Shows a QR code image, received as Base64 text, in a dialog titled 扫码支付. When the close button
 * dismisses the dialog, it reports a cancel to the action listener. The constructor stores the
 * text and records the dialog as the static instance, setupView decodes the text into a bitmap,
 * and onClick handles only the close button.
 */
package com.cyvera.mobile.dialog.pay;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyvera.common.Log;
import com.cyvera.game.sdk.base.ActionCode;
import com.cyvera.game.sdk.net.utils.Base64;

public class YJPayQrcodeDialog extends BasePayDialog implements View.OnClickListener{

    private static final String TAG = "YJPayQrcodeDialog";

    /**
     * Holds the most recently constructed dialog. getInstance returns null until one is built, and
     * the shown code never clears this field.
     */
    private static YJPayQrcodeDialog instance;
    private ImageView ivQrcode, ivClose;

    private String imgDataString;

    public static YJPayQrcodeDialog getInstance(){
        return instance;
    }

    public YJPayQrcodeDialog(Activity context, String imgDataString){
        super(context);
        instance = this;
        this.imgDataString = imgDataString;
    }

    @Override
    protected int getContentLayoutId() {
        return loadLayout("cyvera_pay_frame_qrcode");
    }

    @Override
    protected void setupView(View rootView) {
        ivClose = (ImageView) getCloseButton(rootView, -2);
        if (ivClose != null) ivClose.setOnClickListener(this);

        ivQrcode = (ImageView) rootView.findViewById(loadId("yj_qrcode_image"));
        setTitleText("扫码支付");
        Log.i(TAG, "onCreate");
        if (ivQrcode != null && !TextUtils.isEmpty(imgDataString)) {
            // If the bytes do not form a decodable image, BitmapFactory returns null and the image
            // view ends up empty.
            byte[] bb = Base64.decode(imgDataString);
            Bitmap bitmap= BitmapFactory.decodeByteArray(bb, 0, bb.length);
            ivQrcode.setImageBitmap(bitmap);
        } else {
            Log.i("qrcodeUrl null");
        }
        applyDialogCompat();
    }

    @Override
    protected ViewGroup.LayoutParams getDefaultLayoutParams() {
        return new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View view) {
        if (view == ivClose) {
            // The isShowing check makes a repeated tap after dismissal do nothing, so the cancel
            // action is sent at most once per showing.
            if (this.isShowing()) {
                this.dismiss();
                if (actionListener != null){
                    actionListener.handleAction(ActionCode.ACTION_PAY_CANCEL, this, null);
                }
            }
        }
    }
}
