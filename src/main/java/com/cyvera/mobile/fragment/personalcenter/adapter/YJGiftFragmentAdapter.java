/*
 * Drives a list of gifts, one row per item, where each row's button either opens an
 * already-claimed gift's details or starts a claim. setData replaces the items and the gift type,
 * and getView binds each row and sets its button's label and enabled state from the type, the
 * gift's had flag and its remaining count. Clicks in claim mode either ask the container to show
 * the bind-phone dialog or open YJGetGiftCodePop, then close the parent container.
 * setLoginCredentials must be called before a claim click on a gift whose isNeedBind() is true,
 * because that click reads isBindPhone() from it.
 */
package com.cyvera.mobile.fragment.personalcenter.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvera.common.ResLoader;
import com.cyvera.game.sdk.base.ActionCode;
import com.cyvera.game.sdk.base.IActionContainer;
import com.cyvera.game.sdk.base.IActionListener;
import com.cyvera.game.sdk.base.ILoginCredentials;
import com.cyvera.game.sdk.net.model.GiftInfo;
import com.cyvera.mobile.fragment.personalcenter.YJChildGiftFragment;
import com.cyvera.mobile.popwindows.YJGetGiftCodePop;
import com.cyvera.mobile.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class YJGiftFragmentAdapter extends BaseAdapter {
	private Activity mActivity;
	private List<GiftInfo> mList;
	private Bitmap mGameIcon;
	private String mGameName;
	private IActionListener actionListener;
	private IActionContainer mContainer;

	public void setLoginCredentials(ILoginCredentials loginCredentials) {
		this.loginCredentials = loginCredentials;
	}

	private ILoginCredentials loginCredentials;
	private boolean hadBindPhone;

	private ImageView[] mIvGameIcons;

	/**
	 * The container receives the bind-phone action and is also handed to each popup, along with
	 * actionListener, so the popup reports back through the same channels.
	 */
	public YJGiftFragmentAdapter(Activity activity, IActionContainer container,
			IActionListener actionListener) {
		this.mActivity = activity;
		mList = new ArrayList<GiftInfo>();
		this.mContainer = container;
		this.actionListener = actionListener;
	}

	/**
	 * Called only when the list is in already-claimed mode, with that mode and the tapped row's
	 * gift.
	 */
	public interface OnGetGiftClickListener {
		public void onClick(int giftType, GiftInfo giftInfo);
	}

	private OnGetGiftClickListener onGetGiftClickListener;

	public void setOnGetGiftClickListener(
			OnGetGiftClickListener onGetGiftClickListener) {
		this.onGetGiftClickListener = onGetGiftClickListener;
	}

	/**
	 * Read both when a row is bound and again inside its click handler, so a later setData with a
	 * new type changes what already-bound buttons do when tapped.
	 */
	private int mGiftType;

	/**
	 * Builds one ImageView per item, indexed by list position; getView tags each with the matching
	 * row's icon view.
	 */
	private void createGameIconViews(List<GiftInfo> list) {
		mIvGameIcons = new ImageView[list.size()];
		for (int i = 0; i < mIvGameIcons.length; i++) {
			mIvGameIcons[i] = new ImageView(mActivity);

		}
	}

	/**
	 * Copies the items into the adapter's own list, so later changes to the caller's list are not
	 * seen; a null list leaves zero rows and a zero-length icon array. Example: passing 3 gifts
	 * gives getCount() 3 and three icon views.
	 */
	public void setData(List<GiftInfo> list, int giftType) {
		this.mGiftType = giftType;

		mList.clear();
		if (list != null) {
			mList.addAll(list);
		}

		createGameIconViews(mList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		ImageView gameIcon;
		TextView giftName;
		TextView giftSurplus;
		TextView giftDeadline;
		Button getGift;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row reuses the view references in its tag, so the lookups run only once per
		// inflated row.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					ResLoader.get(mActivity).layout(
							"cyvera_listview_fragment_personcenter_gift"), parent, false);
			holder.gameIcon=(ImageView) convertView.findViewById(ResLoader
							.get(mActivity).id("cyvera_gr_gift_gameicon"));
			holder.giftName =(TextView) convertView.findViewById(ResLoader
					.get(mActivity).id(
							"cyvera_gr_tv_gift_name"));
			holder.giftSurplus=(TextView) convertView
					.findViewById(ResLoader.get(mActivity)
							.id("cyvera_gr_tv_gift_surplus"));
			holder.giftDeadline=(TextView) convertView
					.findViewById(ResLoader
							.get(mActivity).id(
									"cyvera_gr_tv_gift_deadline"));
			holder.getGift=(Button) convertView.findViewById(ResLoader.get(mActivity)
					.id("cyvera_gr_btn_getgift"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The icon array is built from the same list in setData, so every position up to
		// getCount() - 1 is in range.
		if (mIvGameIcons != null) {
			mIvGameIcons[position].setTag(holder.gameIcon);
		}
		// 礼包数据
		final GiftInfo data = mList.get(position);
		holder.giftName.setText(data.getName());
		holder.giftSurplus.setText("剩余量:" + data.getNum());
		holder.giftDeadline.setText("截止日期:" + data.getE_date());
		String img = data.getImg();
		mGameName = data.getName();
		Utils.downLoadImage(mActivity,img, holder.gameIcon,
				ResLoader.get(mActivity).drawable("cyvera_icon_default_gift"));
		// 判断页面
		if (mGiftType == YJChildGiftFragment.GIFTTYPE_ALREADY) {
			holder.getGift.setVisibility(View.VISIBLE);
			holder.getGift.setEnabled(true);
			holder.getGift.setText("查看");

		} else {
			holder.getGift.setVisibility(View.VISIBLE);
			if (data.getHad() == 1) {
				holder.getGift.setEnabled(false);
				holder.getGift.setText("已领取");
			} else {
				// Only the exact string "0" counts as empty stock; any other text leaves the
				// button enabled.
				if (data.getNum().equals("0")) {
					holder.getGift.setEnabled(false);
					holder.getGift.setText("已领完");
				} else {
					holder.getGift.setEnabled(true);
					holder.getGift.setText("领取");
				}
			}

		}
		// A new listener is set on every bind because it captures this row's gift; a recycled
		// row's old listener is replaced.
		holder.getGift.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 查看礼包
				if (mGiftType == YJChildGiftFragment.GIFTTYPE_ALREADY) {
					// 跳转到 查看礼包码页面
					if (onGetGiftClickListener != null) {
						onGetGiftClickListener.onClick(mGiftType, data);
					}
				} else {
					// 是否绑定手机
					if (data.isNeedBind()
							&& !loginCredentials.isBindPhone()) {
						// 请绑定
						mContainer.sendAction(ActionCode.ACTION_SHOW_BIND_PHONE_DIALOG,
								null);
					} else {
						// 请求获取礼包码
						YJGetGiftCodePop getGiftCodePop = new YJGetGiftCodePop(
								mActivity, mContainer, data);
						getGiftCodePop.setActionListener(actionListener);
						getGiftCodePop.show();
						// The parent container is closed after the popup is shown, and only when
						// both it and its parent exist.
						if (mContainer != null && mContainer.getParentContainer() != null) {
							mContainer.getParentContainer().close();
						}
					}

				}
			}
		});
		return convertView;
	}
}
