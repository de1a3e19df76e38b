/*
 * Shows a personal center with four tabs, radio buttons in groupView, each swapping a child
 * fragment into one container. resume asks actionListener for message and gift data, then reopens
 * the tab whose page code is stored in YJInnerViewOperator by clicking its radio button. Each tab
 * click builds one FragmentTransaction, picks a fragment, records the page code for the operator
 * and the title, then commits and closes the drawer. The message and gift tabs need data: until
 * notifyDataChanged delivers it the container is hidden, and when it arrives for the current tab
 * the click is repeated. The page codes 10009–10012 link titles, stored index and tabs.
 */
package com.cyvera.mobile.widget.view;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyvera.game.sdk.base.ActionCode;
import com.cyvera.game.sdk.net.model.BaseResultBean;
import com.cyvera.game.sdk.net.model.GiftInfo;
import com.cyvera.game.sdk.net.model.MessageInfo;
import com.cyvera.mobile.fragment.YJBaseFragment;
import com.cyvera.mobile.fragment.personalcenter.YJChildCustomerServiceFragment;
import com.cyvera.mobile.fragment.personalcenter.YJChildGiftFragment;
import com.cyvera.mobile.fragment.personalcenter.YJChildHomeFragment;
import com.cyvera.mobile.fragment.personalcenter.YJChildMessageFragment;
import com.cyvera.mobile.utils.ScreenUtils;
import com.cyvera.mobile.widget.YJInnerViewOperator;

import java.util.List;

public class YJInnerPersonalCenterView extends YJBaseInnerView implements View.OnClickListener {
    private View mFrameView;
    private ScrollView mScrollView;
    private View mTitleLeftButton;
    private View mTitleCloseButton;
    private TextView mTitleTextView;

    private RelativeLayout mFragment;

    /**
     * The constructor casts the context to Activity, so building this view with any other Context
     * throws ClassCastException.
     */
    private Activity mActivity;
    private FragmentManager mFragManager;
    private RadioButton mRbtnDownLoad;
    private RadioButton mRbtnMSG;
    private RadioButton mRbtnHomePage;
    private RadioButton mRbtnGift;


    /**
     * Opened at the start of each onClick and cleared after commit. replaceFragment uses it, so it
     * only works while a click is being handled.
     */
    private FragmentTransaction mTransaction;
    /**
     * Filled by notifyDataChanged and null until the first response arrives. A null response keeps
     * the earlier list.
     */
    private List<MessageInfo> mMsgData;
    private List<GiftInfo> mGiftData;
    /**
     * The page code of the tab last clicked, or -1 when onClick got some other view.
     * notifyDataChanged reads it to decide whether to refresh.
     */
    private int mPage;


    public YJInnerPersonalCenterView(Context context, View groupView) {
        super(context, groupView);
        mActivity = (Activity) context;
    }

    @Override
    protected View getBaseView(LayoutInflater inflater) {
        mFrameView = inflater.inflate(
                loadLayout("cyvera_pay_frame"), null);
        View view = inflater.inflate(
                loadLayout("cyvera_personal_center"), null);
        mScrollView = (ScrollView) mFrameView
                .findViewById(loadId("cyvera_gr_frame_scroll"));
        mScrollView.removeAllViews();
        mScrollView.addView(view);
        return mFrameView;
    }

    @Override
    protected void initVariable() {
        isTitleVisible = false;
        isScrollView = false;
    }

