/*
 * Gift page of the floating menu, listing either all gifts or only the ones already claimed, and
 * opening a detail fragment when a gift is picked. addDataToFragment keeps the full list and
 * derives the claimed subset; notifyDataChanged calls it when gift info arrives. The two radio
 * buttons switch mSelectGiftType and give the matching list to YJGiftFragmentAdapter. List item
 * clicks and the adapter's get-gift callback both lead to showGiftDetail.
 */
package com.cyvera.mobile.floatView.page;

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
import com.cyvera.mobile.fragment.personalcenter.YJGiftFragmentDetail;
import com.cyvera.mobile.fragment.personalcenter.adapter.YJGiftFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼包Fragment
 * 
 */
public class GiftMenuPage extends BaseMenuChildPage implements AdapterView.OnItemClickListener {
	
	/**
	 * List-type codes, also passed to the adapter and to the detail fragment.
	 */
	public static final int GIFTTYPE_ALREADY = 1000;
	
	public static final int GIFTTYPE_ALL = 1001;
	
	private ListView mLvGift;
	private RadioButton mRbtnAllGift, mRbtnAlreadyGift;
	private YJGiftFragmentAdapter mAdapter;

	private int mSelectGiftType = GIFTTYPE_ALL;	//默认选中全部礼包
	
	private List<GiftInfo> mDataList;				//用户从服务器获取的礼包信息list
	private List<GiftInfo> mAlreadyGiftList;		//已被领取的礼包list
	
	/**
	 * Set by setManager. showGiftDetail replaces it with the Activity's manager unless the view
	 * type is dialog, and in that case the injected manager must be present.
	 */
	private FragmentManager mManager = null;	//用来启动本fragment的activity的FragmentManager
	

	/**
	 *传入礼包信息
	 * @param listGift 用户原始数据
	 */
	public void addDataToFragment( List<GiftInfo> listGift) {
		mDataList = listGift;
		// The claimed list is rebuilt from each new list, so the two lists always match. Example:
		// gifts with had values 1, 0 and 1 give a claimed list of two.
		mAlreadyGiftList = getAlreadyGift(mDataList);
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup	container, Bundle savedInstanceState) {
		// Inflates with the injected activity, so setActivity must come before the view is
		// created.
		View view = LayoutInflater.from(activity).inflate(loadLayout(getSDKTheme().getPersonCenterGiftLayout()), container, false);
		mLvGift = (ListView) view.findViewById(loadId("gr_listview_fragment_gift"));
		mRbtnAllGift = (RadioButton) view.findViewById(loadId("gr_rbtn_gift_allgift"));
		mRbtnAlreadyGift = (RadioButton) view.findViewById(loadId("gr_rbtn_gift_alreadygift"));
		
		mLvGift.setOnItemClickListener(this);

		addEmptyView(mLvGift);

		mAdapter = new YJGiftFragmentAdapter(activity, this, actionListener);
		mAdapter.setLoginCredentials(loginCredentials);
		mAdapter.setOnGetGiftClickListener(new YJGiftFragmentAdapter.OnGetGiftClickListener() {
            @Override
            public void onClick(int giftType, GiftInfo giftInfo) {
                showGiftDetail( mSelectGiftType,giftInfo);
            }
        });
		mLvGift.setAdapter(mAdapter);

		// Data added before creation shows at once; if none has been added yet, the adapter gets
		// null.
		mAdapter.setData(mDataList, mSelectGiftType);

		mRbtnAllGift.setOnClickListener(this);
		mRbtnAlreadyGift.setOnClickListener(this);
		
		// performClick runs onClick, which gives the claimed list to the adapter, so a kept
		// selection matches what is displayed.
		if (mSelectGiftType == GIFTTYPE_ALREADY) {
			mRbtnAlreadyGift.performClick();
		}
		Bundle bundle = new Bundle();
		bundle.putString("ActionCode.Argument.cacheName", "lastGift");
		// Each time the view is created, a cache update is requested for the entry named
		// "lastGift".
		sendAction(ActionCode.ACTION_UPDATE_CACHE, bundle);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 取当前显示列表中的礼包
		List<GiftInfo> shown = mSelectGiftType == GIFTTYPE_ALREADY ? mAlreadyGiftList : mDataList;
		// The position indexes the list on screen, so it is chosen with the same mSelectGiftType
		// that onClick last gave the adapter. In claimed mode, position 0 is the first gift with
		// had equal to 1.
		GiftInfo giftInfo = shown.get(position);

		showGiftDetail(mSelectGiftType,giftInfo);
	}

	public void showGiftDetail(int giftType, GiftInfo info) {
		if(getGameViewType()!= YJConstants.GAME_VIEW_TYPE_DIALOG){
			mManager=activity.getFragmentManager();
		}
		FragmentTransaction ft=mManager.beginTransaction();
		YJGiftFragmentDetail detail = YJGiftFragmentDetail.getInstance();
		detail.setIcon(info.getImg());
		detail.setGiftType(giftType);
		detail.setGiftInfo(info);
		detail.setContainer(this);
		detail.setActionListener(actionListener);
		// Replaces the container named gr_personcenter_fragment, which lies outside this page's
		// own view; the back stack lets back navigation return to the list.
		ft.replace(loadId("gr_personcenter_fragment"), detail);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.addToBackStack(null);
		ft.commit();
	}
	
	@Override
	public void onClick(View v) {
		List<GiftInfo> datas = null;
		if (v == mRbtnAllGift) {
			datas = mDataList;
			mSelectGiftType = GIFTTYPE_ALL;
		} else if (v == mRbtnAlreadyGift) {
			datas = mAlreadyGiftList;
			mSelectGiftType = GIFTTYPE_ALREADY;
		}
		// A view that is neither button leaves datas null, and the adapter gets null with the type
		// unchanged.
		mAdapter.setData(datas, mSelectGiftType);
	}
	
	//获取已被领取的礼品list
	private List<GiftInfo> getAlreadyGift(List<GiftInfo> datas) {
		List<GiftInfo> data = new ArrayList<>();
		if (datas != null) {
			for (GiftInfo info : datas) {
				// Only had equal to 1 counts as claimed; any other value appears only in the full
				// list.
				if (info.getHad() == 1) {						
					data.add(info);
				}
			}
		}
		return data;
	}

	/**
	* @param manager FragmentManager
	*/
	public void setManager(FragmentManager manager){
		this.mManager=manager;
	}

	@Override
	public void notifyDataChanged(int actionCode, Object obj) {
		// The list is made visible for any action code, before the switch.
		mLvGift.setVisibility(View.VISIBLE);
		switch (actionCode) {
			case ActionCode.ACTION_REQUEST_GIFT_INFO: {
				BaseResultBean<List<GiftInfo>> baseResultGiftData = (BaseResultBean<List<GiftInfo>>) obj;
				if (getParentContainer() != null) {
					// The parent container is given the same result before this page uses it.
					getParentContainer().notifyDataChanged(actionCode, obj);
				}
				if (baseResultGiftData != null) {
					addDataToFragment(baseResultGiftData.data);
				}

				// Re-clicking the current tab pushes the newly derived list to the adapter without
				// changing the selection.
				switch (mSelectGiftType) {
					case GIFTTYPE_ALREADY:
						mRbtnAlreadyGift.performClick();
						break;
					case GIFTTYPE_ALL:
						mRbtnAllGift.performClick();
				}
				break;
			}
		}
	}

	@Override
	protected int getThemeStyle() {
		return 0;
	}
}
