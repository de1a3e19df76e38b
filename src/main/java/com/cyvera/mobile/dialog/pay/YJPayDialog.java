/*
 * Runs the general payment screen: it shows the order amount, discount and support phone from an
 * SDKOrderParams, lets the user pick a payment method, and asks actionListener to start the
 * payment. setupView must run before updateView, because updateView writes to the views looked up
 * there. It also copies the price, server id and order id into the fields the pay paths read.
 * Tapping a method's row pays at once, while the pay button uses whichever method was last checked
 * in the radio group. The balance option first asks for confirmation and then sends a bundle with
 * extra role and extension data.
 */
package com.cyvera.mobile.dialog.pay;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvera.common.Log;
import com.cyvera.common.StringUtils;
import com.cyvera.game.sdk.SDKOrderParams;
import com.cyvera.game.sdk.base.ActionCode;
import com.cyvera.mobile.dialog.YJMessageTipsDialog;
import com.cyvera.mobile.utils.YJSharePreferences;

/**
 * 支付对话框类
 *
 */
public class YJPayDialog extends BasePayDialog implements View.OnClickListener
{

	private static final String TAG = "YJPayDialog";

	/**
	 * Set by the constructor and not cleared in this class, so getInstance can return a dialog
	 * that has already been dismissed.
	 */
	private static YJPayDialog instance;

	private ImageView ivClose;
	private TextView tvGameMoney;
	private TextView tvPaidAmount;
	private TextView tvPhone;
	private TextView tvAlipayDiscount;
	private TextView tvWechatDiscount;
	private RadioGroup payGroup;
	private RadioButton wechatRb;
	private RadioButton alipayRb;
	private RadioButton qrPayRb;
	private Button payBtn;
	private TextView tvTitle;

	private String serverId;
	private String orderid;
	private int payMoney;
	private RelativeLayout layoutAlipay;
	private RelativeLayout layoutWechat;
	private RadioButton balanceRb;      // 平台币支付
	private String paymentDesc;
	private String paymentIconName;

	/**
	 * Holds one of the BasePayDialog method codes. It starts at WECHAT, so the pay button has a
	 * method before any radio change.
	 */
	private int payType = WECHAT; // 支付类型

	/**
	 * Zero leaves the balance option hidden. 101 and 102 show it, and only 101 maps it to BALANCE
	 * instead of PLATFORM_COIN.
	 */
	private int expandPay;      // 拓展支付

	private SDKOrderParams mParams;


	public YJPayDialog(Activity activity, SDKOrderParams orderParams) {
		this(activity, orderParams, 0);
	}

	public void setPaymentDesc(String desc) {
		this.paymentDesc = desc;
	}

	public void setPaymentIcon(String iconName) {
		this.paymentIconName = iconName;
	}


	/**
	 * setPaymentDesc and setPaymentIcon must be called before setupView, which reads those fields
	 * once to label the balance option.
	 */
	public YJPayDialog(Activity activity, SDKOrderParams orderParams, int expandPay) {
		super(activity);
		instance = this;
		mParams = orderParams;
		this.expandPay = expandPay;
	}

	public static YJPayDialog getInstance() {
		return instance;
	}

