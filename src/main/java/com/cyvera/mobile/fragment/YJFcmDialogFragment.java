/*
 * Shows a real-name verification dialog that takes a name and an 18-character ID number. It passes
 * them to the action listener, together with any account and password from the arguments. Values
 * stored by setDialogArguments are read in initArguments when the view is created and decide
 * whether the dialog can be cancelled and where the close button goes. When it cannot be cancelled
 * and no close listener exists, the close button is hidden and Back is consumed.
 */
package com.cyvera.mobile.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cyvera.common.ToastUtils;
import com.cyvera.game.sdk.base.ActionCode;
import com.cyvera.game.sdk.base.HomeActionContainer;
import com.cyvera.game.sdk.base.IActionContainer;

public class YJFcmDialogFragment extends YJBaseFragment implements View.OnClickListener {

	private static final String TAG = "YJFcmDialogFragment";
	static final String ARGUMENT_BUTTON_POSITION = "YJFcmDialogFragment.buttonPosition";
	static final String ARGUMENT_CANCELABLE = "YJFcmDialogFragment.cancelable";
	static final String ARGUMENT_DIALOG_RESIZE = "YJFcmDialogFragment.resize";

	private ImageView mBackBtn;

	private Button mConfirmBtn;

	private EditText mRealName, mIdCard;

	private int buttonPosition = DialogInterface.BUTTON_POSITIVE;
	private boolean cancelable;

	private String account;
	private String password;
	private int mode;

	@Override
	public void onStart() {
		super.onStart();
		setBackgroundAlpha(0f);
		resetWindowSize();
	}

	/**
	 * Merges into any existing arguments rather than replacing them, so account, password and mode
	 * stored earlier survive. It must be called before the view is created to take effect.
	 */
	public void setDialogArguments(boolean cancelable, int buttonPosition,
			boolean resize) {
		Bundle argu = getArguments();
		if (null == argu) {
			argu = new Bundle();
		}
		argu.putBoolean(ARGUMENT_CANCELABLE, cancelable);
		argu.putInt(ARGUMENT_BUTTON_POSITION, buttonPosition);
		setArguments(argu);
		setAllowResize(resize);
	}

	private void initArguments() {
		Bundle data = getArguments();
		if(data!=null){
			// Without arguments the fields keep their initial values, cancelable false and
			// BUTTON_POSITIVE; with arguments, a missing cancelable key means true.
			cancelable = data.getBoolean(ARGUMENT_CANCELABLE, true);
			buttonPosition = data.getInt(ARGUMENT_BUTTON_POSITION, DialogInterface.BUTTON_POSITIVE);
			account = data.getString("ActionCode.Argument.account");
			password = data.getString("ActionCode.Argument.password");
			// mode defaults to 0 when absent; notifyDataChanged only acts on the value 2.
			mode = data.getInt("ActionCode.Argument.result");
		}
	}

	@Override
	protected View getContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		initArguments();
		View view = inflater.inflate(
				(loadLayout(getSDKTheme().realNameLayout())), container, false);
		setTitleText(view, loadString("cyvera_title_realname_verify_text"));

		// A host-supplied "IActionContainer.button" overrides the position from
		// setDialogArguments.
		int button = getArguments("IActionContainer.button",
				buttonPosition);
		mBackBtn = (ImageView) getCloseButton(view, button);

		mRealName = (EditText) view
				.findViewById(loadId("cyvera_gr_realname_edit"));
		mIdCard = (EditText) view.findViewById(loadId("cyvera_gr_idCard"));

		mConfirmBtn = (Button) view
				.findViewById(loadId("cyvera_gr_fcm_confirm_btn"));
		if (mConfirmBtn != null) {
			mConfirmBtn.setOnClickListener(this);
		}
		if (mBackBtn != null) {
			mBackBtn.setOnClickListener(this);
		}

		showLogo(view, !isHideLogo());
		applyDialogCompat();
		setDialogCanceledOnTouchOutside(false);
		setDialogCancelable(cancelable);
		updateWindowGravity();

		// Without cancelable and without a close listener, the close button is hidden and Back is
		// consumed below, so the dialog cannot be left through its own controls.
		if (!cancelable && getCloseListener() == null) {
			mBackBtn.setVisibility(View.GONE);
			getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Returning true consumes Back; every other key returns false and is handled
					// normally.
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						return true;
					}
					return false;
				}
			});
		}

		Log.i(TAG, "onCreateView");
		return view;
	}

	@Override
	public void onClick(View v) {
		if (v == mBackBtn) {
			// buttonId is set before dismiss so it already holds the negative value while
			// dismissal runs; the confirm path sets the positive value even when validation then
			// fails.
			buttonId = DialogInterface.BUTTON_NEGATIVE;
			dismiss();
		} else if (v == mConfirmBtn) {
			buttonId = DialogInterface.BUTTON_POSITIVE;
			String realName = mRealName.getText().toString().trim();
			String idCard = mIdCard.getText().toString().trim();
			if (TextUtils.isEmpty(realName)) {
				ToastUtils.toastShow(getActivity(), "名字不能为空");
				return;
			} else if (TextUtils.isEmpty(idCard)) {
				ToastUtils.toastShow(getActivity(), "身份证号码不能为空");
				return;
			} else if (idCard.length() != 18) {
				ToastUtils.toastShow(getActivity(), "请输入18位身份证号码");
				return;
			}
			
			if(actionListener != null){
				Bundle bundle = new Bundle();
		        bundle.putString("ActionCode.Argument.realName", realName);
		        bundle.putString("ActionCode.Argument.idCard", idCard);
		        // Account and password are forwarded only as a pair; if either is empty, neither
		        // is sent.
		        if(!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)){
		        	bundle.putString("ActionCode.Argument.account", account);
			        bundle.putString("ActionCode.Argument.password", password);
		        }
		        actionListener.handleAction(ActionCode.ACTION_REQUEST_REALNAME_VERIFY, this, bundle);
			}
		}
	}

	@Override
	public void notifyDataChanged(int type, Object data) {
		// The callback's type and data are not inspected. A HomeActionContainer parent refreshes
		// its verification view; with no parent and mode 2, the close listener is cleared.
		IActionContainer container = getParentContainer();
		if (container != null && container instanceof HomeActionContainer) {
			((HomeActionContainer) container).updateRealNameVerifyView(true);
		}else if(container == null && mode == 2){
			setCloseListener(null);
		}
		
	}

	@Override
	public int getPageCode() {
		return 14;
	}
}
