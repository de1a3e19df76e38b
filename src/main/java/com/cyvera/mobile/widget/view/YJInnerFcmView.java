/*
 * Shows a real-name verification form in the shared pay frame. The confirm button requires a
 * non-empty name and an ID number of exactly 18 characters after trimming, then toSetFcm sends
 * both to the action listener. Any call to notifyDataChanged marks the home fragment's real-name
 * item as verified, whatever the action code or data. Unlike the other two forms, initChildView
 * does not lock the drawer itself and relies on the lock set in getParentView. close and onKeyDown
 * unlock the drawer.
 */
package com.cyvera.mobile.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyvera.common.ToastUtils;
import com.cyvera.game.sdk.base.ActionCode;
import com.cyvera.mobile.fragment.personalcenter.YJChildHomeFragment;
import com.cyvera.mobile.widget.YJInnerViewOperator;

public class YJInnerFcmView extends YJBaseInnerView implements View.OnClickListener {
    private TextView mTitleLeftButton;
    private TextView mTitleTextView;
    private EditText mRealName;
    private EditText mIdCard;
    private Button mConfirmBtn;
    private ScrollView mScrollView;
    private View mFrameView;

    public YJInnerFcmView(Context context, View groupView) {
        super(context, groupView);
    }

    @Override
    protected View getBaseView(LayoutInflater inflater) {
        mFrameView = inflater.inflate(loadLayout("cyvera_pay_frame"), null);
        View view = inflater.inflate(loadLayout("cyvera_fcm_layout"), null);
        mScrollView = (ScrollView) mFrameView.findViewById(loadId("cyvera_gr_frame_scroll"));
        mScrollView.removeAllViews();
        // Emptying the scroll view first leaves the verification form as its single child.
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
        //替换布局背景色
        View titleBar = view.findViewById(loadId("cyvera_main_title_layout"));
        titleBar.setBackgroundColor(Color.WHITE);
        View rightView = view.findViewById(loadId("cyvera_gr_title_bar_button_right"));
        rightView.setVisibility(View.GONE);

        //返回
        mTitleLeftButton = (TextView) view.findViewById(loadId("cyvera_gr_title_bar_button_left"));
        mTitleLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow goes through this class's close, which also unlocks the drawer.
                close();
            }
        });
        //标题
        mTitleTextView = (TextView) view.findViewById(loadId("cyvera_gr_title_bar_title"));
        mTitleTextView.setText(loadString("cyvera_fcm_title"));


        mRealName = (EditText) view.findViewById(loadId("cyvera_gr_realname_edit"));
        mIdCard = (EditText) view.findViewById(loadId("cyvera_gr_idCard"));
        mConfirmBtn = (Button) view.findViewById(loadId("cyvera_gr_fcm_confirm_btn"));
        mConfirmBtn.setOnClickListener(this);
    }

    @Override
    protected void resume(boolean isResume, int lastViewId) {

    }

    @Override
    public void onClick(View view) {
        if (view == mConfirmBtn) {
            String realnameStr = mRealName.getText().toString().trim();
            String idcardStr = mIdCard.getText().toString().trim();
            //名字不为空
            if (TextUtils.isEmpty(realnameStr)) {
                ToastUtils.toastShow(getContext(), "名字不能为空");
                return;
            }

            if (TextUtils.isEmpty(idcardStr)) {
                ToastUtils.toastShow(getContext(), "身份证号码不能为空");
                return;
            } else if (idcardStr.length() != 18) {
                ToastUtils.toastShow(getContext(), "请输入18位身份证号码");
                return;
            }
            toSetFcm(getContext(), realnameStr, idcardStr);

        }
    }

    /**
     * Calls the listener directly instead of going through sendAction, with the same effect:
     * nothing is sent when no listener is set.
     */
    private void toSetFcm(Context context, String realnameStr, String idcardStr) {
        if (actionListener != null) {
            Bundle data = new Bundle();
            data.putString("ActionCode.Argument.realName", realnameStr);
            data.putString("ActionCode.Argument.idCard", idcardStr);
            actionListener.handleAction(ActionCode.ACTION_REQUEST_REALNAME_VERIFY, this, data);
        }
    }

    @Override
    protected void pause() {
        super.pause();
    }

    @Override
    public void notifyDataChanged(int actionCode, Object data) {
        // The action code and payload are ignored, so any reply, including a failure, marks
        // verification as done.
        YJChildHomeFragment.getInstance().updateRealNameVerifyView(true);
    }

    @Override
    public void close() {
        remove();
        // Returns to the previous inner view instead of finishing the activity.
        YJInnerViewOperator.getInstance().back(getContext());
        unlockDrawer();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key press unlocks the drawer before the parent handles it.
        unlockDrawer();
        return super.onKeyDown(keyCode, event);
    }

}
