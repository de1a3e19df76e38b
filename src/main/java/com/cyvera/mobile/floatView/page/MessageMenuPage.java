/*
 * Shows a list of messages in a ListView and opens a detail fragment when a row is tapped. A list
 * passed to addData before the view exists is handed to the adapter in onCreateContentView.
 * notifyDataChanged handles two action codes: a message-info result replaces the list and is
 * passed on to the parent container while visible, and a successful read-state update sends a
 * fresh message-info request, so the list reloads after a message is marked read.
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

import com.cyvera.game.sdk.YJConstants;
import com.cyvera.game.sdk.base.ActionCode;
import com.cyvera.game.sdk.net.model.AlreadyReadResultBean;
import com.cyvera.game.sdk.net.model.BaseResultBean;
import com.cyvera.game.sdk.net.model.MessageInfo;
import com.cyvera.mobile.fragment.personalcenter.YJMsgFragmentDetail;
import com.cyvera.mobile.fragment.personalcenter.adapter.YJMsgFragmentAdapter;

import java.util.List;

public class MessageMenuPage extends BaseMenuChildPage implements AdapterView.OnItemClickListener {

    private List<MessageInfo> mList;
    private ListView mMsgList;
    private YJMsgFragmentAdapter mMsgFragmentAdapter;
    private FragmentManager mManager = null;

    /**
     * Only stores the list; an adapter that already exists sees it only after onCreateContentView
     * or notifyDataChanged.
     */
    public void addData(List<MessageInfo> list){
        mList = list;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, so the base class receives the unattached root view.
        View view = LayoutInflater.from(getActivity()).inflate(loadLayout(getSDKTheme().getPersonCenterMailLayout()),
                container,false);
        mMsgList = (ListView) view.findViewById(loadId("gr_listview_fragment_msg"));
        mMsgList.setOnItemClickListener(this);
        addEmptyView(mMsgList);
        mMsgFragmentAdapter = new YJMsgFragmentAdapter();
        // The adapter gets this page as its click listener as well as the ListView.
        mMsgFragmentAdapter.setItemClickListener(this);
        mMsgList.setAdapter(mMsgFragmentAdapter);
        mMsgFragmentAdapter.setData(mList);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Outside the dialog view type the activity's fragment manager is used; in the dialog type
        // a manager must have been given through setManager first.
        if(getGameViewType() != YJConstants.GAME_VIEW_TYPE_DIALOG) {
            mManager = getActivity().getFragmentManager();
        }
        FragmentTransaction fragmentTransaction = mManager.beginTransaction();
        // One shared detail instance receives the tapped message and this page, and the
        // transaction goes on the back stack so Back returns to the list.
        YJMsgFragmentDetail.getInstance().addData(mList.get(position), this);
        fragmentTransaction.replace(loadId("gr_personcenter_fragment"), YJMsgFragmentDetail.getInstance());
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    public void setManager(FragmentManager manager){
        mManager = manager;
    }

    @Override
    public void notifyDataChanged(int code, Object data) {
        if (ActionCode.ACTION_REQUEST_MESSAGE_INFO == code){
            BaseResultBean result = (BaseResultBean) data;
            if (result != null){
                // The result payload is used as the message list without checking its type, and
                // the adapter is updated at once.
                mList = (List) result.data;
                mMsgFragmentAdapter.setData(mList);
            }
            // Passed on to the parent container only while this page is visible.
            if (isShowing() && getParentContainer() != null) {
                getParentContainer().notifyDataChanged(code, data);
            }
        } else if (ActionCode.ACTION_REQUEST_UPDATE_MESSAGE_STATE == code) {
            AlreadyReadResultBean result = (AlreadyReadResultBean) data;
            // Only a result whose getRet() is 1 triggers a reload of the message list.
            if (result != null && result.getRet() == 1) {
                sendAction(ActionCode.ACTION_REQUEST_MESSAGE_INFO, null);
            }
        }
    }

    @Override
    public boolean isShowing() {
        return isVisible();
    }

}
