/*
 * Shows a message tip with a content text, an optional "never remind" checkbox, an optional
 * cancel-button row and a confirm button. Values passed to the constructor or setters before the
 * view exists are kept in fields. `setupView` binds the views and then calls `initView`, which
 * pushes those fields into them. After binding, the setters update the views directly. Cancel and
 * close only dismiss; confirm dismisses and then calls the optional confirm listener.
 */
package com.cyvera.mobile.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 消息类提示
 */
public class YJMessageTipsDialog extends YJBaseDialog implements View.OnClickListener{

    private TextView tvContent;
    private CheckBox cbNeverReminder;

    private View layoutCancel;
    private Button btnCancel;
    private Button btnConfirm;
    private View btnClose;

    private String title;
    private String content;
    private String confirmText;
    private String cancelText;
    private View.OnClickListener confirmClickListener;
    /**
     * Defaults are checkbox hidden, unchecked and cancel row shown; `initView` reads these fields,
     * so setter calls made before `setupView` still take effect.
     */
    private boolean showCheckBox = false;
    private boolean isChecked = false;
    private boolean showBtnCancel = true;


    public YJMessageTipsDialog(@NonNull Context context, String title, String content, String confirmText, String cancelText) {
        super(context);
        this.title = title;
        this.content = content;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
    }

    public YJMessageTipsDialog(@NonNull Context context) {
        // All texts are null, so `initView` skips every text assignment and the layout's own texts
        // stay, with the title falling back to the default tip title.
        this(context, null, null, null, null);
    }

    @Override
    protected ViewGroup.LayoutParams getDefaultLayoutParams() {
        return new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected int getContentLayoutId() {
        return super.loadLayout(getSDKTheme().messageTipsLayout());
    }

    @Override
    protected void setupView(View view) {
        // The default title is set first; `initView` replaces it only when a non-empty title was
        // supplied.
        setTitleText(getString("cyvera_tip_title_text"));
        tvContent = (TextView) view.findViewById(loadId("cyvera_tv_msg_tip_content"));
        cbNeverReminder = (CheckBox) view.findViewById(loadId("cyvera_cb_never_reminder"));
        layoutCancel = view.findViewById(loadId("ll_msg_tip_cancel"));
        btnCancel = (Button) view.findViewById(loadId("cyvera_btn_msg_tip_cancel"));
        btnConfirm = (Button) view.findViewById(loadId("cyvera_btn_msg_tip_confirm"));


        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        btnClose = getCloseButton(view, ViewGroup.LayoutParams.WRAP_CONTENT);
        btnClose.setOnClickListener(this);

        // `initView` must run after every `findViewById` above, because it writes straight into
        // those views.
        initView();
    }

    private void initView(){
        showCheckBox(showCheckBox);
        setChecked(isChecked);

        showButtonCancel(showBtnCancel);

        if(!TextUtils.isEmpty(title)){
            setTitleText(title);
        }

        if(!TextUtils.isEmpty(content)){
            tvContent.setText(content);
        }

        if(!TextUtils.isEmpty(confirmText)){
            btnConfirm.setText(confirmText);
        }

        if(!TextUtils.isEmpty(cancelText)){
            btnCancel.setText(cancelText);
        }
    }

    /**
     * 是否显示"记住选择不在提示"的checkBox
     * @param flag
     */
    public void showCheckBox(boolean flag){
        // The flag is stored even when the checkbox is not yet bound, so `initView` can apply it
        // later; afterwards the view is shown or removed with `GONE`.
        showCheckBox = flag;
        if(cbNeverReminder != null){
            if(flag){
                cbNeverReminder.setVisibility(View.VISIBLE);
            }else{
                cbNeverReminder.setVisibility(View.GONE);
            }
        }
    }

    public void setChecked(boolean isChecked){
        this.isChecked = isChecked;
        if(cbNeverReminder == null){
            return;
        }
        cbNeverReminder.setChecked(isChecked);
    }

    /**
     * Before binding, this returns the stored flag; after binding, it returns the live checkbox,
     * which includes taps the user made that never went through `setChecked`.
     */
    public boolean isChecked(){
        if(cbNeverReminder == null){
            return isChecked;
        }
        return cbNeverReminder.isChecked();
    }

    public void setConfirmClickListener(View.OnClickListener confirmClickListener){
        this.confirmClickListener = confirmClickListener;
    }

    public void showButtonCancel(boolean flag){
        showBtnCancel = flag;
        if(layoutCancel != null){
            if(flag){
                layoutCancel.setVisibility(View.VISIBLE);
            }else{
                layoutCancel.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if(view == btnCancel || view == btnClose){
            dismiss();
        }else if(view == btnConfirm){
            // The dialog is dismissed before the listener runs, and the listener receives the
            // confirm button as its view.
            dismiss();
            if(confirmClickListener != null){
                confirmClickListener.onClick(view);
            }
        }
    }
}
