/*
 * Shows an account and a password in two text fields, with a close button and a button that saves
 * a screenshot of the dialog. Saving first requests the storage write permission through
 * sendAction, tagged with KEY_SNAP_SCREEN. notifyDataChanged later receives the permission
 * response. It takes the snapshot if the dialog is still showing and the permission is held, and
 * then dismisses the dialog.
 */
package com.cyvera.mobile.dialog;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cyvera.common.ToastUtils;
import com.cyvera.game.sdk.base.ActionCode;
import com.cyvera.mobile.utils.ScreenUtils;
import com.cyvera.mobile.utils.Utils;

/**
 * 带账户密码展示和截图保存功能的基础对话框.
 */

public class YJAccountShowDialog extends YJBaseDialog implements View.OnClickListener {

    /**
     * Tag sent with the permission request; notifyDataChanged expects it back as the data of the
     * response.
     */
    protected static final String KEY_SNAP_SCREEN = "snapScreen";
    private ImageView btnClose;
    private EditText etAccount;
    private EditText etPassword;
    private Button btnSave;

    private String account;
    private String password;

    public YJAccountShowDialog(@NonNull Context context, String account, String password) {
        super(context);
        this.account = account;
        this.password = password;
    }

    @Override
    protected int getContentLayoutId() {
        return loadLayout(getSDKTheme().accountShowLayout());
    }

    @Override
    protected void setupView(View contentView) {
        //设置标题
        setTitleText(loadString("cyvera_register_success_text"));

        etAccount = (EditText) contentView.findViewById(loadId("cyvera_et_account"));
        etPassword = (EditText) contentView.findViewById(loadId("cyvera_et_password"));

        //设置显示内容
        etAccount.setText(account);
        etPassword.setText(password);

        //初始化"保存截图"按钮
        btnSave = (Button) contentView.findViewById(loadId("cyvera_btn_save"));
        btnSave.setOnClickListener(this);

        //初始化关闭按钮
        btnClose = (ImageView) getCloseButton(contentView, -2);
        // getCloseButton may return null, and then no close button is wired.
        if(btnClose != null) {
            btnClose.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btnClose) {
            dismiss();
        } else if (v == btnSave) {
            snapScreen();
        }
    }

    /**
     * 对整个对话框进行截屏并保存至系统相册
     */
    protected void snapScreen() {
        //账号和密码不为空时才能进行截图
        if (!TextUtils.isEmpty(etAccount.getText())
                && !TextUtils.isEmpty(etPassword.getText())) {
            // Both fields are editable, so the request is made only while neither has been
            // cleared. The request is posted to the decor view's queue, so it runs after the
            // current click returns.
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    //请求存储权限,继续完成截屏
                    Bundle argument = new Bundle();
                    argument.putString("ActionCode.Argument.permissionKey",
                            KEY_SNAP_SCREEN);
                    argument.putString("ActionCode.Argument.permissionName",
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    sendAction(ActionCode.ACTION_REQUEST_PERMISSION, argument);

                }
            });
        }
    }

    /**
     * 通知dialog
     */
    @Override
    public void notifyDataChanged(int actionCode, Object data) {
        if (actionCode == ActionCode.ACTION_REQUEST_PERMISSION) {
            // The data must be a non-null String; another type or a null would throw here.
            String permissionKey = (String) data;
            if (permissionKey.equals(KEY_SNAP_SCREEN)) {
                if (isShowing()) {
                    // The snapshot is saved only when the write permission is actually held.
                    // Without it the snapshot is skipped, but the dismiss below still runs.
                    if(Utils.isHasPermission(getContext(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        ScreenUtils.saveBitmap(mContext,
                                ScreenUtils.snapShotDialog(mContext, this));
                        ToastUtils.toastShow(mContext, "截图已保存至系统相册，请留意查看！");
                    }
                }
            }
            // Any permission response dismisses the dialog, whether or not its key matched or a
            // snapshot was taken.
            dismiss();
        }
    }
}
