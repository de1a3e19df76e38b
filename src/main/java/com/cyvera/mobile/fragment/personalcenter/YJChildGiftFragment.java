/*
 * Lists gifts in a ListView and lets two radio buttons switch between all gifts and only those
 * already claimed, marked by had == 1. Data arrives through addDataToFragment or an
 * ACTION_REQUEST_GIFT_INFO notification, which also rebuilds the claimed list. mSelectGiftType
 * remembers the filter so that it is re-applied after new data or a new view. Tapping a row or the
 * adapter's get-gift button opens YJGiftFragmentDetail in the person-centre container, using
 * either the activity's fragment manager or one supplied through setManager.
 */
package com.cyvera.mobile.fragment.personalcenter;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.cyvera.game.sdk.YJConstants;
import com.cyvera.game.sdk.base.ActionCode;
import com.cyvera.game.sdk.net.model.BaseResultBean;
import com.cyvera.game.sdk.net.model.GiftInfo;
import com.cyvera.mobile.fragment.YJBaseFragment;
import com.cyvera.mobile.fragment.personalcenter.adapter.YJGiftFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

public class YJChildGiftFragment extends YJBaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    public static final int GIFTTYPE_ALREADY = 1000;
    public static final int GIFTTYPE_ALL = 1001;

    private static YJChildGiftFragment instance = null;

    private Activity mActivity;
    private ListView mLvGift;
    private List<GiftInfo> mDataList;
    private YJGiftFragmentAdapter mAdapter;
    private RadioButton mRbtnAllGift;
    private RadioButton mRbtnAlreadyGift;

    private List<GiftInfo> mAlreadyGiftList;
    /**
     * Holds the current filter on the shared instance, so getContentView and notifyDataChanged
     * re-select the matching button from it.
     */
    private int mSelectGiftType = GIFTTYPE_ALL;
    /**
     * Used as it stands only in the dialog view type; for other view types, showGiftDetail
     * replaces it with the activity's manager.
     */
    private FragmentManager mManager = null;

    public static YJChildGiftFragment getInstance() {
        if (instance == null) {
            instance = new YJChildGiftFragment();
        }
        return instance;
    }

    public void addDataToFragment(List<GiftInfo> giftInfoList) {
        // Both lists are updated together here, so the claimed list matches the latest data.
        this.mDataList = giftInfoList;
        mAlreadyGiftList = getAlreadyGift(mDataList);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.mActivity = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Relies on mActivity being set in onAttach, so the fragment must be attached before the
        // view is built.
        View mainView = LayoutInflater.from(mActivity).inflate(loadLayout(getSDKTheme().getPersonCenterGiftLayout()), null);
        mLvGift = (ListView) mainView.findViewById(loadId("gr_listview_fragment_gift"));
        mRbtnAllGift = (RadioButton) mainView.findViewById(loadId("gr_rbtn_gift_allgift"));
        mRbtnAlreadyGift = (RadioButton) mainView.findViewById(loadId("gr_rbtn_gift_alreadygift"));
        mLvGift.setOnItemClickListener(this);
        addEmptyView(mLvGift);

        mAdapter = new YJGiftFragmentAdapter(mActivity, this, actionListener);
        mAdapter.setLoginCredentials(loginCredentials);
        mAdapter.setOnGetGiftClickListener(new YJGiftFragmentAdapter.OnGetGiftClickListener() {
            @Override
            public void onClick(int giftType, GiftInfo giftInfo) {
                showGiftDetail(mSelectGiftType, giftInfo);
            }
        });
        mLvGift.setAdapter(mAdapter);
        // The adapter first receives the full list with the current type. When that type is
        // GIFTTYPE_ALREADY, the performClick below runs onClick, which swaps in the claimed list.
        mAdapter.setData(mDataList, mSelectGiftType);

        mRbtnAllGift.setOnClickListener(this);
        mRbtnAlreadyGift.setOnClickListener(this);

        if (mSelectGiftType == GIFTTYPE_ALREADY) {
            mRbtnAlreadyGift.performClick();
        }

        // Once the view is built, a cache update is requested for the name lastGift.
        Bundle bundle = new Bundle();
        bundle.putString("ActionCode.Argument.cacheName", "lastGift");
        sendAction(ActionCode.ACTION_UPDATE_CACHE, bundle);


        return mainView;
    }

    @Override
    protected int getThemeStyle() {
        return 0;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row positions index whichever list the adapter was last given, so the same filter picks
        // the source list here.
        List<GiftInfo> shownList = mSelectGiftType == GIFTTYPE_ALREADY ? mAlreadyGiftList : mDataList;
        showGiftDetail(mSelectGiftType, shownList.get(position));
    }

    public void showGiftDetail(int giftType, GiftInfo giftInfo) {

        //显示对应礼包的详情页面
        //使用fragment replace container
        if (getGameViewType() != YJConstants.GAME_VIEW_TYPE_DIALOG) {
            // In the dialog view type, mManager must already have been set through setManager,
            // because it is not reassigned here.
            mManager = mActivity.getFragmentManager();
        }
        FragmentTransaction transaction = mManager.beginTransaction();
        YJGiftFragmentDetail fragment = YJGiftFragmentDetail.getInstance();
        fragment.setIcon(giftInfo.getImg());
        fragment.setGiftType(giftType);
        fragment.setGiftInfo(giftInfo);
        fragment.setContainer(this);
        fragment.setActionListener(actionListener);
        transaction.replace(loadId("gr_personcenter_fragment"), fragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);//设置常见的动画
        transaction.addToBackStack(null);//添加到后退栈,需要手机后退回到上层的时候生效
        transaction.commit();
    }

    @Override
    public void onClick(View v) {

        List<GiftInfo> giftList = null;

        if (v == mRbtnAllGift) {
            giftList = mDataList;
            mSelectGiftType = GIFTTYPE_ALL;
        } else if (v == mRbtnAlreadyGift) {
            giftList = mAlreadyGiftList;
            mSelectGiftType = GIFTTYPE_ALREADY;
        }

        mAdapter.setData(giftList, mSelectGiftType);
    }

    ///获取已领取礼包
    private List<GiftInfo> getAlreadyGift(List<GiftInfo> dataList) {

        // A null list yields an empty list rather than null. For example, three gifts with had
        // values 1, 0 and 1 give a list of two.
        List<GiftInfo> infoList = new ArrayList<GiftInfo>();
        if (dataList == null) {
            return infoList;
        }

        for (GiftInfo info : dataList) {
            if (info.getHad() == 1) {
                infoList.add(info);
            }
        }

        return infoList;
    }

    public void setManager(FragmentManager manager) {
        mManager = manager;
    }

    @Override
    public void notifyDataChanged(int actionCode, Object object) {
        // The list is made visible on every notification, whatever the action code.
        mLvGift.setVisibility(View.VISIBLE);
        switch (actionCode) {
            case ActionCode.ACTION_REQUEST_GIFT_INFO:
                BaseResultBean baseResultBean = (BaseResultBean) object;
                // The parent container is notified before the local lists are rebuilt.
                if (getParentContainer() != null) {
                    getParentContainer().notifyDataChanged(actionCode, object);
                }
                if (baseResultBean != null) {
                    addDataToFragment((List<GiftInfo>) baseResultBean.data);
                }

                // Clicking the selected button again re-runs onClick, which hands the list for the
                // current filter to the adapter. When the result is null, the previous lists are
                // shown again.
                switch (mSelectGiftType) {
                    case GIFTTYPE_ALL:
                        mRbtnAllGift.performClick();
                        break;
                    case GIFTTYPE_ALREADY:
                        mRbtnAlreadyGift.performClick();
                        break;
                }
                break;
        }


    }
}
