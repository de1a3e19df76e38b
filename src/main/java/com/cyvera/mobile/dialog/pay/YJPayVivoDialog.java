/*
 * Builds a top-up dialog titled 请先充值 for an SDKOrderParams order, where the player chooses WeChat
 * or Alipay and then confirms. The constructor copies the ratio and the hide flags. setupView
 * binds the views, shows the coin and paid amounts, and preselects the method when only one
 * remains. onClick passes each choice through enterSelect. On confirm, enterSelect writes a
 * default server id and product description into the order, then calls doPay with the action code
 * of the chosen method. The payment values are captured in setupView, so it must run before any
 * confirm click.
 */
package com.cyvera.mobile.dialog.pay;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvera.common.Log;
import com.cyvera.common.ToastUtils;
import com.cyvera.game.sdk.SDKOrderParams;
import com.cyvera.game.sdk.base.ActionCode;

public class YJPayVivoDialog extends BasePayDialog implements View.OnClickListener {

    private TextView mTitleText;
    private ImageView mImageAlipay, mImageWechat, mCloseBtn;
    private TextView mGameCoin;
    private Button mConfirmBtn;
    private LinearLayout mLayoutAlipay;

    private LinearLayout mLayoutWechat;
    private static final String TAG = "YJPayVivoDialog";
    //屏蔽支付选点
    private int hideAlipay = 0, hideWx = 0, payMoney;
    private String orderid, serverId;
    private SDKOrderParams mParams;
    private int mRatio;


    private int mPayType = WECHAT;


    /**
     * params is dereferenced at once, so a null order fails in the constructor.
     */
    public YJPayVivoDialog(Activity context, SDKOrderParams params) {
        super(context);
        this.mParams = params;
        mRatio = mParams.ratio;
        hideAlipay = mParams.hideAlipay;
        hideWx = mParams.hideWx;
    }

    @Override
    protected int getWindowAnimationsId() {
        return loadStyle("cyvera_dialogWindowAnim");
    }

    @Override
    protected int getContentLayoutId() {
        return loadLayout(getSDKTheme().payLayout("Vivosdk"));
    }

    @Override
    protected ViewGroup.LayoutParams getDefaultLayoutParams() {
        return new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void setupView(View view) {
        mTitleText = (TextView) view.findViewById(loadId("gr_vivo_dialog_title_bar_titletext"));
        mImageAlipay = (ImageView) view.findViewById(loadId("gr_vivo_select_alipay"));
        mImageWechat = (ImageView) view.findViewById(loadId("gr_vivo_select_weichat"));
        mCloseBtn = (ImageView) view.findViewById(loadId("gr_vivo_dialog_title_bar_button_close"));
        mCloseBtn.setOnClickListener(this);
        mConfirmBtn = (Button) view.findViewById(loadId("gr_vivo_pay_comfirm"));
        mConfirmBtn.setOnClickListener(this);
        mLayoutWechat = (LinearLayout) view.findViewById(loadId("gr_vivo_pay_part_layout_weichat"));
        mLayoutWechat.setOnClickListener(this);
        mLayoutAlipay = (LinearLayout) view.findViewById(loadId("gr_vivo_pay_part_layout_alipay"));
        mLayoutAlipay.setOnClickListener(this);
        mGameCoin = (TextView) view.findViewById(loadId("gr_vivo_pay_game_coin"));
        if (mParams != null) {
            // For example, price 30 with ratio 10 displays "300元宝". The button text uses
            // paidAmount, not this product.
            mGameCoin.setText((mParams.getPrice() * mRatio) + "元宝");
            mConfirmBtn.setText("去充值" + mParams.paidAmount + "元并支付");
        }
        mTitleText.setText("请先充值");
        Log.i(TAG, "onCreate");
        payMoney = mParams.getPrice();
        // A null server id becomes the text "null" here. The confirm path replaces an empty order
        // server id with "1".
        serverId = mParams.getServerId() + "";
        orderid = mParams.orderID;
        if (hideAlipay == 1) {
            mLayoutAlipay.setVisibility(View.GONE);
        }
        if (hideWx == 1) {
            mLayoutWechat.setVisibility(View.GONE);
        }
        //只显示微信
        if (hideAlipay == 1 && hideWx == 0) {
            mPayType = WECHAT;
            enterSelect(mPayType, false);
        }
        //只显示支付宝
        if (hideAlipay == 0 && hideWx == 1) {
            mPayType = ALIPAY;
            enterSelect(mPayType, false);
        }
        applyDialogCompat();

    }

    @Override
    public void onClick(View view) {
        if (view == mCloseBtn) {
            dismiss();
        }
        if (view == mLayoutWechat) {
            mPayType = WECHAT;
            enterSelect(mPayType, false);
        }
        if (view == mLayoutAlipay) {
            mPayType = ALIPAY;
            enterSelect(mPayType, false);
        }
        if (view == mConfirmBtn) {
            if (hideAlipay == 1 && hideWx == 1) {
                // Returns before enterSelect, so no pay action starts while both methods are
                // hidden.
                ToastUtils.toastShow(mContext, "支付系统正在维护");
                return;
            }
            // Pays with the current mPayType, which is WeChat unless Alipay was tapped or was the
            // only method left.
            enterSelect(mPayType, true);
        }
    }


    /**
     * With isToPay false, this only swaps the vivo true and false drawables between the two icons.
     * With isToPay true, it prepares the order and calls doPay. Any type other than WECHAT or
     * ALIPAY does nothing.
     */
    private void enterSelect(int type, boolean isToPay) {

        if (!isToPay) {
            if (type == ALIPAY) {
                mImageAlipay.setImageResource(loadDrawable("cyvera_pay_select_true_vivo"));
                mImageWechat.setImageResource(loadDrawable("cyvera_pay_select_false_vivo"));
            } else {
                mImageAlipay.setImageResource(loadDrawable("cyvera_pay_select_false_vivo"));
                mImageWechat.setImageResource(loadDrawable("cyvera_pay_select_true_vivo"));
            }
        } else {
            if (null == mParams) {
                Log.i(TAG, "toPay " + "WdToBuyInfo is null");
                return;
            }
            // A null or empty server id is written back to the order as "1" and mirrored into
            // serverId.
            if (TextUtils.isEmpty(mParams.getServerId())) {
                mParams.setServerId("1");
                serverId = mParams.getServerId();
            }
            // Only a null description gets the default "商品". An empty string is kept as it is.
            if (mParams.getProductDesc() == null) {
                mParams.setProductDesc("商品");
            }
            switch (type) {
                case WECHAT:
                    doPay(ActionCode.ACTION_UPLOAD_WXPAY_INFO, "微信", serverId, payMoney, orderid, 0.55f, 0.35f);
                    break;
                case ALIPAY:
                    doPay(ActionCode.ACTION_UPLOAD_ALIPAY_INFO, "支付宝", serverId, payMoney, orderid, 0.55f, 0.35f);
                    break;

                default:
                    break;
            }
        }

    }


    @Override
    public void show() {
        super.show();
    }

    @Override
    public void close() {
        // Closes by calling the base dialog's dismiss directly.
        super.dismiss();
    }
}
