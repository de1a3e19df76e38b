/*
 * Base for payment dialogs: it turns a chosen payment method into an action for the dialog's
 * actionListener and can show a small message popup over the dialog. Subclasses call one of the
 * doPay overloads, which both lead into payment. One overload passes screen multiples and the
 * other fixed pixel sizes, with the unused pair set to zero. The same zero-means-unused convention
 * drives the showPayInterceptDialog overloads, where positive multiples take precedence. The int
 * constants identify payment methods and are shared with subclasses in this package.
 */
package com.cyvera.mobile.dialog.pay;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvera.common.ResLoader;
import com.cyvera.mobile.dialog.YJBaseDialog;

public abstract class BasePayDialog extends YJBaseDialog {

	/**
	 * Package-private payment-method codes. Subclasses keep one of them as the selected method and
	 * branch on it.
	 */
	static final int WECHAT = 0;
	static final int ALIPAY = 1;
	static final int BALANCE = 2;
	static final int PLATFORM_COIN = 3;
	static final int QRCode = 4;

    public BasePayDialog(@NonNull Context context) {
        // Without a theme argument, the dialog uses a style resolved by name through ResLoader.
        super(context, ResLoader.get(context).style("cyvera_PayDialog_vivo"));
    }

    public BasePayDialog(@NonNull Context context, int themeId) {
        super(context, themeId);
    }

    protected BasePayDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    /**
     * Sizes are given as fractions here, so the fixed width and height are passed as 0.
     */
    protected boolean doPay(int requestCodeType, String paymentDesc, String serverId, int payCount, String orderid, float widthMultiple, float heightMultiple){
        return payment(requestCodeType, paymentDesc, serverId, payCount, orderid, widthMultiple, heightMultiple, 0, 0);
    }

    protected boolean doPay(int requestCodeType, String paymentDesc, String serverId, int payCount, String orderid, int width, int height) {
        return payment(requestCodeType, paymentDesc, serverId, payCount, orderid, 0, 0, width, height);
    }

    /**
     * Builds a Bundle keyed by the ActionCode.Argument names, converting payCount to a string, and
     * hands it with requestCodeType to actionListener. Returns true once the action has been
     * handed off. Returns false when no listener is set, and then nothing is sent.
     */
    private boolean payment(int requestCodeType, String paymentDesc, String serverId, int payCount, String orderid, float widthMultiple, float heightMultiple, int width, int height) {

        if(actionListener != null) {
            Bundle bundle = new Bundle();
            bundle.putString("ActionCode.Argument.serverId", serverId);
            bundle.putString("ActionCode.Argument.payCount", String.valueOf(payCount));
            bundle.putString("ActionCode.Argument.order", orderid);
            actionListener.handleAction(requestCodeType, this, bundle);

            return true;
        }

        return false;
    }

    protected void showPayInterceptDialog(Activity activity, String message, float widthMultiple, float heightMultiple) {
        showPayInterceptDialog(activity, message, widthMultiple, heightMultiple, 0, 0);
    }
    protected void showPayInterceptDialog(Activity activity, String message, int width, int height) {
        showPayInterceptDialog(activity, message, 0, 0, width, height);
    }

    protected void showPayInterceptDialog(Activity activity, String message, float widthMultiple, float heightMultiple, int width, int height) {
        // The popup is built on the given activity and its view is inflated without a parent, so
        // its size comes only from the branches below.
        final PopupWindow popupWindow = new PopupWindow(activity);
        View popupWindowView = activity.getLayoutInflater().inflate(loadLayout("cyvera_pay_intercept_ysdk"), null);
        popupWindow.setContentView(popupWindowView);

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Multiples win when both are positive and are each scaled from dm.heightPixels: 0.6 and
        // 0.4 on a 1080-pixel-high screen give 648 by 432. Fixed sizes apply only otherwise, and
        // if neither pair is fully positive the PopupWindow keeps its default size.
        if(widthMultiple > 0 && heightMultiple > 0) {
            popupWindow.setWidth((int)(dm.heightPixels * widthMultiple));
            popupWindow.setHeight((int)(dm.heightPixels * heightMultiple));
        } else if(width > 0 && height > 0){
            popupWindow.setWidth(width);
            popupWindow.setHeight(height);
        }

        // A background drawable is set alongside outside-touchable because older PopupWindow
        // versions need one before an outside tap closes the popup.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView textView = (TextView) popupWindowView.findViewById(loadId("cyvera_gr_pay_intercept_msg"));
        textView.setText(message);

        Button sureButton = (Button) popupWindowView.findViewById(loadId("cyvera_gr_pay_intercept_ok"));
        sureButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The popup's only button closes it and reports nothing back to the
                        // dialog.
                        popupWindow.dismiss();
                    }
                }
        );

        // Anchored to this dialog's decor view, so the dialog's window must already exist when
        // this is called.
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

}
