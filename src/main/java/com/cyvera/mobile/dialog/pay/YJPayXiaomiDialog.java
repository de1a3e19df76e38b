/*
 * Presents a pay sheet for an SDKOrderParams order that shows the app name with the product name,
 * the price, and a confirm bar naming the chosen method. The constructor copies the ratio and hide
 * flags. setupView adds a bottom margin to the root view, binds the rows and preselects a method
 * when only one is visible. Only the two method rows and the confirm bar react to clicks, and each
 * click goes through enterSelect. That method either marks the chosen row by toggling check icons,
 * swapping row backgrounds and rewriting the confirm text, or, on confirm, fills in order defaults
 * and calls doPay.
 */
package com.cyvera.mobile.dialog.pay;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvera.common.Log;
import com.cyvera.common.ToastUtils;
import com.cyvera.game.sdk.SDKOrderParams;
import com.cyvera.game.sdk.base.ActionCode;
import com.cyvera.mobile.utils.Utils;

public class YJPayXiaomiDialog extends BasePayDialog implements View.OnClickListener {

    private ImageView mImageAlipay, mImageWechat;
    private TextView mGameCoin, mGameCoinPrice;
    private LinearLayout mConfirmBtn;
    private TextView mConfirmBtnPrice;
    private LinearLayout mLayoutAlipay;

    private LinearLayout mLayoutWechat;
    private static final String TAG = "YJPayXiaomiDialog";
    private int mPayType = WECHAT;
    /**
     * This array is indexed directly by the pay type, so WECHAT and ALIPAY have to be the indexes
     * of 微信 and 支付宝 here. Otherwise the confirm text names the wrong method or the lookup throws.
     */
    private String[] mPayTypeText = {"微信", "支付宝"};
    //屏蔽支付选点
    private int hideAlipay = 0, hideWx = 0,payMoney;
    private String orderid,serverId;
    private SDKOrderParams mParams;
    private int mRatio;

    /**
     * params is dereferenced immediately, so a null order fails here.
     */
    public YJPayXiaomiDialog(Activity context, SDKOrderParams params) {
        super(context);
        this.mParams = params;
        mRatio = mParams.ratio;
        hideAlipay = mParams.hideAlipay;
        hideWx = mParams.hideWx;
    }

    @Override
    protected ViewGroup.LayoutParams getDefaultLayoutParams() {
        return new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected int getContentLayoutId() {
        return loadLayout(getSDKTheme().payLayout("Xiaomisdk"));
    }

    @Override
    protected void setupView(View view) {
        // The cast requires the root view's layout params to be margin params, otherwise it
        // throws. The params are set back on the view so the new bottom margin takes effect.
        RelativeLayout.MarginLayoutParams params = (RelativeLayout.MarginLayoutParams) view.getLayoutParams();
        params.bottomMargin = Utils.dip2px(mContext, 8);
        view.setLayoutParams(params);
        mImageAlipay = (ImageView) view.findViewById(loadId("gr_xiaomi_pay_select_iv_alipay"));
        mImageWechat = (ImageView) view.findViewById(loadId("gr_xiaomi_pay_select_iv_weichat"));
        mConfirmBtn = (LinearLayout) view.findViewById(loadId("gr_xiaomi_pay_comfirm"));
        mConfirmBtn.setOnClickListener(this);
        mLayoutWechat = (LinearLayout) view.findViewById(loadId("gr_xiaomi_pay_part_layout_weichat"));
        mLayoutWechat.setOnClickListener(this);
        mLayoutAlipay = (LinearLayout) view.findViewById(loadId("gr_xiaomi_pay_part_layout_alipay"));
        mLayoutAlipay.setOnClickListener(this);
        mGameCoin = (TextView) view.findViewById(loadId("gr_xiaomi_pay_game_coin"));
        mGameCoinPrice = (TextView) view.findViewById(loadId("gr_xiaomi_pay_game_price"));
        mConfirmBtnPrice = (TextView) view.findViewById(loadId("gr_xiaomi_pay_comfirm_text"));
        if (mParams != null) {
            // The cast requires mContext to be an Activity in order to read the application name.
            mGameCoin.setText(Utils.getApplicationName((Activity) mContext) + "-" + mParams.getProductName());
            // The price gets a fixed ".00" suffix, so price 6 displays "6.00元".
            mGameCoinPrice.setText(mParams.getPrice() + ".00元");
            // This is written for the WeChat default. If only Alipay remains, the preselect below
            // rewrites it through enterSelect.
            mConfirmBtnPrice.setText("使用" + mPayTypeText[mPayType] + "支付" + mParams.paidAmount + "元");
        }
        Log.i(TAG, "onCreate");

        payMoney = mParams.getPrice();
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
                ToastUtils.toastShow(mContext, "支付系统正在维护");
                return;
            }
            enterSelect(mPayType, true);
        }
    }


    private void enterSelect(int type, boolean isToPay) {

        // A selection shows one check icon, hides the other and swaps the selected and unselected
        // row backgrounds. The confirm text is then rebuilt for the new type.
        if (!isToPay) {
            if (type == ALIPAY) {
                mImageAlipay.setVisibility(View.VISIBLE);
                mImageWechat.setVisibility(View.GONE);
                mLayoutAlipay.setBackground(mContext.getResources().getDrawable(loadDrawable("cyvera_xiaomi_pay_select_background")));
                mLayoutWechat.setBackground(mContext.getResources().getDrawable(loadDrawable("cyvera_xiaomi_pay_unselected_background")));
            } else {
                mImageAlipay.setVisibility(View.GONE);
                mImageWechat.setVisibility(View.VISIBLE);
                mLayoutAlipay.setBackground(mContext.getResources().getDrawable(loadDrawable("cyvera_xiaomi_pay_unselected_background")));
                mLayoutWechat.setBackground(mContext.getResources().getDrawable(loadDrawable("cyvera_xiaomi_pay_select_background")));
            }
            // For example, a WeChat choice with paidAmount 6 gives "使用微信支付6元".
            mConfirmBtnPrice.setText("使用" + mPayTypeText[type] + "支付" + mParams.paidAmount + "元");
        } else {
            if (null == mParams) {
                Log.i(TAG, "toPay " + "WdToBuyInfo is null");
                return;
            }
            // A null or empty server id is set to "1" on the order and copied into the cached
            // serverId.
            if (TextUtils.isEmpty(mParams.getServerId())) {
                mParams.setServerId("1");
                serverId = mParams.getServerId();
            }
            // Only a null description is replaced with "商品". An empty one passes through
            // unchanged.
            if (mParams.getProductDesc() == null) {
                mParams.setProductDesc("商品");
            }
            // Types other than WECHAT and ALIPAY fall to default and start nothing.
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
        // Closes through the base dialog's dismiss.
        super.dismiss();
    }
}
