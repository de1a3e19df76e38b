/*
 * Shows a full-screen order sheet for an SDKOrderParams order, where the player picks WeChat or
 * Alipay and then confirms. The constructor copies the ratio and the two hide flags from the
 * order. setupView binds the views, fills in the amounts and hides disabled methods. onClick
 * stores the chosen method in mPayType and passes it to enterSelect, which either redraws the two
 * selection icons or, on confirm, fills in a missing server id and calls doPay with the action
 * code for that method. setupView must run before any confirm, because it caches the payMoney,
 * serverId and orderid values that the pay step reads.
 */
package com.cyvera.mobile.dialog.pay;

import android.app.Activity;
import android.support.annotation.NonNull;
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

public class YJPayOppoDialog extends BasePayDialog implements View.OnClickListener {

    private ImageView mBackBtn;
    private ImageView mImageAlipay, mImageWechat;
    private TextView mPayMoney;
    private Button mConfirmBtn;
    private RelativeLayout mLayoutAlipay;
    private LinearLayout mLayoutWechat;
    //屏蔽支付选点
    private int hideAlipay = 0, hideWx = 0, payMoney;
    private String orderid, serverId;
    private SDKOrderParams mParams;
    private int mRatio;
    /**
     * Stays WeChat while both methods are visible, until the player taps Alipay.
     */
    private int mPayType = WECHAT;

    /**
     * params is dereferenced straight away, so a null order fails here.
     */
    public YJPayOppoDialog(@NonNull Activity context, SDKOrderParams params) {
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
    public boolean isFullScreen() {
        return true;
    }

    @Override
    protected int getContentLayoutId() {
        return loadLayout(getSDKTheme().payLayout("Opposdk"));
    }

    @Override
    protected int getBackgroundDrawableId() {
        return android.R.color.white;
    }

    @Override
    protected ViewGroup.LayoutParams getDefaultLayoutParams() {
        return new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void setupView(View view) {
        mBackBtn = (ImageView) view.findViewById(loadId("cyvera_gr_oppo_dialog_title_bar_button_back"));
        mPayMoney = (TextView) view.findViewById(loadId("cyvera_gr_oppo_dialog_pay_money"));
        mImageAlipay = (ImageView) view.findViewById(loadId("cyvera_gr_oppo_select_alipay"));
        mImageWechat = (ImageView) view.findViewById(loadId("cyvera_gr_oppo_select_weichat"));
        mLayoutAlipay = (RelativeLayout) view.findViewById(loadId("cyvera_gr_oppo_pay_part_layout_alipay"));
        mLayoutWechat = (LinearLayout) view.findViewById(loadId("cyvera_gr_oppo_pay_part_layout_weichat"));
        mConfirmBtn = (Button) view.findViewById(loadId("gr_oppo_pay_comfirm"));

        mBackBtn.setOnClickListener(this);
        mLayoutAlipay.setOnClickListener(this);
        mLayoutWechat.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);
        if (mParams != null) {
            // The coin line multiplies the price by the ratio, so price 6 with ratio 10 shows
            // "60元宝". The button shows paidAmount, which is a separate figure.
            mPayMoney.setText((mParams.getPrice() * mRatio) + "元宝");
            mConfirmBtn.setText("支付" + mParams.paidAmount + "元");
        }

        payMoney = mParams.getPrice();
        // Appending "" turns a null server id into the text "null". The pay step checks the
        // order's own id again and replaces it with "1" if it is empty.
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
    }

    @Override
    public void onClick(View view) {
        // These are independent ifs, but a view equals at most one field, so only one branch runs
        // per click.
        if (view == mBackBtn) {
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
            // Returns before enterSelect, so no pay action starts while both methods are hidden.
            if (hideAlipay == 1 && hideWx == 1) {
                ToastUtils.toastShow(getActivity(), "支付系统正在维护");
                return;
            }
            enterSelect(mPayType, true);
        }
    }

    /**
     * With isToPay false, this only swaps the true and false selection drawables between the two
     * icons. With isToPay true, it starts payment. A type other than WECHAT or ALIPAY falls
     * through the switch and does nothing.
     */
    private void enterSelect(int type, boolean isToPay) {
        if (!isToPay) {
            if (type == ALIPAY) {
                mImageAlipay.setImageResource(loadDrawable("cyvera_pay_select_true_oppo"));
                mImageWechat.setImageResource(loadDrawable("cyvera_pay_select_false_oppo"));
            } else {
                mImageAlipay.setImageResource(loadDrawable("cyvera_pay_select_false_oppo"));
                mImageWechat.setImageResource(loadDrawable("cyvera_pay_select_true_oppo"));
            }
        } else {
            if (null == mParams) {
                Log.i(YJPayOppoDialog.class.getName(), "toPay " + "WdToBuyInfo is null");
                return;
            }
            // A null or empty server id is set to "1" on the order itself and in the cached
            // serverId, so later reads of the order see the same value.
            if (TextUtils.isEmpty(mParams.getServerId())) {
                mParams.setServerId("1");
                serverId = mParams.getServerId();
            }


            switch (type) {
                case WECHAT:
                    doPay(ActionCode.ACTION_UPLOAD_WXPAY_INFO, "微信", serverId, payMoney, orderid, 0.6f, 0.4f);
                    break;
                case ALIPAY:
                    doPay(ActionCode.ACTION_UPLOAD_ALIPAY_INFO, "支付宝", serverId, payMoney, orderid, 0.6f, 0.4f);
                    break;

                default:
                    break;
            }
        }
    }

}
