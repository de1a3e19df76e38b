/*
 * Dialog listing the accounts bound to a given phone number. setupView wires the back, confirm and
 * customer-service controls, shows a progress view, then sends ACTION_GET_BOUND_ACCOUNT_LIST with
 * the phone. notifyDataChanged for that action hides the progress view and either fills the list
 * through the inner adapter or shows the empty view. Tapping an account name sends
 * ACTION_SHOW_SET_PASSWORD with that name.
 */
package com.cyvera.mobile.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvera.game.sdk.base.ActionCode;
import com.cyvera.game.sdk.net.model.AccountInfo;
import com.cyvera.game.sdk.net.model.HistoryLoginResultBean;

import java.util.List;

/**
 * 告知用户该手機號已經被綁定了的Dialog
 */
public class YJBoundAccountDialog extends YJBaseDialog implements View.OnClickListener {

    private View btnBack;
    private ListView lvAccount;
    private View progressView;
    private View emptyView;
    /**
     * Phone number sent with the list request; fixed at construction.
     */
    private String phone;
    /**
     * Filled from a successful result in notifyDataChanged and read directly by the adapter; it
     * stays null until then.
     */
    private List<AccountInfo> accountInfoList;
    private TextView tvCustomer;
    private Button btnConfirm;

    public YJBoundAccountDialog(@NonNull Context context, String phone){
        super(context);
        this.phone = phone;
    }

    @Override
    protected int getContentLayoutId() {
        return loadLayout(getSDKTheme().bindAccountLayout());
    }

    @Override
    protected void setupView(View contentLayoutView) {
        // loadString returns a resource id, so the int overload of setTitleText is used.
        setTitleText(loadString("cyvera_bound_account_title_text"));
        btnBack = getCloseButton(contentLayoutView, -1);
        // The back button, customer link, confirm button and list views are used without null
        // checks, so the theme's bound-account layout must contain all of them.
        btnBack.setOnClickListener(this);
        progressView = contentLayoutView.findViewById(loadId("cyvera_pv_bound_progress"));
        emptyView = contentLayoutView.findViewById(loadId("cyvera_view_bound_account_empty"));
        lvAccount = (ListView) contentLayoutView.findViewById(loadId("cyvera_lv_bound_account"));
        tvCustomer = (TextView) contentLayoutView.findViewById(loadId
                ("cyvera_tv_bound_account_customer"));
        // Wraps the layout's existing text in underline tags so it reads as a link.
        tvCustomer.setText(Html.fromHtml("<u>" + tvCustomer.getText().toString() + "</u>"));
        tvCustomer.setOnClickListener(this);
        btnConfirm = (Button)contentLayoutView.findViewById(loadId
                ("cyvera_btn_bound_account_confirm"));
        btnConfirm.setOnClickListener(this);
        // With setEmptyView, the ListView shows the empty view itself whenever its adapter has no
        // items, for example a successful result with an empty data list.
        lvAccount.setEmptyView(emptyView);
        // Until the result arrives, only the progress view is visible.
        progressView.setVisibility(View.VISIBLE);
        lvAccount.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);

        showLogo(!isHideLogo());
        applyDialogCompat();

        Bundle args = new Bundle();
        args.putString("ActionCode.Argument.phone", phone);
        // Sent last, after every view is looked up, because notifyDataChanged touches these views.
        sendAction(ActionCode.ACTION_GET_BOUND_ACCOUNT_LIST, args);
    }

    @Override
    public void onClick(View v) {
        // Back and confirm both just dismiss the dialog.
        if (v == btnBack || v == btnConfirm) {
            dismiss();
        } else if (v == tvCustomer) {
            // 打開內部客服中心
            showCustomerDialog();

            // 關閉此窗口
            dismiss();
        }
    }

    @Override
    public void notifyDataChanged(int action, Object data) {
        // Results for any other action are ignored.
        if (action == ActionCode.ACTION_GET_BOUND_ACCOUNT_LIST) {
            progressView.setVisibility(View.GONE);
            lvAccount.setVisibility(View.VISIBLE);
            HistoryLoginResultBean result = (HistoryLoginResultBean) data;
            // Only ret == 1 counts as success; a null result or any other ret shows the empty view
            // and leaves the list without an adapter.
            if (result != null && result.ret == 1) {
                accountInfoList = result.data;
                // A new adapter is built for each successful result, reading the freshly stored
                // list.
                AccountAdapter adapter = new AccountAdapter();
                lvAccount.setAdapter(adapter);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    private class AccountAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns zero while no list has been stored.
            return accountInfoList == null ? 0 : accountInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return accountInfoList == null ? null : accountInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Rows reuse convertView and a Holder tag, so the id lookup runs once per inflated
            // row.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(
                        loadLayout(getSDKTheme()
                                .findPwdAccountItemLayout()), null);
                holder = new Holder();
                holder.tvAccount = (TextView) convertView.findViewById(loadId("cyvera_tv_item_bound_account"));
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.tvAccount.setText(accountInfoList.get(position).getName());
            // A new listener is attached on every bind and captures this row's position, so a
            // recycled row sends the account it currently shows.
            holder.tvAccount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle args = new Bundle();
                    args.putString("ActionCode.Argument.account", accountInfoList.get(position)
                            .getName());
                    // Sends the tapped name as the account argument; this dialog stays open.
                    sendAction(ActionCode.ACTION_SHOW_SET_PASSWORD, args);
                }
            });
            return convertView;
        }

        class Holder {
            TextView tvAccount;
        }
    }
}
