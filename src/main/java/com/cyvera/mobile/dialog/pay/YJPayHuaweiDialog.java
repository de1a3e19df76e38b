/*
 * Full-screen payment screen with two methods. It shows the product price and paid amount, and
 * marks the selected method with check images. The constructor copies the hide flags from
 * SDKOrderParams, and setupView uses them to hide rows and to preselect the only visible method.
 * Row taps change only the selection through enterSelect. The confirm button calls enterSelect
 * with isSure set, which fills in a default server id and sends the payment through doPay; when
 * both methods are hidden, confirm shows a toast and sends nothing.
 */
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
import com.cyvera.game.sdk.base.ActionCode;

public class YJPayHuaweiDialog extends BasePayDialog implements View.OnClickListener {

	private ImageView mBackBtn;
	private TextView mProductMoney;
	private TextView mPayMoney;
	private ImageView mImageAlipay;
	private ImageView mImageWechat;
	private LinearLayout mLayoutAlipay;
	private RelativeLayout mLayoutWechat;
	private Button mConfirmBtn;

	/**
	 * Defaults to WECHAT, so confirming without any row tap uses that method.
	 */
	private int mPayType = WECHAT;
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
	 * Reads orderParams's fields at once, so it must not be null.
	 */
	public YJPayHuaweiDialog(@NonNull Activity activity, SDKOrderParams orderParams) {
		super(activity);

		mParams = orderParams;
		mRatio = orderParams.ratio;
		hideAlipay = orderParams.hideAlipay;
		hideWx = orderParams.hideWx;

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
		mImageWechat = (ImageView) view.findViewById(loadId("cyvera_gr_huawei_select_wechat"));
		mLayoutAlipay = (LinearLayout) view.findViewById(loadId("cyvera_gr_huawei_pay_part_layout_alipay"));
		mLayoutWechat = (RelativeLayout) view.findViewById(loadId("cyvera_gr_huawei_pay_part_layout_wechat"));

		mConfirmBtn = (Button) view.findViewById(loadId("cyvera_gr_huawei_pay_comfirm"));

		mBackBtn.setVisibility(View.VISIBLE);
		mBackBtn.setOnClickListener(this);
		mLayoutAlipay.setOnClickListener(this);
		mLayoutWechat.setOnClickListener(this);
		mConfirmBtn.setOnClickListener(this);
		if (mParams != null) {
			mProductMoney.setText("¥" + mParams.getPrice());
			mPayMoney.setText("¥" + mParams.paidAmount);
		}
		// Price, server id and order id are copied once here. Later changes to mParams do not
		// reach these fields, except the server id default set in enterSelect.
		payMoney = mParams.getPrice();
		serverId = mParams.getServerId() + "";
		orderid = mParams.orderID;

		if (hideAlipay == 1) {
			mLayoutAlipay.setVisibility(View.GONE);
		}
		if (hideWx == 1) {
			mLayoutWechat.setVisibility(View.GONE);
		}

		// A method is preselected only when exactly one remains. With both visible, mPayType stays
		// WECHAT but no check image is set; with both hidden, nothing is selected.
		if (hideAlipay == 1 && hideWx == 0) {
			mPayType = WECHAT;
			enterSelect(mPayType, false);
		}

		if (hideAlipay == 0 && hideWx == 1) {
			mPayType = ALIPAY;
			enterSelect(mPayType, false);
		}

	}

	@Override
	public void onClick(View v) {
		// Back only dismisses; no cancel action is sent to the listener.
		if (v == mBackBtn) {
			dismiss();
		}

		if (v == mLayoutWechat) {
			mPayType = WECHAT;
			enterSelect(mPayType, false);
		}

		if (v == mLayoutAlipay) {
			mPayType = ALIPAY;
			enterSelect(mPayType, false);
		}

		if (v == mConfirmBtn) {

			// Checked before paying, because mPayType keeps its WECHAT default even when that row
			// is hidden.
			if (hideAlipay == 1 && hideWx == 1) {
				ToastUtils.toastShow(getActivity(), "支付系统正在维护");
				return;
			}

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

		// With isSure false, only the two check images are swapped; any index other than ALIPAY
		// marks the WECHAT row.
		if (!isSure) {
			if (index == ALIPAY) {
				mImageAlipay.setImageResource(loadDrawable("cyvera_pay_select_true_huawei"));
				mImageWechat.setImageResource(loadDrawable("cyvera_pay_select_false_huawei"));
			} else {
				mImageAlipay.setImageResource(loadDrawable("cyvera_pay_select_false_huawei"));
				mImageWechat.setImageResource(loadDrawable("cyvera_pay_select_true_huawei"));
			}
		} else {
			if (mParams == null) {
				Log.i(YJPayHuaweiDialog.class.getName(), "toPay WdToBuyInfo is null");
				return;
			}

			// An empty server id is replaced with "1", both on the shared params and in the field,
			// before the request is built.
			if (TextUtils.isEmpty(mParams.getServerId())) {
				mParams.setServerId("1");
				serverId = mParams.getServerId();
			}

			// Indexes other than WECHAT and ALIPAY reach default and send nothing.
			switch (index) {
				case WECHAT:
					// The popup multiples are 0.6 × 0.4 of the screen height.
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

	@Override
	protected int getBackgroundDrawableId() {
		return android.R.color.white;
	}

	@Override
	public boolean isFullScreen() {
		return true;
	}
}
