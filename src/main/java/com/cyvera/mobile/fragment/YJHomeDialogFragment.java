/*
 * Builds the personal-center dialog. It fills in the account name, user id and a version label,
 * shows phone-binding and real-name status, and turns taps on its rows and buttons into sendAction
 * codes. The status rows are refreshed through updateBindPhoneView and updateRealNameVerifyView,
 * which can also be called from outside once the views exist. A logout reply in notifyDataChanged
 * sends a login action. The newest instance is kept in a static field so other code can reach it
 * through getInstance.
 */
package com.cyvera.mobile.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvera.common.Log;
import com.cyvera.common.ResLoader;
import com.cyvera.game.sdk.YJState;
import com.cyvera.game.sdk.base.ActionCode;
import com.cyvera.mobile.utils.YJSharePreferences;

public class YJHomeDialogFragment extends BaseHomeFragment implements View.OnClickListener {
	private static final String TAG = "YJHomeDialogFragment";

	private LinearLayout mChangePwdLayout, mBindPhoneLayout, mFcmLayout;

	private ImageView mCloseBtn;

	private Button mLogoutBtn;

	private TextView mBindPhoneStatus;

	private TextView mFcmStatus;
	/**
	 * Set by every constructor call, so it holds the most recently built dialog; getInstance
	 * returns null until one has been built.
	 */
	private static YJHomeDialogFragment instance;
	private TextView tvVersion;

	public static YJHomeDialogFragment getInstance() {
		return instance;
	}

	public YJHomeDialogFragment() {
		instance = this;
	}

	@Override
	public void onStart() {
		super.onStart();
		resetWindowSize();
	}

	@Override
	protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(loadLayout(getSDKTheme().homeLayout()), container);
		setTitleText(view, loadString("cyvera_title_home_text"));
		mCloseBtn = (ImageView) getCloseButton(view, getArguments("IActionContainer.button", DialogInterface.BUTTON_NEGATIVE));
		mLogoutBtn = (Button) view.findViewById(loadId("gr_logout_account"));
		TextView currAccount = (TextView) view.findViewById(loadId("gr_current_account"));
		// The user argument may be absent, in which case the account and id text keep their layout
		// defaults.
		if (getUserArgument() != null) {
			currAccount.setText(getUserArgument().getUname());
		}

		TextView uid = (TextView) view.findViewById(loadId("df_tv_user_id"));
		if (uid != null && getUserArgument() != null) {
			uid.setText(getUserArgument().getUid());
		}

		mChangePwdLayout = (LinearLayout) view.findViewById(loadId("gr_personal_center_changepwd_layout"));
		mChangePwdLayout.setOnClickListener(this);
		mBindPhoneLayout = (LinearLayout) view.findViewById(loadId("gr_personal_center_changebindphone_layout"));
		mBindPhoneLayout.setOnClickListener(this);
		mFcmLayout = (LinearLayout) view.findViewById(loadId("gr_personal_center_fcm_layout"));
		mFcmLayout.setOnClickListener(this);
		mBindPhoneStatus = (TextView) view.findViewById(loadId("gr_personal_center_changebindphone_status"));
		mFcmStatus = (TextView) view.findViewById(loadId("gr_personal_center_fcm_status"));
		// 版本号
		tvVersion = (TextView) view.findViewById(loadId("hx_rbtn_version_name"));
		// Not every theme layout has the version view, hence the null check. A plugin name "p",
		// theme "t" and an empty custom version give "Ap-2.0.0-t".
		if (tvVersion != null) {
			String pluginName = YJState.get().getPluginName();
			String customVersion = YJState.get().getCustomVersion();
			String theme = YJState.get().getThemeName();

			if (TextUtils.isEmpty(customVersion)) {
				customVersion = "2.0.0";
			}

			String versionLabel = String.format("A%s-%s-%s", pluginName, customVersion, theme);
			tvVersion.setText(versionLabel);
		}

