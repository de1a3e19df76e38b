/*
 * Shows a password-change form in the shared pay frame. The confirm button runs checks in order
 * and stops at the first failing one with a toast: old password present, new password present and
 * 6 to 18 characters, confirmation present and 6 to 18 characters, then new and confirmation
 * equal. Only when every check passes does it send a modify-password action with both passwords.
 * No reply handling is added, so the inherited empty notifyDataChanged applies. Closing returns to
 * the previous inner view and unlocks the drawer.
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
import com.cyvera.mobile.widget.YJInnerViewOperator;

/**
 * 修改密码
 */
public class YJInnerChangePwdView extends YJBaseInnerView implements View.OnClickListener {

    private TextView mTitleLeftButton;
    private TextView mTitleTextView;
    private EditText mOldPwdEdit;
    private EditText mNewPwdEdit;
    private EditText mConfirmPwdEdit;
    private Button mConfirmBtn;
    private ScrollView mScrollView;
    private View mFrameView;

    public YJInnerChangePwdView(Context context, View groupView) {
        super(context, groupView);
    }

    @Override
    protected View getBaseView(LayoutInflater inflater) {
        mFrameView = inflater.inflate(loadLayout("cyvera_pay_frame"), null);
        View view = inflater.inflate(loadLayout("cyvera_changepwd_layout"), null);
        mScrollView = (ScrollView) mFrameView.findViewById(loadId("cyvera_gr_frame_scroll"));
        // The scroll view is emptied so the password form becomes its only child.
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
        // Keeps the drawer locked closed while the form is shown.
        lockDrawer();
        //返回
        mTitleLeftButton = (TextView) view.findViewById(loadId("cyvera_gr_title_bar_button_left"));
        //隐藏右侧按钮
        View rightView = view.findViewById(loadId("cyvera_gr_title_bar_button_right"));
        rightView.setVisibility(View.GONE);
        mTitleLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });
        //标题
        mTitleTextView = (TextView) view.findViewById(loadId("cyvera_gr_title_bar_title"));
        mTitleTextView.setText(loadString("cyvera_title_modify_pwd_text"));

        mOldPwdEdit = (EditText) view.findViewById(loadId("cyvera_gr_changepwd_old_pwd"));
        mNewPwdEdit = (EditText) view.findViewById(loadId("cyvera_gr_changepwd_new_pwd"));
        mConfirmPwdEdit = (EditText) view.findViewById(loadId("cyvera_gr_changepwd_confirm_pwd"));
        mConfirmBtn = (Button) view.findViewById(loadId("cyvera_gr_changepwd_confirm_btn"));
        mConfirmBtn.setOnClickListener(this);

    }

    @Override
    protected void resume(boolean isResume, int lastViewId) {

    }

    @Override
    public void onClick(View view) {

        if (view == mConfirmBtn) {
            String oldPwd = mOldPwdEdit.getText().toString().trim();
            String newPwd = mNewPwdEdit.getText().toString().trim();
            // All three inputs are trimmed, so surrounding spaces do not count toward the length
            // limits; " abc123 " becomes six characters and passes.
            String confirmPwd = mConfirmPwdEdit.getText().toString().trim();

            if (TextUtils.isEmpty(oldPwd)) {
                ToastUtils.toastShow(getContext(), "旧密码不能为空");
                return;
            } else if (TextUtils.isEmpty(newPwd)) {
                ToastUtils.toastShow(getContext(), "新密码不能为空");
                return;
            } else if ((newPwd).length() < 6) {
                ToastUtils.toastShow(getContext(), "新密码不能小于6个字符");
                return;
            } else if ((newPwd).length() > 18) {
                ToastUtils.toastShow(getContext(), "新密码不能大于18个字符");
                return;
            } else if (TextUtils.isEmpty(confirmPwd)) {
                ToastUtils.toastShow(getContext(), "确认密码不能为空");
                return;
            } else if ((confirmPwd).length() < 6) {
                ToastUtils.toastShow(getContext(), "确认密码不能小于6个字符");
                return;
            } else if ((confirmPwd).length() > 18) {
                ToastUtils.toastShow(getContext(), "确认密码不能大于18个字符");
                return;
            } else if (!newPwd.equals(confirmPwd)) {
                ToastUtils.toastShow(getContext(), "密码不一致");
                return;
            }

            Bundle bundle = new Bundle();
            bundle.putString("ActionCode.Argument.newPassword", newPwd);
            bundle.putString("ActionCode.Argument.oldPassword", oldPwd);
            // The request goes through sendAction, so nothing is sent when no action listener is
            // set.
            sendAction(ActionCode.ACTION_REQUEST_MODIFY_PASSWORD, bundle);// 发送修改密码请求

        }
    }


    @Override
    public void close() {
        remove();
        // Returns to the previous inner view through the operator instead of finishing the
        // activity.
        YJInnerViewOperator.getInstance().back(getContext());
        unlockDrawer();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key press unlocks the drawer before the parent handles it.
        unlockDrawer();
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void pause() {
        super.pause();

    }
}
