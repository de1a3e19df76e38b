/*
 * Shows the message list inside a dialog. Building the view sizes the list container, shows a
 * progress bar and sends ACTION_REQUEST_MESSAGE_INFO. notifyDataChanged receives the reply, hides
 * the progress bar and places the instance returned by YJChildMessageFragment.getInstance in the
 * container. The child fragment manager stored in onCreate is passed to the child and checked for
 * destruction before the commit.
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
import com.cyvera.game.sdk.net.model.MessageInfo;
import com.cyvera.mobile.fragment.personalcenter.YJChildMessageFragment;

import java.util.List;

public class YJMsgDialogFragment extends YJBaseFragment implements View.OnClickListener {
	private static final String TAG = "YJMsgDialogFragment";

	private ImageView mCloseBtn;
	private LinearLayout mProgressBar;

	private RelativeLayout mFragment;
	private FragmentManager mFragManager;
	private List<MessageInfo> mMsgData;

	public YJMsgDialogFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mFragManager = this.getChildFragmentManager();
	}

	@Override
	public void onStart() {
		super.onStart();
		resetWindowSize();
	}

	@Override
	protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(loadLayout(getSDKTheme().mailLayout()), container);
		setTitleText(view, loadString("cyvera_title_message_text"));

		WindowManager windowManager = this.getDialog().getWindow().getWindowManager();
		int width = windowManager.getDefaultDisplay().getWidth();
		int height = windowManager.getDefaultDisplay().getHeight();
		RelativeLayout.LayoutParams lp;
		// On a 1920x1080 landscape screen the box is 1080 by 756. In portrait it fills the width
		// with 2/5 of the height, so a screen 1920 tall gives 768.
		if (width > height) {
			lp = new RelativeLayout.LayoutParams(height, height * 7 / 10);
		} else {
			lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height * 2 / 5);
		}

		mCloseBtn = (ImageView) getCloseButton(view, getArguments("IActionContainer.button", DialogInterface.BUTTON_NEGATIVE));
		mProgressBar = (LinearLayout) view.findViewById(loadId("gr_ll_login_progress"));
		mFragment = (RelativeLayout) view.findViewById(loadId("gr_personcenter_fragment"));
		mFragment.setLayoutParams(lp);
		mProgressBar.setVisibility(View.VISIBLE);
		mCloseBtn.setOnClickListener(this);
		showLogo(view, !isHideLogo());
		updateWindowGravity();
		sendAction(ActionCode.ACTION_REQUEST_MESSAGE_INFO, null);
		Log.i(TAG, "onCreateView");
		return view;
	}

	@Override
	public void onClick(View v) {
		if (v == mCloseBtn) {
			this.dismiss();
		}
	}

	@Override
	public void close() {
		super.dismiss();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void notifyDataChanged(int state, Object data) {
		// Runs for every state, so any reply ends the loading view.
		mFragment.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.GONE);
		if (state == ActionCode.ACTION_REQUEST_MESSAGE_INFO) {
			BaseResultBean result = (BaseResultBean) data;
			// With a null result the previous list is passed on, or null if no reply has arrived
			// yet.
			if (result != null) {
				mMsgData = (List<MessageInfo>) result.data;
			}
			YJChildMessageFragment.getInstance().addData(mMsgData);
			YJChildMessageFragment.getInstance().setParentContainer(this);
			YJChildMessageFragment.getInstance().setManager(mFragManager);
			YJChildMessageFragment.getInstance().setActionListener(actionListener);
			FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
			transaction.replace(loadId("gr_personcenter_fragment"), YJChildMessageFragment.getInstance());
			// 管理器已销毁时不再提交
			if (this.mFragManager.isDestroyed()) {
				Log.i("threadcontrol", "this activity has been destoryed but the thread is continue then don't commit");
			} else {
				transaction.commitAllowingStateLoss();
			}

		}
	}

	@Override
	public int getPageCode() {
		return 21;
	}

}
