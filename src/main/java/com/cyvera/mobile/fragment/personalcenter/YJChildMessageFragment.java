/*
 * Lists the user's messages and opens a detail page when one is tapped. The list arrives through
 * addData or from an ACTION_REQUEST_MESSAGE_INFO result, and the adapter shows it. A tap replaces
 * the personal-center container with the shared YJMsgFragmentDetail on the back stack and passes
 * this fragment along as the container. The detail page sends the read-state update back through
 * it. A successful update makes this fragment request the message list again, and the result
 * refills the adapter.
 */
package com.cyvera.mobile.fragment.personalcenter;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyvera.common.Log;
import com.cyvera.game.sdk.YJConstants;
import com.cyvera.game.sdk.base.ActionCode;
import com.cyvera.game.sdk.base.IActionContainer;
import com.cyvera.game.sdk.net.model.AlreadyReadResultBean;
import com.cyvera.game.sdk.net.model.BaseResultBean;
import com.cyvera.game.sdk.net.model.MessageInfo;
import com.cyvera.mobile.fragment.YJBaseFragment;
import com.cyvera.mobile.fragment.personalcenter.adapter.YJMsgFragmentAdapter;
import com.cyvera.theme.YJThemeFactory;

import java.util.List;

public class YJChildMessageFragment extends YJBaseFragment implements AdapterView.OnItemClickListener {
    private ListView mMsgList;
    private FragmentManager mManager = null;
    /**
     * Positions in this list are the positions the adapter reports, so onItemClick indexes it
     * directly. It stays null until addData is called or a result arrives.
     */
    private List<MessageInfo> mList;
    private YJMsgFragmentAdapter mMsgFragmentAdapter;
    private IActionContainer mContainer;

    private static YJChildMessageFragment instance;

    /**
     * Lazily created and not synchronized; every caller shares one fragment, and its list and
     * adapter go with it.
     */
    public static YJChildMessageFragment getInstance() {
        if (instance == null) {
            instance = new YJChildMessageFragment();
        }
        return instance;
    }

    /**
     * Only the reference is stored. The adapter receives it when the view is next created, or when
     * the next message result arrives.
     */
    public void addData(List<MessageInfo> datas) {
        mList = datas;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("YJChildMessageFragment onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getThemeStyle() {
        return 0;
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(loadLayout(YJThemeFactory.get().getPersonCenterMailLayout()), null);
        mMsgList = (ListView) view.findViewById(loadId("gr_listview_fragment_msg"));
        mMsgList.setOnItemClickListener(this);
        // Gives the list an empty view to show while it has no rows.
        addEmptyView(mMsgList);
        mMsgFragmentAdapter = new YJMsgFragmentAdapter();
        mMsgFragmentAdapter.setItemClickListener(this);
        mMsgList.setAdapter(mMsgFragmentAdapter);
        // Hands the adapter whatever list addData stored before the view was created.
        mMsgFragmentAdapter.setData(mList);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In dialog mode the manager must already have been supplied through setManager; otherwise
        // the activity's fragment manager is used.
        if (getGameViewType() != YJConstants.GAME_VIEW_TYPE_DIALOG) {
            mManager = getActivity().getFragmentManager();
        }
        FragmentTransaction transaction = mManager.beginTransaction();
        YJMsgFragmentDetail msgFragmentDetail = YJMsgFragmentDetail.getInstance();
        // Passes this fragment as the container, which lets the detail page report the message as
        // read through sendAction.
        msgFragmentDetail.addData(mList.get(position), this);
        transaction.replace(loadId("gr_personcenter_fragment"), msgFragmentDetail);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // Adding to the back stack lets the detail page's back button pop back to this list.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public void setManager(FragmentManager manager) {
        mManager = manager;
    }

    @Override
    public void notifyDataChanged(int actionCode, Object data) {
        switch (actionCode) {
            case ActionCode.ACTION_REQUEST_MESSAGE_INFO:
                // Expects a BaseResultBean whose data field is a List<MessageInfo>. A null result
                // leaves the current list and adapter unchanged.
                BaseResultBean result = (BaseResultBean) data;
                if (result != null) {
                    mList = (List<MessageInfo>) result.data;
                    mMsgFragmentAdapter.setData(mList);
                }
                // The result is forwarded to the parent only while this list is visible.
                if (isShowing() && getParentContainer() != null) {
                    getParentContainer().notifyDataChanged(actionCode, data);
                }
                break;
            case ActionCode.ACTION_REQUEST_UPDATE_MESSAGE_STATE:
                AlreadyReadResultBean readResult = (AlreadyReadResultBean) data;
                // A ret of 1 counts as success and triggers a fresh message request, so the read
                // marks update when its result comes back through the case above.
                if (readResult != null && readResult.getRet() == 1) {
                    sendAction(ActionCode.ACTION_REQUEST_MESSAGE_INFO, null);
                }
            default:
                break;
        }
    }

    @Override
    public boolean isShowing() {
        // Relies on Fragment.isVisible, which needs the fragment to be added, not hidden, and its
        // view attached to a window.
        return isVisible();
    }

}