		// The status views are found above, so these calls get past the null guards in the update
		// methods and fill in the rows.
		updateBindPhoneView(loginCredentials.isBindPhone());
		updateRealNameVerifyView(loginCredentials.isRealNameVerified());
		mCloseBtn.setOnClickListener(this);
		mLogoutBtn.setOnClickListener(this);
		showLogo(view, !isHideLogo());
		applyDialogCompat();
		updateWindowGravity();
		Log.i(TAG, "onCreateView");

		/**
		 * 更新注册送红包显示
		 */
		if (YJState.get().isLoggedFirstOpenHome) {
			YJSharePreferences.updateShowMyAccountRedPCount(getActivity());
			YJState.get().isLoggedFirstOpenHome = false;
		}

		return view;
	}

	/**
	 * 更新界面的label
	 * 
	 * @param view
	 */
	private void updateLabel(View view) {
		// The red span covers only the award part: with a bind label of 4 characters and an award
		// of 3, the text is 7 long and the span runs from index 4 to 7.
		String bindPhone = getString("cyvera_personal_center_bindphone");
		String bindAward = getString("cyvera_hx_bingding_award");
		String label = String.format("%s%s", bindPhone, bindAward);
		SpannableString spannableString = new SpannableString(label);
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
		spannableString.setSpan(colorSpan, bindPhone.length(), bindPhone.length() + bindAward.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		TextView tv = (TextView) view.findViewById(ResLoader.get(getActivity()).id("hx_tv_home_bind_phone_label"));
		tv.setText(spannableString);
	}

	@Override
	public void updateBindPhoneView(boolean flag) {
		// Returns quietly when called before getContentView has found the views.
		if (mBindPhoneStatus == null || mBindPhoneLayout == null)
			return;
		// Once bound, the row stops being clickable, so the bind-phone action can no longer be
		// sent from it. When unbound, a tip dialog appears if the stored flag for this user name
		// is set.
		if (flag) {
			mBindPhoneStatus.setText("已绑定");
			mBindPhoneLayout.setClickable(false);
			mBindPhoneStatus.setTextColor(getResources().getColor(loadColor("cyvera_theme_disable_color")));
		} else {
			mBindPhoneStatus.setTextColor(getResources().getColor(loadColor("cyvera_theme_default_color")));
			mBindPhoneStatus.setText("未绑定");
			String uname = loginCredentials.getUname();
			if (YJSharePreferences.getShowBindingPhoneFlag(getActivity(), uname)) {
				tipDialog(getActivity(), getString("cyvera_bind_phone_tips_text"));
			}

		}
	}

	@Override
	public void updateRealNameVerifyView(boolean flag) {
		if (mFcmStatus == null || mFcmLayout == null)
			return;
		// Same pattern as the phone row: a verified user gets the disabled color and a row that no
		// longer takes clicks.
		if (flag) {
			mFcmStatus.setTextColor(getResources().getColor(loadColor("cyvera_theme_disable_color")));
			mFcmStatus.setText("已认证");
			mFcmLayout.setClickable(false);
		} else {
			mFcmStatus.setTextColor(getResources().getColor(loadColor("cyvera_theme_default_color")));
			mFcmStatus.setText("未认证");
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mCloseBtn) {
			this.dismiss();
		} else if (v == mLogoutBtn) {
			sendAction(ActionCode.ACTION_LOGOUT, null);
		} else if (v == mChangePwdLayout) {
			sendAction(ActionCode.ACTION_SHOW_MODIFY_PASSWORD, null);
		} else if (v == mBindPhoneLayout) {
			sendAction(ActionCode.ACTION_SHOW_BIND_PHONE, null);
		} else if (v == mFcmLayout) {
			sendAction(ActionCode.ACTION_SHOW_REALNAME_VERIFY, null);
		}
	}

	@Override
	public void notifyDataChanged(int state, Object data) {
		// Other states are ignored.
		if (state == ActionCode.ACTION_LOGOUT) {// 个人中心注销账号
			sendAction(ActionCode.ACTION_LOGIN, null);
		}
	}

	@Override
	public int getPageCode() {
		return 11;
	}

}
