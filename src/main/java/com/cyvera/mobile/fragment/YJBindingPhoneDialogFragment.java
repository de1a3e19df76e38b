/*
 * Shows a dialog that collects a phone number, asks the host to send a verification code, then
 * submits the typed code to bind the phone. onClick validates input and hands a Bundle holding
 * either the phone or the code to actionListener.handleAction. Results come back through
 * notifyDataChanged under the same ActionCode. A 60-second timer relabels the send button each
 * second; it is reset when it finishes or the send request fails, and it is cancelled on dismiss.
 */
package com.cyvera.mobile.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cyvera.common.Log;
import com.cyvera.common.StringUtils;
import com.cyvera.common.ToastUtils;
import com.cyvera.game.sdk.base.ActionCode;
import com.cyvera.game.sdk.base.HomeActionContainer;
import com.cyvera.game.sdk.base.IActionContainer;
import com.cyvera.game.sdk.net.model.LoginBaseResultBean;

public class YJBindingPhoneDialogFragment extends YJBaseFragment implements View.OnClickListener {

	private static final String TAG = "YJBindingPhoneDialogFragment";

	private ImageView mBackBtn;

	private Button mPhoneBtn, mCodeBtn;

	private EditText mPhoneEdit, mCodeEdit;

	@Override
	public void onStart() {
		super.onStart();
		setBackgroundAlpha(0f);
		resetWindowSize();
	}

	@Override
	protected View getContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				loadLayout(getSDKTheme().bindPhoneLayout()), container, false);
		setTitleText(view, loadString("cyvera_title_bind_phone_text"));

		// The close button's placement comes from the "IActionContainer.button" argument,
		// defaulting to BUTTON_POSITIVE when the host set none.
		int button = getArguments("IActionContainer.button", DialogInterface.BUTTON_POSITIVE);
		mBackBtn = (ImageView) getCloseButton(view, button);

		mPhoneEdit = (EditText) view
				.findViewById(loadId("cyvera_gr_bindingphone_phone_edit"));
		mCodeEdit = (EditText) view
				.findViewById(loadId("cyvera_gr_bindingphone_code_edit"));
		mPhoneBtn = (Button) view
				.findViewById(loadId("cyvera_gr_bindingphone_phone_Btn"));
		mCodeBtn = (Button) view
				.findViewById(loadId("cyvera_gr_bindingphone_code_btn"));

		mPhoneBtn.setOnClickListener(this);
		mCodeBtn.setOnClickListener(this);
		mBackBtn.setOnClickListener(this);

		showLogo(view, !isHideLogo());
		applyDialogCompat();
		setDialogCanceledOnTouchOutside(false);
		updateWindowGravity();

		Log.i(TAG, "onCreateView");
		return view;
	}

	/**
	 * Counts down 60000 ms in 1000 ms steps; onTick writes the remaining whole seconds into the
	 * send button's label, e.g. 42500 ms left shows 42.
	 */
	CountDownTimer timer = new CountDownTimer(60000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			mPhoneBtn.setText(String.format(
					getString("cyvera_retry_interval_text"),
					millisUntilFinished / 1000));
		}

		@Override
		public void onFinish() {
			updateBindState(false);
		}
	};

	/**
	 * Only the false case does anything: it re-enables the send button, restores its label and
	 * cancels the timer. It returns early when the dialog is not showing, so a late timer or
	 * network callback leaves the views alone.
	 */
	private void updateBindState(boolean isFinish) {
		if (!isShowing()) {
			return;
		}
		if (!isFinish) {
			mPhoneBtn.setEnabled(true);
			mPhoneBtn.setText(loadString("cyvera_get_verification_code_text"));// 获取验证码
			if (timer != null) {
				timer.cancel();
			}
		}
	}

	@Override
	public void onClick(View v) {

		if (v == mBackBtn) {
			close();

		} else if (v == mPhoneBtn) {
			String phone = mPhoneEdit.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				ToastUtils.toastShow(getActivity(), "请输入手机号码");
				return;
			} else if (!StringUtils.isPhone(phone)) {
				ToastUtils.toastShow(getActivity(), "手机号码格式错误");
				return;
			}
			// The timer starts and the button is disabled before the request goes out, so repeated
			// taps cannot send a second request; a failed request undoes this through
			// notifyDataChanged.
			timer.start();
			mPhoneBtn.setEnabled(false);
			mCodeEdit.setFocusableInTouchMode(true);
			mCodeEdit.requestFocus();

			if (actionListener != null) {
				Bundle bundle = new Bundle();
				bundle.putString("ActionCode.Argument.phone", phone);
				actionListener.handleAction(ActionCode.ACTION_GET_PHONE_VERIFICATION_CODE,
						this, bundle);
			}
		} else if (v == mCodeBtn) {
			String code = mCodeEdit.getText().toString().trim();
			if (TextUtils.isEmpty(code)) {
				ToastUtils.toastShow(getActivity(), "请输入验证码");
				return;
			}
			if (actionListener != null) {
				Bundle bundle = new Bundle();
				bundle.putString("ActionCode.Argument.code", code);
				actionListener.handleAction(ActionCode.ACTION_REQUEST_BIND_PHONE,
						this, bundle);
			}
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Cancelling here stops onTick from writing to the button after the dialog is gone.
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	public void notifyDataChanged(int type, Object data) {

		// data is cast before the type is checked, so both action codes must deliver a
		// LoginBaseResultBean or null.
		LoginBaseResultBean result = (LoginBaseResultBean) data;
		if (type == ActionCode.ACTION_GET_PHONE_VERIFICATION_CODE) {
			// A null result or any ret other than 1 counts as failure and lets the user request a
			// code again at once instead of waiting out the countdown.
			if (result == null || result.ret != 1) {
				updateBindState(false);
			}
		} else if (type == ActionCode.ACTION_REQUEST_BIND_PHONE) {
			// On success only a HomeActionContainer parent is told to refresh its bound-phone
			// view; this dialog does not close itself.
			if (result != null && result.ret == 1) {
				IActionContainer parent = getParentContainer();
				if (parent != null && parent instanceof HomeActionContainer) {
					((HomeActionContainer) parent).updateBindPhoneView(true);
				}
			}
		}
	}

	@Override
	public int getPageCode() {
		return 13;
	}

}
