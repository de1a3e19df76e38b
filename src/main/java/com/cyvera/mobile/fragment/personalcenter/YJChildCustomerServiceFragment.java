/*
 * Offers customer-service contact options: a phone hotline, online service and, when configured,
 * QQ chat, each driven by a stored preference. getContentView wires the rows to onClick, which
 * checks the matching preference through isAvailable before dialling, sending an action or opening
 * QQ. One shared instance is handed out by getInstance.
 */
package com.cyvera.mobile.fragment.personalcenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvera.common.ToastUtils;
import com.cyvera.game.sdk.base.ActionCode;
import com.cyvera.mobile.fragment.YJBaseFragment;
import com.cyvera.mobile.utils.Utils;
import com.cyvera.mobile.utils.YJSharePreferences;

public class YJChildCustomerServiceFragment extends YJBaseFragment implements View.OnClickListener {

    private static YJChildCustomerServiceFragment instance = null;

    public static YJChildCustomerServiceFragment getInstance() {
        // The instance is created lazily on the first call and reused afterwards, so every caller
        // shares one fragment and its view fields.
        if (instance == null) {
            instance = new YJChildCustomerServiceFragment();
        }

        return instance;
    }

    private View mConsumerHotline;
    private View mOnlineService;

    private View mQQOnlineService;

    private TextView tvQQ;

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = LayoutInflater.from(getActivity()).inflate(
                loadLayout(getSDKTheme().getPersonCenterCustomerServiceLayout()), null);
        mConsumerHotline = mainView.findViewById(loadId("gr_consumer_hotline"));
        mOnlineService = mainView.findViewById(loadId("gr_online_service"));
        mQQOnlineService = mainView.findViewById(loadId("gr_qq_online_service"));
        mConsumerHotline.setOnClickListener(this);
        mOnlineService.setOnClickListener(this);
        tvQQ = (TextView) mainView.findViewById(loadId("yj_tv_qq"));
        // The QQ row and its label are shown and made clickable only when a QQ number is stored.
        // Otherwise they are set INVISIBLE, which keeps their layout space.
        if (!TextUtils.isEmpty(YJSharePreferences.getString(getActivity(), "yj_customer_qq"))) {
            mQQOnlineService.setVisibility(View.VISIBLE);
            tvQQ.setVisibility(View.VISIBLE);
            mQQOnlineService.setOnClickListener(this);
        } else {
            mQQOnlineService.setVisibility(View.INVISIBLE);
            tvQQ.setVisibility(View.INVISIBLE);
        }
        return mainView;
    }

    @Override
    protected int getThemeStyle() {
        return 0;
    }


    @Override
    public void onClick(View v) {
        if (v == mConsumerHotline) {
            // Each branch returns early when its preference is empty, after isAvailable has shown
            // the not-yet-available toast.
            if (!isAvailable("yj_customer_phonenum")) return;
            // Any exception from starting the dialer, for instance when no app handles
            // ACTION_DIAL, is printed and swallowed.
            try {
                startActivity(new Intent(Intent.ACTION_DIAL, Uri
                        .parse("tel:" + YJSharePreferences.getString(getActivity(), "yj_customer_phonenum"))));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (v == mOnlineService) {
            if (!isAvailable("yj_customer_url")) return;
            Bundle bundle = new Bundle();
            bundle.putInt("ActionCode.Argument.code", 0);
            sendAction(ActionCode.ACTION_GOTO_ONLINE_CUSTOMER_SERVICE, bundle);
        }
        if (v == mQQOnlineService) {
            if (!isAvailable("yj_customer_qq")) return;
            // Even when a QQ number is stored, a toast asks the user to install QQ if Utils
            // reports the client unavailable.
            if (!Utils.isQQClientAvailable(getActivity())) {
                ToastUtils.toastShow(getActivity(), "请安装QQ");
                return;
            }
            String qq = YJSharePreferences.getString(getActivity(), "yj_customer_qq");
            Utils.goToQQ(getActivity(), qq);
        }
    }

    private boolean isAvailable(String field) {
        // The preference is read with an empty default, so a missing value and an empty value both
        // count as unavailable.
        if (TextUtils.isEmpty(YJSharePreferences.get(getActivity(), field, ""))) {
            ToastUtils.toastShow(getActivity(), "功能完善中，敬请期待");
            return false;
        } else
            return true;
    }
}
