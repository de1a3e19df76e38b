/*
 * Shows the gift list inside a dialog. Building the view sizes the list container, shows a
 * progress bar and sends ACTION_REQUEST_GIFT_INFO. The reply arrives through notifyDataChanged,
 * which hides the progress bar and puts a YJChildGiftFragment into the container. The child
 * fragment manager is stored in onCreate, before the view is built, and is checked again before
 * the child is committed.
 */
package com.cyvera.mobile.fragment;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cyvera.common.Log;
import com.cyvera.game.sdk.base.ActionCode;
import com.cyvera.game.sdk.net.model.BaseResultBean;
import com.cyvera.game.sdk.net.model.GiftInfo;
import com.cyvera.mobile.fragment.personalcenter.YJChildGiftFragment;

import java.util.List;

public class YJGiftDialogFragment extends YJBaseFragment implements View.OnClickListener {
	private static final String TAG = "GrGiftDialog";
	private ImageView mCloseBtn;
	private LinearLayout mProgressBar;
	private RelativeLayout mFragment;
	
	/**
	 * Child fragment manager of this dialog, stored in onCreate. It is handed to the child
	 * fragment and tested for destruction before each commit.
	 */
	private FragmentManager mFragManager;
	
	
	private List<GiftInfo> mGiftData;

	@Override
	public void onStart() {
		super.onStart();
		resetWindowSize();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mFragManager = this.getChildFragmentManager();
	}

	@Override
	protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(loadLayout(getSDKTheme().giftLayout()), container);
		setTitleText(view, loadString("cyvera_title_gift_text"));

		WindowManager windowManager = this.getDialog().getWindow().getWindowManager();
		int width = windowManager.getDefaultDisplay().getWidth();
		int height = windowManager.getDefaultDisplay().getHeight();
		RelativeLayout.LayoutParams lp;
		// Landscape gives a box sized from the height: on 1920x1080 it is 1080 wide and 1080*7/10
		// = 756 high. Portrait fills the width and takes 9/20 of the height, so a screen 1920 tall
		// gives 864.
		if (width > height) {
			lp = new RelativeLayout.LayoutParams(height, height * 7 / 10);
		} else {
			lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height * 9 / 20);
		}

		mCloseBtn = (ImageView) getCloseButton(view, getArguments("IActionContainer.button", DialogInterface.BUTTON_NEGATIVE));
		mProgressBar = (LinearLayout) view.findViewById(loadId("gr_ll_login_progress"));
		mFragment = (RelativeLayout) view.findViewById(loadId("gr_personcenter_fragment"));

		mFragment.setLayoutParams(lp);
		
		mProgressBar.setVisibility(View.VISIBLE);
		
		mCloseBtn.setOnClickListener(this);
		showLogo(view, !isHideLogo());
		sendAction(ActionCode.ACTION_REQUEST_GIFT_INFO, null);
		Log.i(TAG, "onCreateView");
		applyDialogCompat();
		updateWindowGravity();
		return view;
	}

	@Override
	public void onClick(View v) {
		if (v == mCloseBtn) {
			this.dismiss();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void notifyDataChanged(int state, Object data) {
		// The progress bar is hidden and the container shown for every state, including states
		// that are not the gift reply.
		this.mFragment.setVisibility(View.VISIBLE);
		this.mProgressBar.setVisibility(View.GONE);
		
		if (state == ActionCode.ACTION_REQUEST_GIFT_INFO) {
			BaseResultBean result = (BaseResultBean) data;
			// A null result leaves mGiftData as it was, so the child still receives the last list,
			// or null if none has arrived yet.
			if (result != null) {
				mGiftData = (List<GiftInfo>) result.data;
			}
			YJChildGiftFragment giftFragment = YJChildGiftFragment.getInstance();
			giftFragment.addDataToFragment(mGiftData);
			giftFragment.setParentContainer(this);
			giftFragment.setManager(mFragManager);
			giftFragment.setActionListener(actionListener);
			giftFragment.setLoginCredentials(loginCredentials);
			FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
			transaction.replace(loadId("gr_personcenter_fragment"), giftFragment);
			// 管理器已销毁时不再提交
			if(this.mFragManager.isDestroyed()){
				Log.i("threadcontrol", "this activity has been destoryed but the thread is continue then don't commit");
			}else{
				transaction.commitAllowingStateLoss();
			}
		}
	}

	@Override
	public int getPageCode() {
		return 41;
	}
}
