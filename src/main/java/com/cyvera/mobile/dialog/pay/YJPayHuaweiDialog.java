package com.cyvera.mobile.dialog.pay;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvera.common.Log;
import com.cyvera.common.ToastUtils;
import com.cyvera.game.sdk.SDKOrderParams;

/**
 * Full-screen pay dialog offering only WeChat (index 0) and Alipay (index 1).
 */
public class YJPayHuaweiDialog extends BasePayDialog implements View.OnClickListener {

	private ImageView mBackBtn;
	private TextView mProductMoney;
	private TextView mPayMoney;
	private ImageView mImageAlipay;
	private ImageView mImageWeicaht;
	private LinearLayout mLayoutAlipay;
	private RelativeLayout mLayoutWeicaht;
	private Button mComfirmBtn;

	private int mPayType = 0; // 0 是微信 1是支付宝
	private int payMoney;
	private String serverId;
	private String agentId;
	private String orderid;
	private int hideAlipay = 0;
	private int hideWx = 0;
	private String userName;
	private SDKOrderParams mParams;

	private int mRatio;

	/**
	 * Reads wdBuyInfo's fields at once, so it must not be null.
	 */
	public YJPayHuaweiDialog(@NonNull Activity activity, SDKOrderParams wdBuyInfo) {
		super(activity);

		mParams = wdBuyInfo;
		mRatio = wdBuyInfo.ratio;
		hideAlipay = wdBuyInfo.hideAlipay;
		hideWx = wdBuyInfo.hideWx;

	}

	@Override
	protected int getContentLayoutId() {
		return loadLayout(getSDKTheme().payLayout("Huaweisdk"));
	}

	@Override
	protected void setupView(View view) {

		mBackBtn = (ImageView) view.findViewById(loadId("cyvera_gr_huawei_dialog_title_bar_button_back"));
		mProductMoney = (TextView) view.findViewById(loadId("cyvera_gr_huawei_dialog_pay_money"));
		mPayMoney = (TextView) view.findViewById(loadId("cyvera_gr_huawei_dialog_will_pay_money"));
		mImageAlipay = (ImageView) view.findViewById(loadId("cyvera_gr_huawei_select_alipay"));
		mImageWeicaht = (ImageView) view.findViewById(loadId("cyvera_gr_huawei_select_wechat"));
		mLayoutAlipay = (LinearLayout) view.findViewById(loadId("cyvera_gr_huawei_pay_part_layout_alipay"));
		mLayoutWeicaht = (RelativeLayout) view.findViewById(loadId("cyvera_gr_huawei_pay_part_layout_wechat"));

		mComfirmBtn = (Button) view.findViewById(loadId("cyvera_gr_huawei_pay_comfirm"));

		mBackBtn.setVisibility(View.VISIBLE);
		mBackBtn.setOnClickListener(this);
		mLayoutAlipay.setOnClickListener(this);
		mLayoutWeicaht.setOnClickListener(this);
		mComfirmBtn.setOnClickListener(this);
		if (mParams != null) {
			mProductMoney.setText("¥" + mParams.getPrice());
			mPayMoney.setText("¥" + mParams.paidAmount);
		}
		// mParams is non-null here because the constructor already read its fields.
		payMoney = mParams.getPrice();
		serverId = mParams.getServerId() + "";
		orderid = mParams.orderID;

		// When exactly one method is hidden, the other is preselected. When neither is hidden, no
		// selection image is set and mPayType stays 0 (WeChat).
		if (hideAlipay == 1) {
			mLayoutAlipay.setVisibility(View.GONE);
		}
		if (hideWx == 1) {
			mLayoutWeicaht.setVisibility(View.GONE);
		}

		if (hideAlipay == 1 && hideWx == 0) {
			mPayType = 0;
			enterSelect(mPayType, false);
		}

		if (hideAlipay == 0 && hideWx == 1) {
			mPayType = 1;
			enterSelect(mPayType, false);
		}

	}

	@Override
	public void onClick(View v) {
		if (v == mBackBtn) {
			dismiss();
		}

		if (v == mLayoutWeicaht) {
			mPayType = 0;
			enterSelect(mPayType, false);
		}

		if (v == mLayoutAlipay) {
			mPayType = 1;
			enterSelect(mPayType, false);
		}

		if (v == mComfirmBtn) {

			// With both methods hidden, only a toast is shown and nothing is sent.
			if (hideAlipay == 1 && hideWx == 1) {
				ToastUtils.toastShow(getActivity(), "支付系统正在维护");
				return;
			}

			// Confirming reuses enterSelect in send mode with the current selection.
			enterSelect(mPayType, true);

		}
	}

	/**
	 * 设置支付选择选项
	 *
	 * @param index
	 * @param isSure true 是确定 false 只是选中
	 */
	private void enterSelect(int index, boolean isSure) {

		if (!isSure) {
			if (index == 1) {
				mImageAlipay.setImageResource(loadDrawable("cyvera_pay_select_true_huawei"));
				mImageWeicaht.setImageResource(loadDrawable("cyvera_pay_select_false_huawei"));
			} else {
				mImageAlipay.setImageResource(loadDrawable("cyvera_pay_select_false_huawei"));
				mImageWeicaht.setImageResource(loadDrawable("cyvera_pay_select_true_huawei"));
			}
		} else {
			if (mParams == null) {
				Log.i("" + YJPayHuaweiDialog.class.getName(), "toPay WdToBuyInfo is null");
				return;
			}

			if (TextUtils.isEmpty(mParams.getServerId())) {
				mParams.setServerId("1");
				serverId = mParams.getServerId();
			}

			switch (index) {
				case 0:
					// 300/301 are the same action codes used by YJPayDialog; the popup multiples
					// are 0.6 × 0.4 of the screen height.
					doPay(300, "微信", serverId, payMoney, orderid, 0.6f, 0.4f);
					break;
				case 1:
					doPay(301, "支付宝", serverId, payMoney, orderid, 0.6f, 0.4f);
					break;

				default:
					break;
			}
		}
	}

	@Override
	protected int getBackgroundDrawableId() {
		return android.R.color.white;
	}

	@Override
	public boolean isFullScreen() {
		return true;
	}
}
