/*
 * Shows a forgot-password form (account, phone and code fields) inside the shared frame's scroll
 * view. One button asks for a code to be sent and the other submits the code for checking. Both
 * check their inputs, pack them into a Bundle and pass it to sendAction with their action code.
 * Results come back through notifyDataChanged, keyed by the same action codes. The account read at
 * click time is kept in a field, so a successful check can forward it to the set-password step.
 */
package com.cyvera.mobile.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyvera.common.ToastUtils;
import com.cyvera.game.sdk.base.ActionCode;
import com.cyvera.game.sdk.net.model.LoginBaseResultBean;
import com.cyvera.mobile.widget.YJInnerViewOperator;

public class YJInnerForgetPwdView extends YJBaseInnerView implements View.OnClickListener {

	private TextView mTitleLeftButton;
	private ScrollView mScrollView;
	private View mFrameView;
	private EditText mAccountEdit;
	private EditText mPhoneEdit;
	private EditText mCodeEdit;
	private TextView mTitleTextView;
	private Button mConfirmBtn;
	private Button mPhoneBtn;
	private Dialog mProgressDialog = null;
	private boolean isChanging = false;
	private String userAccount;

	public YJInnerForgetPwdView(Context context) {
		super(context);
	}

	@Override
	protected View getBaseView(LayoutInflater inflater) {
		// The frame layout is the outer shell; removeAllViews clears anything it already holds in
		// the scroll view, so the form ends up as the scroll view's only child.
		mFrameView = inflater.inflate(loadLayout("cyvera_pay_frame"), null);
		View view = inflater.inflate(loadLayout("cyvera_forgetpwd_layout"), null);
		mScrollView = (ScrollView) mFrameView.findViewById(loadId("cyvera_gr_frame_scroll"));
		mScrollView.removeAllViews();
		mScrollView.addView(view);
		return mFrameView;
	}

	@Override
	protected void initVariable() {
		// Turns off the inherited title and scroll flags; this view sets up its own title bar in
		// initChildView.
		isTitleVisible = false;
		isScrollView = false;
	}

	@Override
	protected void initChildView(View view) {

		// Only the left title button is used here, and it goes back through YJInnerViewOperator.
		view.findViewById(loadId("cyvera_gr_title_bar_button_right")).setVisibility(View.GONE);

		mTitleLeftButton = (TextView) view.findViewById(loadId("cyvera_gr_title_bar_button_left"));
		mTitleLeftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				YJInnerViewOperator.getInstance().back(getContext());
			}
		});

		mTitleTextView = (TextView) view.findViewById(loadId("cyvera_gr_title_bar_title"));
		mTitleTextView.setText("忘记密码");

		mAccountEdit = (EditText) view.findViewById(loadId("cyvera_gr_forgetpwd_account_edit"));
		mPhoneEdit = (EditText) view.findViewById(loadId("cyvera_gr_forgetpwd_phone_edit"));
		mCodeEdit = (EditText) view.findViewById(loadId("cyvera_gr_forgetpwd_code_edit"));
		// Despite the names, mConfirmBtn is bound to the code_btn id and submits the code, while
		// mPhoneBtn is bound to the phone_btn id and asks for a code.
		mConfirmBtn = (Button) view.findViewById(loadId("cyvera_gr_forgetpwd_code_btn"));
		mPhoneBtn = (Button) view.findViewById(loadId("cyvera_gr_forgetpwd_phone_btn"));
		mPhoneBtn.setOnClickListener(this);
		mConfirmBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// All three fields are read on every click, whichever button was pressed. userAccount is
		// stored so that notifyDataChanged can send the same account on after a successful check.
		String phone = mPhoneEdit.getText().toString().trim();
		String code = mCodeEdit.getText().toString().trim();
		userAccount = mAccountEdit.getText().toString().trim();
		// The code is checked before the account, and the phone is sent even when empty. Example:
		// code "1234" with an empty account shows the username toast and sends nothing.
		if (v == mConfirmBtn) {
			if (TextUtils.isEmpty(code)) {
				ToastUtils.toastShow(getContext(), "验证码不能为空");
			} else if (TextUtils.isEmpty(userAccount)) {
				ToastUtils.toastShow(getContext(), "用户名不能为空");
			} else {
				Bundle params = new Bundle();
				params.putString("ActionCode.Argument.account", userAccount);
				params.putString("ActionCode.Argument.phone", phone);
				params.putString("ActionCode.Argument.code", code);
				sendAction(ActionCode.ACTION_VERIFY_FIND_PWD_VERIFICATION_CODE, params);
			}
		}
		// Asking for a code needs the account first, then the phone number.
		if (v == mPhoneBtn) {
			if (TextUtils.isEmpty(userAccount)) {
				ToastUtils.toastShow(getContext(), "用户名不能为空");
			} else if (TextUtils.isEmpty(phone)) {
				ToastUtils.toastShow(getContext(), "手机号码");
			} else {
				Bundle params = new Bundle();
				params.putString("ActionCode.Argument.account", userAccount);
				params.putString("ActionCode.Argument.phone", phone);
				sendAction(ActionCode.ACTION_GET_FIND_PWD_VERIFICATION_CODE, params);
			}
		}
	}

	@Override
	public void notifyDataChanged(int actionCode, Object data) {
		// The cast runs before the switch, so data must be a LoginBaseResultBean or null for any
		// action code. A ret of 1 counts as success.
		LoginBaseResultBean loginBaseResultBean = (LoginBaseResultBean) data;
		switch (actionCode) {
		case ActionCode.ACTION_GET_FIND_PWD_VERIFICATION_CODE:
			// On a null result or a failed one, the button is enabled and its label reset so the
			// user can ask again.
			if (loginBaseResultBean == null || loginBaseResultBean.ret != 1) {
				mPhoneBtn.setEnabled(true);
				mPhoneBtn.setText("获取验证码");
			} else {
				ToastUtils.toastShow(getContext(), "验证码已发送");
			}
			break;
		case ActionCode.ACTION_VERIFY_FIND_PWD_VERIFICATION_CODE:
			// A failed check shows nothing and keeps the form open.
			if(loginBaseResultBean != null && loginBaseResultBean.ret == 1){
				ToastUtils.toastShow(getContext(), "验证成功");
				// The steps run in order: send the set-password action with the stored account,
				// close the parent container if there is one, then go back.
				Bundle params = new Bundle();
				params.putString("ActionCode.Argument.account", userAccount);
				sendAction(ActionCode.ACTION_SHOW_SET_PASSWORD, params);
				if(getParentContainer() != null){
					getParentContainer().close();
				}
				// performClick runs the left button's listener, which calls YJInnerViewOperator
				// back.
				mTitleLeftButton.performClick();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void pause() {
		super.pause();
	}

	@Override
	protected void resume(boolean isFirstIn, int viewId) {

	}
}