    @Override
    protected void initChildView(View view) {
        unlockDrawer();
        //关闭返回按钮
        view.findViewById(loadId("cyvera_gr_title_bar_button_left"))
                .setVisibility(View.GONE);
        mTitleLeftButton = view.findViewById(loadId("cyvera_gr_title_bar_button_list"));
        mTitleLeftButton.setVisibility(View.VISIBLE);
        mTitleLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDrawer();
            }
        });

        mTitleCloseButton = view
                .findViewById(loadId("cyvera_gr_title_bar_button_right"));
        mTitleCloseButton.setVisibility(View.VISIBLE);
        mTitleCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        //设置父容器高度
        mFragment = (RelativeLayout) view.findViewById(loadId("gr_personcenter_fragment"));
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mFragment.getLayoutParams();
        // The container height is the screen height minus the title bar height. For example, a
        // 1920 px screen with a 144 px title gives 1776 px.
        lp.height = ScreenUtils.getScreenHeight(mActivity) - mActivity.getResources().getDimensionPixelOffset(loadDimen("cyvera_default_title_height"));
        mFragment.setLayoutParams(lp);

        mTitleTextView = (TextView) view
                .findViewById(loadId("cyvera_gr_title_bar_title"));
        // Starts with the home page title before any tab is chosen.
        setTitleText(10009);


        //获取RadioButton
        mRbtnDownLoad = (RadioButton) groupView.findViewById(loadId("cyvera_gr_personcenter_bbs"));
        mRbtnMSG = (RadioButton) groupView.findViewById(loadId("cyvera_gr_personcenter_msg"));
        mRbtnHomePage = (RadioButton) groupView.findViewById(loadId("cyvera_gr_personcenter_homepage"));
        mRbtnGift = (RadioButton) groupView.findViewById(loadId("cyvera_gr_personcenter_gift"));

        mRbtnDownLoad.setOnClickListener(this);
        mRbtnMSG.setOnClickListener(this);
        mRbtnHomePage.setOnClickListener(this);
        mRbtnGift.setOnClickListener(this);

        mFragManager = mActivity.getFragmentManager();
    }


    /**
     * 根据页面编号设置标题
     *
     * @param titleCode 页面编号
     */
    private void setTitleText(int titleCode) {
        // Any code not listed, such as -1, sets the title to empty text.
        String text = "";
        switch (titleCode) {
            case 10010://消息中心
                text = getString("cyvera_personal_center_msg");
                break;
            case 10012://下载链接
                text = getString("cyvera_personal_center_link");
                break;
            case 10011://礼包中心
                text = getString("cyvera_personal_center_gift");
                break;
            case 10009://个人中心
                text = getString("cyvera_personal_center_homepage");
                break;
            default:
                break;
        }
        mTitleTextView.setText(text);
    }


    @Override
    protected void resume(boolean isFirstIn, int viewId) {
        //初始化个人中心数据
        initPersonData();
        //初始化fragment
        int index = YJInnerViewOperator.getInstance().getPageIndex();
        // Clicking the tab's radio button runs onClick, which sets the fragment, the stored index
        // and the title. If the stored index matches no tab, nothing is clicked and setTitleText
        // below clears the title.
        switch (index) {
            case 10012:
                mRbtnDownLoad.performClick();
                break;
            case 10010:
                mRbtnMSG.performClick();
                break;
            case 10011:
                mRbtnGift.performClick();
                break;
            case 10009:
                mRbtnHomePage.performClick();
                break;
            default:
                break;
        }
        setTitleText(index);
    }

    //点击Group组，item切换
    @Override
    public void onClick(View v) {

        // A new transaction is opened for every click, and at most one fragment is replaced in it.
        mTransaction = mFragManager.beginTransaction();

        // Reset so that a click from any other view stores -1 and clears the title.
        mPage = -1;

        YJBaseFragment baseFragment;
        if (v == mRbtnDownLoad) {
            mPage = 10012;

            // Fragments come from getInstance, so the same objects are reused across clicks and
            // just given the listener and credentials again.
            baseFragment = YJChildCustomerServiceFragment.getInstance();
            baseFragment.setActionListener(actionListener);
            baseFragment.setLoginCredentials(loginCredentials);
            replaceFragment(baseFragment);

        } else if (v == mRbtnMSG) {
            mPage = 10010;

            // Without data the area is hidden and the transaction commits with nothing in it.
            // mPage still records 10010, so the later response clicks this tab again.
            if (mMsgData != null) {

                YJChildMessageFragment.getInstance().addData(mMsgData);
                YJChildMessageFragment.getInstance().setActionListener(actionListener);
                YJChildMessageFragment.getInstance().setLoginCredentials(loginCredentials);
                YJChildMessageFragment.getInstance().setParentContainer(this);

                replaceFragment(YJChildMessageFragment.getInstance());

            } else {
                mFragment.setVisibility(View.GONE);
            }
        } else if (v == mRbtnHomePage) {
            mPage = 10009;

            mFragment.setVisibility(View.VISIBLE);
            baseFragment = YJChildHomeFragment.getInstance();
            baseFragment.setActionListener(actionListener);
            baseFragment.setLoginCredentials(loginCredentials);
            replaceFragment(baseFragment);

        } else if (v == mRbtnGift) {
            mPage = 10011;


            if (mGiftData != null) {
                YJChildGiftFragment fragment = YJChildGiftFragment.getInstance();
                fragment.addDataToFragment(mGiftData);
                fragment.setActionListener(actionListener);
                fragment.setLoginCredentials(loginCredentials);
                fragment.setParentContainer(this);
                replaceFragment(fragment);
            } else {
                mFragment.setVisibility(View.GONE);
            }
        }

        // The stored index is what resume uses the next time to reopen this tab.
        YJInnerViewOperator.getInstance().setPageIndex(mPage);
        setTitleText(mPage);
        // If the fragment manager is already destroyed, for example when a data response arrives
        // after the activity has finished, the commit is skipped and the drawer stays as it was.
        // commitAllowingStateLoss lets the commit go ahead even after state has been saved.
        if (mFragManager.isDestroyed()) {
            Log.i("threadcontrol", "this activity has been destoryed but the thread is continue then don't commit");
        } else {
            mTransaction.commitAllowingStateLoss();
            mTransaction = null;
            closeDrawer();
        }
    }


    /**
     * 替换Fragment
     *
     * @param fragment
     */
    private void replaceFragment(Fragment fragment) {
        // A tab that waited for data may have hidden the area; the page swapped in shows it again.
        mFragment.setVisibility(View.VISIBLE);
        // Uses the same container id that initChildView sized.
        mTransaction.replace(loadId("gr_personcenter_fragment"), fragment);
    }

    /**
     * 初始化数据
     */
    private void initPersonData() {
        // Both requests pass this view as the target, so the results come back to
        // notifyDataChanged. If actionListener is null nothing is requested and these two tabs
        // stay hidden.
        if (actionListener != null) {
            actionListener.handleAction(
                    ActionCode.ACTION_REQUEST_MESSAGE_INFO, this, null);
            actionListener.handleAction(
                    ActionCode.ACTION_REQUEST_GIFT_INFO, this, null);
        }
    }


    @Override
    public void notifyDataChanged(int actionCode, Object data) {
        // Any response shows the area, even one with null data.
        mFragment.setVisibility(View.VISIBLE);
        switch (actionCode) {
            case ActionCode.ACTION_REQUEST_MESSAGE_INFO://消息中心
                BaseResultBean baseResultBean = (BaseResultBean) data;
                if (baseResultBean != null) {
                    // An unchecked cast; the bean's data must be a list of MessageInfo.
                    mMsgData = (List<MessageInfo>) baseResultBean.data;
                }
                // The tab is clicked again only if it is the current one. This reruns onClick with
                // the new list and swaps in the fragment.
                if (mPage == 10010) {
                    mRbtnMSG.performClick();
                }
                break;
            case ActionCode.ACTION_REQUEST_GIFT_INFO://礼包中心
                BaseResultBean baseResultBeanGift = (BaseResultBean) data;
                if (baseResultBeanGift != null) {
                    mGiftData = (List<GiftInfo>) baseResultBeanGift.data;
                }
                if (mPage == 10011) {
                    mRbtnGift.performClick();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void close() {
        // Removes this view, goes back through the operator, then finishes the host activity, in
        // that order.
        remove();
        YJInnerViewOperator.getInstance().back(getContext());
        getActivity().finish();
    }
}
