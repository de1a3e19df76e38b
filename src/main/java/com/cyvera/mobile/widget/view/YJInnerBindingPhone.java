/*
 * Shows a phone-binding form in the shared pay frame. The phone button checks the number, starts a
 * 60-second countdown, disables itself and sends a verification-code request. The code button
 * sends a bind request that carries only the entered code. Replies come into notifyDataChanged: a
 * failed code request re-enables the button and stops the countdown, and a successful bind updates
 * the home fragment's bind indicator. Closing navigates back, unlocks the drawer and cancels the
 * timer.
 */
package com.cyvera.mobile.widget.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyvera.common.StringUtils;
import com.cyvera.common.ToastUtils;
import com.cyvera.game.sdk.base.ActionCode;
import com.cyvera.game.sdk.net.model.LoginBaseResultBean;
import com.cyvera.mobile.fragment.personalcenter.YJChildHomeFragment;
import com.cyvera.mobile.widget.YJInnerViewOperator;

/**
 * 绑定手机
 */
public class YJInnerBindingPhone extends YJBaseInnerView implements View.OnClickListener {
    private TextView mTitleLeftButton;
    private TextView mTitleTextView;
    private EditText mPhoneEdit;
    private EditText mCodeEdit;
    private Button mPhoneBtn;
    private Button mCodeBtn;
    private ScrollView mScrollView;
    private View mFrameView;
    private Activity mActivity;

    public YJInnerBindingPhone(Context context, View groupView) {
        super(context, groupView);
        this.mActivity = (Activity) context;
    }

    @Override
    protected View getBaseView(LayoutInflater inflater) {
        // Both layouts are inflated without a parent, and the form is then moved into the frame's
        // scroll view.
        mFrameView = inflater.inflate(loadLayout("cyvera_pay_frame"), null);
        View view = inflater.inflate(loadLayout("cyvera_bindingphone_layout"), null);
        mScrollView = (ScrollView) mFrameView.findViewById(loadId("cyvera_gr_frame_scroll"));
        // A ScrollView accepts only one direct child, so it is emptied first to leave the binding
        // form as its single child.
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
        //替换布局背景色
        View titleBar = view.findViewById(loadId("cyvera_main_title_layout"));
        titleBar.setBackgroundColor(Color.WHITE);
        // Makes the child view fill its parent in both directions.
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);

        View rightView = view.findViewById(loadId("cyvera_gr_title_bar_button_right"));
        rightView.setVisibility(View.GONE);
        // Locks the drawer again, on top of the lock set in getParentView.
        lockDrawer();
        //返回
        mTitleLeftButton = (TextView) view.findViewById(loadId("cyvera_gr_title_bar_button_left"));
        mTitleLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs this class's close, so leaving by the back arrow also stops the countdown.
                close();
            }
        });
        //标题
        mTitleTextView = (TextView) view.findViewById(loadId("cyvera_gr_title_bar_title"));
        mTitleTextView.setText(loadString("cyvera_personal_center_bindphone"));


        mPhoneEdit = (EditText) view.findViewById(loadId("cyvera_gr_bindingphone_phone_edit"));
        mCodeEdit = (EditText) view.findViewById(loadId("cyvera_gr_bindingphone_code_edit"));
        mPhoneBtn = (Button) view.findViewById(loadId("cyvera_gr_bindingphone_phone_Btn"));
        mCodeBtn = (Button) view.findViewById(loadId("cyvera_gr_bindingphone_code_btn"));

        mPhoneBtn.setOnClickListener(this);
        mCodeBtn.setOnClickListener(this);

    }


    /**
     * Only a false argument has any effect: it restores the button's label, re-enables it and
     * stops the countdown. Passing true does nothing.
     */
    private void updateBindState(boolean isBound) {
        if (!isBound) {
            mPhoneBtn.setEnabled(true);
            mPhoneBtn.setText(getString("cyvera_get_verification_code_text"));
            if (timer != null) {
                timer.cancel();
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == mPhoneBtn) {
            String phoneStr = mPhoneEdit.getText().toString().trim();
            if (TextUtils.isEmpty(phoneStr)) {
                ToastUtils.toastShow(getContext(), "请输入手机号码");
                return;
            } else if (!StringUtils.isPhone(phoneStr)) {
                ToastUtils.toastShow(getContext(), "手机号码格式错误");
                return;
            }
            // The countdown starts before the request is sent. The disabled button prevents a
            // second start while it runs, and a failed reply restores the button early through
            // notifyDataChanged.
            timer.start();
            mPhoneBtn.setEnabled(false);
            Bundle bundle = new Bundle();
            bundle.putString("ActionCode.Argument.phone", phoneStr);
            sendAction(ActionCode.ACTION_GET_PHONE_VERIFICATION_CODE, bundle);// 发送获取验证码请求
        } else if (view == mCodeBtn) {
            String codeStr = mCodeEdit.getText().toString().trim();
            if (TextUtils.isEmpty(codeStr)) {
                ToastUtils.toastShow(getContext(), "请输入验证码");
                return;
            }

            Bundle bundle = new Bundle();
            bundle.putString("ActionCode.Argument.code", codeStr);
            // The bundle carries only the code under its key; the phone number is not included.
            sendAction(ActionCode.ACTION_REQUEST_BIND_PHONE, bundle);// 发送绑定手机请求

        }
    }


    @Override
    protected void resume(boolean isResume, int lastViewId) {

    }

    /**
     * Counts 60000 ms down in 1000 ms ticks. Each tick shows the whole seconds left through the
     * retry format string, so 45300 ms remaining shows 45.
     */
    CountDownTimer timer = new CountDownTimer(60000, 1000) {
        public void onTick(long millisUntilFinished) {
            mPhoneBtn.setText(String.format(getString("cyvera_retry_interval_text"), millisUntilFinished / 1000));
        }

        public void onFinish() {
            // When the minute runs out, the button becomes usable again.
            updateBindState(false);
        }
    };

    @Override
    protected void pause() {
        super.pause();
    }

    @Override
    public void close() {
        // Unregisters first, then returns to the previous inner view rather than finishing the
        // activity as the base close does.
        remove();
        YJInnerViewOperator.getInstance().back(getContext());
        unlockDrawer();
        // Cancelling stops further ticks from writing to the button after the view has gone.
        if(timer !=null){
            timer.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key, back included, unlocks the drawer before the parent handles the key.
        unlockDrawer();
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void notifyDataChanged(int actionCode, Object data) {

        // A null payload is allowed and counts as failure below; a payload of any other type
        // throws ClassCastException.
        LoginBaseResultBean baseBean = (LoginBaseResultBean) data;
        if (actionCode == ActionCode.ACTION_GET_PHONE_VERIFICATION_CODE) {
            // 获取验证码失败时恢复按钮
            if (baseBean == null || baseBean.ret != 1) {
                updateBindState(false);
            }
        } else if (actionCode == ActionCode.ACTION_REQUEST_BIND_PHONE) {
            // A failed bind leaves the form untouched, and only success updates the home fragment.
            if (baseBean !=null && baseBean.ret == 1) {
                YJChildHomeFragment.getInstance().updateBindPhoneView(true);
            }
        }
    }

}
