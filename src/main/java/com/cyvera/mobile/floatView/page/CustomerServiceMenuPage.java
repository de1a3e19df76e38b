/*
 * Customer-service page of the floating menu, offering a phone hotline, online service and QQ
 * contact based on values in YJSharePreferences. onCreateContentView inflates the themed layout,
 * binds the views and calls initView, which wires the click listeners and hides each option whose
 * stored value is empty. onClick reads the same preference keys again on each tap, so values saved
 * after the view was built are still used.
 */
package com.cyvera.mobile.floatView.page;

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
import com.cyvera.mobile.utils.Utils;
import com.cyvera.mobile.utils.YJSharePreferences;

/**
 * 描述： 用户中心 客服中心页面
 */
public class CustomerServiceMenuPage extends BaseMenuChildPage{

    private TextView tvPhone, tvQQ;
    private View mConsumerHotline, mOnlineService, mQQOnlineService;
    private View emptyView;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getActivity()).inflate(loadLayout(getSDKTheme().getPersonCenterCustomerServiceLayout()), container, false);
        mConsumerHotline = rootView.findViewById(loadId("gr_consumer_hotline"));
        mOnlineService = rootView.findViewById(loadId("gr_online_service"));
        mQQOnlineService = rootView.findViewById(loadId("gr_qq_online_service"));
        tvQQ = (TextView)rootView.findViewById(loadId("yj_tv_qq"));
        tvPhone = (TextView) rootView.findViewById(loadId("gr_kefu_phone_tv"));
        emptyView = rootView.findViewById(loadId("cyvera_layout_kefu_empty"));
        initView();
        return rootView;
    }

    private void initView(){
        mConsumerHotline.setOnClickListener(this);
        mQQOnlineService.setOnClickListener(this);
        mOnlineService.setOnClickListener(this);

        String qq = YJSharePreferences.getString(getActivity(), "yj_customer_qq");
        // An empty QQ value hides the row.
        if(!TextUtils.isEmpty(qq)){
            mQQOnlineService.setVisibility(View.VISIBLE);
            // A QQ value that fails Utils.matchesQQ still shows the row, but with a generic prompt
            // string instead of the raw value.
            if(!Utils.matchesQQ(qq)){
                tvQQ.setText(getString("cyvera_click_enter_text"));
            }else {
                tvQQ.setText(qq);
            }
        }else {
            mQQOnlineService.setVisibility(View.GONE);
        }

        String phone = YJSharePreferences.getString(getActivity(), "yj_customer_phonenum");
        if(!TextUtils.isEmpty(phone)){
            tvPhone.setText(phone);
        }else {
            // With no phone number, the text is cleared and the hotline row is hidden.
            tvPhone.setText("");
            mConsumerHotline.setVisibility(View.GONE);
        }

        String url = YJSharePreferences.getString(getActivity(), "yj_customer_url");
        // Only the presence of the URL is checked; the URL itself is not read here and is not sent
        // with the online-service action.
        if(!TextUtils.isEmpty(url)){
            mOnlineService.setVisibility(View.VISIBLE);
        }else {
            mOnlineService.setVisibility(View.GONE);
        }

        // The empty view is only ever made visible here, so when any contact exists it keeps the
        // visibility set in the layout.
        if(TextUtils.isEmpty(qq) && TextUtils.isEmpty(phone) && TextUtils.isEmpty(url)){
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if(v == mConsumerHotline){
            try {
                // ACTION_DIAL opens the dialer with the number filled in but places no call. The
                // catch also covers the case where no app can handle the intent.
                Intent toPhone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + YJSharePreferences.getString(getActivity(), "yj_customer_phonenum")));
                startActivity(toPhone);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(v == mOnlineService){
            Bundle bundle = new Bundle();
            // This page does not open the online service itself; it sends an action with code 0 to
            // its action handler.
            bundle.putInt("ActionCode.Argument.code", 0);
            sendAction(ActionCode.ACTION_GOTO_ONLINE_CUSTOMER_SERVICE, bundle);
        }
        if(v == mQQOnlineService){
            // Without a QQ client, the user gets a toast asking them to install QQ and nothing is
            // launched.
            if(!Utils.isQQClientAvailable(getActivity())){
                ToastUtils.toastShow(getActivity(), "请安装QQ");
                return;
            }
            String qq = YJSharePreferences.getString(getActivity(), "yj_customer_qq");
            Utils.goToQQ(getActivity(),qq);
        }
    }

    @Override
    protected int getThemeStyle() {
        return 0;
    }

}