	@Override
	protected ViewGroup.LayoutParams getDefaultLayoutParams() {
		return new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected int getContentLayoutId() {
		return loadLayout(getSDKTheme().payLayout(null));
	}

	@Override
	protected void setupView(final View contentView) {

		ivClose = (ImageView) getCloseButton(contentView, ViewGroup.LayoutParams.WRAP_CONTENT);
		if (ivClose != null) {
			ivClose.setOnClickListener(this);
		}

		// These rows and text views are used without null checks later, so the layout must define
		// them; the pay button and radio group are checked for null.
		layoutWechat = (RelativeLayout) contentView.findViewById(loadId("gr_pay_gaore_layout_wechat"));
		layoutWechat.setOnClickListener(this);
		layoutAlipay = (RelativeLayout) contentView.findViewById(loadId("gr_pay_gaore_layout_alipay"));
		layoutAlipay.setOnClickListener(this);

		tvGameMoney = (TextView) contentView.findViewById(loadId("gr_pay_paymoney_gaore"));
		tvPaidAmount = (TextView) contentView.findViewById(loadId("df_tv_paid_amount"));
		tvPhone = (TextView) contentView.findViewById(loadId("gr_pay_gaore_kf_phone"));
		tvWechatDiscount = (TextView) contentView.findViewById(loadId("gr_pay_gaore_layout_wechat_discount"));
		tvAlipayDiscount = (TextView) contentView.findViewById(loadId("gr_pay_gaore_layout_alipay_discount"));

		payGroup = (RadioGroup) contentView.findViewById(loadId("yj_pay_radio_group"));
		wechatRb = (RadioButton) contentView.findViewById(loadId("yj_pay_wechat_rb"));
		alipayRb = (RadioButton) contentView.findViewById(loadId("yj_pay_alipay_rb"));
		qrPayRb = (RadioButton) contentView.findViewById(loadId("yj_pay_qrcode"));
		balanceRb = (RadioButton) contentView.findViewById(loadId("yj_pay_balance_rb"));

		payBtn = (Button) contentView.findViewById(loadId("gr_pay_gaore_pay_btn"));
		if (payBtn != null) {
			payBtn.setOnClickListener(this);
		}
		if (payGroup != null) {
			payGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checked) {
					// Looks the checked id up again and matches it by reference against the
					// captured buttons. An id matching none of them leaves payType unchanged.
					int checkedId = group.getCheckedRadioButtonId();
					RadioButton tempRadio = (RadioButton) contentView.findViewById(checkedId);
					if (tempRadio == wechatRb) {

						payType = WECHAT;
					} else if (tempRadio == alipayRb) {

						payType = ALIPAY;
					} else if (tempRadio == balanceRb) {
						// One button stands for two methods, chosen by expandPay.
						payType = (expandPay == 101) ? BALANCE : PLATFORM_COIN;
					} else if (tempRadio == qrPayRb) {

						payType = QRCode;
					}
				}
			});
		}

		// 隐藏余额支付
		if (expandPay > 0 && balanceRb != null) {
			// Hidden first, so any expandPay other than 101 or 102, or an exception while loading
			// the icons below, leaves the balance option hidden.
			balanceRb.setVisibility(View.GONE);
			try {
				// 余额，平台币 显示
				if (expandPay == 101 || expandPay == 102) {
					balanceRb.setVisibility(View.VISIBLE);

					// Defaults apply only when the setters left the value empty, and they are
					// written back to the fields.
					if (TextUtils.isEmpty(paymentDesc)) {
						paymentDesc = "平台币";
					}

					if (TextUtils.isEmpty(paymentIconName)) {
						paymentIconName = "cyvera_hx_icon_platform_coin";
					}

					Drawable iconDrawable = getContext().getResources().getDrawable(loadDrawable(paymentIconName));
					Drawable selectorDrawable = getContext().getResources().getDrawable(loadDrawable("cyvera_mh_payment_sel"));

					// Puts the method icon on the left and the selection indicator on the right,
					// each at its intrinsic size.
					balanceRb.setCompoundDrawablesWithIntrinsicBounds(iconDrawable, null, selectorDrawable, null);

					// 平台币，支付方式名称
					balanceRb.setText(paymentDesc);
				}
			} catch (Exception e) {
				Log.e("设置支付方式失败");
				balanceRb.setVisibility(View.GONE);
			}
		}

		// The support phone is read from shared preferences; when none is stored, the phone line
		// is hidden.
		String phoneNum = YJSharePreferences.getString(mContext, "yj_customer_phonenum");
		if (tvPhone != null) {
			if (!TextUtils.isEmpty(phoneNum))
				tvPhone.setText("客服电话：" + phoneNum);
			else
				tvPhone.setVisibility(View.GONE);
		}

		setTitleText("支付中心");

		Log.i(TAG, "onCreate");
		// updateView runs after the balance setup, so its payInfo flags can override the
		// visibility that expandPay decided.
		updateView();
		applyDialogCompat();
	}

	/**
	 * @param orderParams the orderParams to set
	 */
	public void setPayParams(SDKOrderParams orderParams) {
		this.mParams = orderParams;
	}

	/**
	 * Can be called again after setPayParams to refresh the screen for a new order, as long as
	 * setupView has already run.
	 */
	public void updateView() {
		if (mParams != null) {
			tvGameMoney.setText(mParams.paidAmount + "");

			if (tvPaidAmount != null) {
				// Strips the 元 suffix and formats the rest to two decimals, so "6元" shows as 6.00.
				// The value 0 is passed to string2Num as its fallback.
				float newPrice = StringUtils.string2Num(mParams.paidAmount.replace("元", ""), 0f).floatValue();
				tvPaidAmount.setText(String.format("%.2f", newPrice));
			}
			payMoney = mParams.getPrice();
			serverId = mParams.getServerId() + "";
			orderid = mParams.orderID;

			if (TextUtils.isEmpty(mParams.discount)) {
				tvWechatDiscount.setVisibility(View.GONE);
				tvAlipayDiscount.setVisibility(View.GONE);
			} else {
				tvWechatDiscount.setVisibility(View.VISIBLE);
				tvAlipayDiscount.setVisibility(View.VISIBLE);
				tvWechatDiscount.setText(mParams.discount + "");
				tvAlipayDiscount.setText(mParams.discount + "");
			}
			// These order-level flags hide whole rows, while the payInfo flags below hide only
			// radio buttons; both can apply at once.
			if (mParams.hideAlipay == 1) {
				layoutAlipay.setVisibility(View.GONE);
			}

			if (mParams.hideWx == 1) {
				layoutWechat.setVisibility(View.GONE);
			}

			// 动态控制 微信 支付宝
			if (mParams.payInfo != null) {
				wechatRb.setVisibility(mParams.payInfo.hideWx == 1 ? View.GONE : View.VISIBLE);
				alipayRb.setVisibility(mParams.payInfo.hideAlipay == 1 ? View.GONE : View.VISIBLE);
				qrPayRb.setVisibility(mParams.payInfo.hideQRCode == 1 ? View.GONE : View.VISIBLE);
				// The balance radio button follows payInfo.hideUnionPay.
				balanceRb.setVisibility(mParams.payInfo.hideUnionPay == 1 ? View.GONE : View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Dismisses and then reports ACTION_PAY_CANCEL. A close tap does nothing while the static
		// field is null.
		if (v == ivClose) {
			if (instance != null) {
				dismiss();
				if (actionListener != null)
					actionListener.handleAction(ActionCode.ACTION_PAY_CANCEL, this, null);
			}
		}

		if (v == layoutWechat) {
			startPay(ActionCode.ACTION_UPLOAD_WXPAY_INFO, "微信");
		}

		if (v == layoutAlipay) {
			startPay(ActionCode.ACTION_UPLOAD_ALIPAY_INFO, "支付宝");
		}

		// The pay button routes on payType. The row taps above pay directly and do not consult the
		// radio selection.
		if (v == payBtn) {
			if (payType == WECHAT) {
				startPay(ActionCode.ACTION_UPLOAD_WXPAY_INFO, "微信");
			} else if (payType == ALIPAY) {
				startPay(ActionCode.ACTION_UPLOAD_ALIPAY_INFO, "支付宝");
			} else if (payType == QRCode) {
				startPay(ActionCode.ACTION_UPLOAD_QRPAY_INFO, "扫码支付");
			} else if (payType == BALANCE || payType == PLATFORM_COIN) {
				// The message shows payMoney, the integer price, through %s.
				YJMessageTipsDialog dialog = new YJMessageTipsDialog(getActivity(),
						"提示", String.format("确认支付%s元？", payMoney), "确认", "取消");
				dialog.setConfirmClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// payType is read when the confirm button is clicked, not when the tip
						// dialog is built.
						expandPay(payType);
					}
				});
				dialog.show();
			}
		}
	}


	/**
	 * Before paying, fills defaults into the shared SDKOrderParams: an empty server id becomes "1"
	 * and a null description gets a placeholder. These writes stay on the object.
	 */
	private boolean startPay(int requestCodeType, String paymentDesc) {
		if (mParams == null) {
			Log.i(TAG, "toPay WdToBuyInfo is null");
			return false;
		}

		if (TextUtils.isEmpty(mParams.getServerId())) {
			mParams.setServerId("1");
			serverId = mParams.getServerId();
		}

		if (mParams.getProductDesc() == null) {
			mParams.setProductDesc("商品");
		}

		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Popup multiples depend on orientation: 0.35 by 0.25 normally, and 0.65 by 0.45 when the
		// screen is wider than it is tall.
		float widthMultiple = 0.35f, heightMultiple = 0.25f;
		//横屏
		if (dm.widthPixels > dm.heightPixels) {
			widthMultiple = 0.65f;
			heightMultiple = 0.45f;
		}
		return doPay(requestCodeType, paymentDesc, serverId, payMoney, orderid, widthMultiple, heightMultiple);
	}

	/**
	 * 拓展支付
	 *
	 * @param payType
	 */
	private void expandPay(int payType) {

		// Sends action 401 with the order bundle plus the extension, the role id and the expandPay
		// field under the payType key. Nothing is sent without a listener.
		if (actionListener != null) {
			Bundle bundle = new Bundle();
			bundle.putString("ActionCode.Argument.serverId", serverId);
			bundle.putString("ActionCode.Argument.payCount", String.valueOf(payMoney));
			bundle.putString("ActionCode.Argument.order", orderid);
			bundle.putString("ActionCode.Argument.ext", mParams.getExtension());
			bundle.putString("ActionCode.Argument.roleId", mParams.getRoleId());
			bundle.putInt("ActionCode.Argument.payType", expandPay);
			actionListener.handleAction(401, this, bundle);
		}
	}


	@Override
	public void close() {
		super.dismiss();
	}

	@Override
	public void show() {
		super.show();
	}
}
