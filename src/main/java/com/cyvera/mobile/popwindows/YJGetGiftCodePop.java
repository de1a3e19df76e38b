/*
 * Shows a gift code in a dialog. setupView binds the views and wires the copy button. If the gift
 * is not yet claimed (had 0), it shows a progress panel and sends ACTION_REQUEST_GIFT_CODE with
 * the gift's hd value; otherwise it shows the code at once. notifyDataChanged takes the result. A
 * success with a non-empty code shows the new code and, outside the dialog game-view type, asks
 * the container to refresh gift info. A failure shows a tip whose close also dismisses this
 * dialog.
 */
package com.cyvera.mobile.popwindows;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvera.common.CommonUtils;
import com.cyvera.common.ResLoader;
import com.cyvera.common.ToastUtils;
import com.cyvera.game.sdk.YJConstants;
import com.cyvera.game.sdk.base.ActionCode;
import com.cyvera.game.sdk.base.IActionContainer;
import com.cyvera.game.sdk.net.model.GiftCodeResultBean;
import com.cyvera.game.sdk.net.model.GiftInfo;
import com.cyvera.mobile.dialog.YJBaseDialog;
import com.cyvera.mobile.fragment.IDismissListener;
import com.cyvera.mobile.fragment.YJTipDialogFragment;

public class YJGetGiftCodePop extends YJBaseDialog {

	private ImageView mIvIcon;
	private TextView mTvGiftName;
	private TextView mTvGiftCode;
	private Button mBtnCopy;
	private GiftInfo mGiftInfo;
	private IActionContainer mContainer;
	private RelativeLayout mLayoutProgress;
	private RelativeLayout mLayoutGiftCode;
	private RelativeLayout mLayoutGiftTitle;

	private View mPopView;

	public YJGetGiftCodePop(Context context, IActionContainer container,
			GiftInfo giftInfo) {
		// The dialog style is looked up by name through ResLoader.
		super(context, ResLoader.get(context).style("cyvera_LoginDialog"));
		this.mGiftInfo = giftInfo;
		this.mContainer = container;
	}

	@Override
	protected int getContentLayoutId() {

		// The content layout comes from the SDK theme rather than a fixed name.
		return loadLayout(getSDKTheme().giftCodeLayout());
	}

	@Override
	protected void setupView(View v) {
		mPopView = v;
		mLayoutProgress = (RelativeLayout) mPopView
				.findViewById(loadId("cyvera_gr_relat_progress"));
		mLayoutGiftCode = (RelativeLayout) mPopView
				.findViewById(loadId("cyvera_gr_relat_giftcode"));
		mLayoutGiftTitle = (RelativeLayout) mPopView
				.findViewById(loadId("cyvera_gr_relat_gifttitle"));
		mIvIcon = (ImageView) mPopView.findViewById(loadId("cyvera_gr_img_icon_giftdetail"));
		mTvGiftName = (TextView) mPopView
				.findViewById(loadId("cyvera_gr_giftname_detail"));
		mTvGiftCode = (TextView) mPopView.findViewById(loadId("cyvera_gr_tv_giftcode"));
		// For an unclaimed gift this first value is replaced when a successful result arrives.
		mTvGiftCode.setText(mGiftInfo.getCode());

		mBtnCopy = (Button) mPopView.findViewById(loadId("cyvera_gr_getgiftcode_copy"));
		mBtnCopy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Copies the text currently shown, so after a successful claim it copies the newly
				// received code.
				CommonUtils.copy2Clipboard(getContext(), "kkk",
						mTvGiftCode.getText().toString());
				ToastUtils
						.toastShow(getContext(),"复制成功！");
				dismiss();
			}
		});
		setBackGroundAlpha(0.3f);
		// 初始化界面显示
		if (mGiftInfo == null) {
			// 显示progress
			updateLoadingView(true);
		}
		// Had 0 means not yet claimed, so the code is requested and progress stays up until
		// notifyDataChanged runs.
		if (mGiftInfo.getHad() == 0) {
			// 加载progress
			updateLoadingView(true);
			Bundle bundle = new Bundle();
			bundle.putString("ActionCode.Argument.giftCode",
					mGiftInfo.getHd());
			sendAction(ActionCode.ACTION_REQUEST_GIFT_CODE, bundle);
		} else {
			// 显示礼包码详情
			updateLoadingView(false);
		}

		setDialogSize();

	}

	// 设置Dialog大小
	private void setDialogSize() {

		getWindow(0.8f, WindowManager.LayoutParams.WRAP_CONTENT,
				0, 0, 0.8f, WindowManager.LayoutParams.WRAP_CONTENT,
				0, 0).setGravity(Gravity.CENTER);
	}

	/**
	 * 是否展示进度条
	 * 
	 * @param isShow
	 */
	private void updateLoadingView(boolean isShow) {
		// Exactly one state is visible: either the progress panel, or the title and code panels
		// together.
		if (isShow) {
			mLayoutProgress.setVisibility(View.VISIBLE);
			mLayoutGiftTitle.setVisibility(View.GONE);
			mLayoutGiftCode.setVisibility(View.GONE);
		} else {
			mLayoutProgress.setVisibility(View.GONE);
			mLayoutGiftTitle.setVisibility(View.VISIBLE);
			mLayoutGiftCode.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void notifyDataChanged(int eventId, Object params) {
		//通知礼包码变化
		updateLoadingView(false);
		if (params != null) {
			GiftCodeResultBean resultBean=(GiftCodeResultBean) params;
			// Success needs both ret equal to 1 and a non-empty code; ret 1 with an empty code
			// takes the error path.
			if (resultBean.ret==1&&!TextUtils.isEmpty(resultBean.getCode())) {
				//领取成功，显示新的礼包码
				mTvGiftCode.setText(resultBean.getCode());
				//游戏视图类型为1时不刷新礼包码栏目
				if (getGameViewType()==YJConstants.GAME_VIEW_TYPE_DIALOG) {
					// In the dialog game-view type, the gift-info refresh below is skipped.
					return;
				}
				if (mContainer!=null) {
					mContainer.sendAction(ActionCode.ACTION_REQUEST_GIFT_INFO, null);
				}
			}else {
				// The server message is appended to the fixed failure prefix.
				showErrorTip(resultBean.msg);
			}
		}
	}
	/**
	 * 弹出错误提示框
	 * @param msg
	 */
	private void showErrorTip(String msg) {
		YJTipDialogFragment dialog=new YJTipDialogFragment();
		dialog.setDialogArguments("领取失败！"+msg, "确 定", null);
		dialog.hideNegativeButton(true);
		// Closing the tip also dismisses this popup, so a failed claim never leaves the empty code
		// panel open.
		dialog.setCloseListener(new IDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog, int whichButton) {
				YJGetGiftCodePop.this.dismiss();
			}
		});
		dialog.show(getActivity());
	}

}
