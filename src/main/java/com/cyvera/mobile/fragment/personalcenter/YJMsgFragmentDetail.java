/*
 * Shows one message's HTML content in a web view and, when the message is unread, reports it as
 * read. The caller passes the message and an action container to the shared instance through
 * addData before it is shown. onCreateView captures the fragment manager, finds the views and
 * configures the web view. The static instance is cleared when this fragment is destroyed, so the
 * next getInstance call creates a fresh one.
 */
package com.cyvera.mobile.fragment.personalcenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.cyvera.common.ResLoader;
import com.cyvera.game.sdk.base.ActionCode;
import com.cyvera.game.sdk.base.IActionContainer;
import com.cyvera.game.sdk.net.model.MessageInfo;
import com.cyvera.theme.YJThemeFactory;

public class YJMsgFragmentDetail extends Fragment {
    private WebView mMsgContent;
    private Button mMsgBack;
    private FragmentManager mManager;
    private Activity mActivity;
    private MessageInfo mData;
    private int webviewHeight = 0;
    private IActionContainer mContainer;

    private static YJMsgFragmentDetail instance;

    public static YJMsgFragmentDetail getInstance() {
        if (instance == null) {
            instance = new YJMsgFragmentDetail();
        }
        return instance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared instance only if it is still this object, so a destroyed older copy
        // cannot wipe out a newer one.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Must be called before the view is created; the data is read only in setDataToView.
     */
    public void addData(MessageInfo data, IActionContainer container) {
        mData = data;
        this.mContainer = container;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(
                ResLoader.get(getActivity()).layout(
                        YJThemeFactory.get().mailDetailLayout()), null);
        mManager = getFragmentManager();
        mActivity = getActivity();
        findId(view);
        setDataToView();
        return view;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setDataToView() {
        mMsgContent.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
        mMsgContent.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mMsgContent.getSettings().setCacheMode(0);
        // 设置支持Javascript
        mMsgContent.getSettings().setJavaScriptEnabled(true);
        mMsgContent.getSettings().setUseWideViewPort(true);
        // A wide viewport, overview mode and single-column layout together make the content fit
        // the screen width.
        mMsgContent.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        mMsgContent.getSettings().setLoadWithOverviewMode(true);
        mMsgContent.requestFocus();
        // 垂直滚动条
        mMsgContent.setVerticalScrollBarEnabled(true);
        // setTextZoom only exists from Ice Cream Sandwich onward; older devices fall back to the
        // largest preset text size instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            mMsgContent.getSettings().setTextZoom(200);
        } else {
            mMsgContent.getSettings().setTextSize(WebSettings.TextSize.LARGEST);
        }

        // A detail that the system restored on its own has no message: it shows none.
        if (mData != null) {
            // Loaded as UTF-8 HTML with a null base URL and no history URL.
            mMsgContent.loadDataWithBaseURL(null, mData.getContent(), "text/html", "utf-8", null);
        }
        mMsgBack.setText("返回");
        mMsgBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Pops back to the entry this detail was added over, which is normally the message
                // list.
                mManager.popBackStack();
            }
        });

        //如果消息没有已读，发请求通知服务器
        if (mData != null && mData.getRead() == 0 && mContainer != null) {
            Bundle bundle = new Bundle();
            bundle.putString("ActionCode.Argument.msgId", mData.getId());
            mContainer.sendAction(ActionCode.ACTION_REQUEST_UPDATE_MESSAGE_STATE, bundle);
        }
    }

    private void findId(View view) {
        mMsgContent = (WebView) view
                .findViewById(ResLoader.get(getActivity()).id("cyvera_gr_tv_msg_content_detail"));
        mMsgBack = (Button) view
                .findViewById(ResLoader.get(getActivity()).id("cyvera_gr_tv_msg_back_detail"));
    }

}
