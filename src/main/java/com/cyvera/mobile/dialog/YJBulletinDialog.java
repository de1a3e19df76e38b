/*
 * Places a caller's view inside a themed layout with a title, an optional text line, and cancel
 * and confirm buttons. The constructor only stores the view and the title; setupView, given the
 * inflated root, looks up every part, installs the view and wires the buttons. A button tap first
 * dismisses, which also hides the soft keyboard, and then passes getDialogView's result to the
 * listener. dialogView holds at most one child, which the getter and the cancel callback both
 * read.
 */
package com.cyvera.mobile.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvera.common.ResLoader;

/**
 * @类功能说明：公告对话框 
 */
public class YJBulletinDialog extends YJBaseDialog {
    
    /**
     * Nothing in this class changes this, so both buttons always dismiss before their listener
     * runs.
     */
    private boolean autoDismiss = true;
    /**
     * Read once, in setupView.
     */
    private String titleText;
    private TextView title, contentText;
    protected Button cancel, confirm;
    protected Context context;
    private View rootView, loading, dividerTitle, dividerButtonView;
    private RelativeLayout dialogView;
    private View buttonView;
    private View contentView;
    private AnimationDrawable loadingAnim;
    private WindowManager.LayoutParams lp;
    private OnConfirmListener onConfirmListener;
    private OnCancelListener onCancelListener;
    private InputMethodManager imm;
    /**
     * 取消监听器
     */
    private View.OnClickListener cancelListener = new View.OnClickListener() {
        public void onClick(View v) {
            // The dialog is dismissed first. The listener still receives the content view, or
            // contentText when dialogView is empty.
            if (isAutoDismiss()) {
                dismiss();
            }
            if (onCancelListener != null) {
                onCancelListener.onCancel(getDialogView());
            }
            
        }
    };
    /**
     * 确定监听器
     */
    private View.OnClickListener confirmListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (isAutoDismiss()) {
                dismiss();
            }
            if (onConfirmListener != null) {
                onConfirmListener.onConfirm(getDialogView());
            }
        }
    };
    /**
     * 取消监听器
     */
    private DialogInterface.OnCancelListener onDialogCancelListener = new DialogInterface.OnCancelListener() {
        
        @Override
        public void onCancel(DialogInterface dialog) {
            // Unlike the buttons, this passes null when dialogView has no child instead of falling
            // back to contentText.
            if(onCancelListener != null)onCancelListener.onCancel(dialogView.getChildCount()>0?dialogView.getChildAt(0):null);
            
        }
    };
    
    /**
     * 构造方法
     * 
     * @param context
     * @param content
     * @param title
     */
    public YJBulletinDialog(Context context, View content, String title) {
        // The style is looked up by name at run time, so "CXBulletin_Dialog" must exist among the
        // resources that ResLoader searches.
        super(context, ResLoader.get(context).style("CXBulletin_Dialog"));
        this.context = context;
        this.titleText = title;
        this.contentView = content;
    }
    
    @Override
    protected int getContentLayoutId() {
        // The layout comes from the theme, so every theme's bulletinLayout must have the ids that
        // setupView looks up.
        return loadLayout(getSDKTheme().bulletinLayout());
    }
    
    @Override
    protected int getTitleId() {
        return loadId("cyvera_dialog_title");
    }
    
    @Override
    protected void setupView(View rootView) {
        this.rootView = rootView;
        
        // Keeps the soft keyboard closed when the bulletin opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // setCancelable(false) further down comes later and wins, so neither outside touches nor
        // the back key cancel this dialog.
        setCanceledOnTouchOutside(true);
        lp = getWindow().getAttributes();
        // The attributes are changed and then written back, because editing the returned object
        // alone does not update the window.
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
        // These lookups go through the dialog window, so the bulletin layout must contain every
        // one of these ids.
        dialogView = (RelativeLayout)findViewById(loadId("cyvera_dialog_view"));
        loading = findViewById(loadId("cyvera_dialog_loading_icon"));
        dividerTitle = findViewById(loadId("cyvera_divider_line_title"));
        dividerButtonView = findViewById(loadId("cyvera_divider_line_button"));
        
        buttonView = findViewById(loadId("cyvera_dialog_button_view"));
        cancel = (Button)findViewById(loadId("cyvera_dialog_cancel"));
        confirm = (Button)findViewById(loadId("cyvera_dialog_sure"));
        contentText = (TextView)findViewById(loadId("cyvera_dialog_content_text"));
        title = (TextView)findViewById(getTitleId());
        setTitleText(titleText);
        
        // The loading icon's background in the layout must be an AnimationDrawable, or this cast
        // throws.
        loadingAnim = (AnimationDrawable)loading.getBackground();
        setCancelable(false);
        // Replaces whatever dialogView held with the constructor's content view. That view must be
        // non-null for addView.
        setDialogView(contentView);
        // A content text with no text set is removed from the layout so it takes no space.
        if(TextUtils.isEmpty(contentText.getText().toString())){
            contentText.setVisibility(View.GONE);
        }
        cancel.setOnClickListener(cancelListener);
        confirm.setOnClickListener(confirmListener);
        // Goes through Dialog's own setter, because this class's setOnCancelListener takes another
        // type and only stores it. With cancelable off, the back key and outside touches no longer
        // cancel, but an explicit cancel() still reaches this callback.
        super.setOnCancelListener(onDialogCancelListener);
    }
    
    @Override
    public void show() {
        super.show();
    }
    
    public void setDialogView(View view) {
        // Only one child is kept, which getDialogView() and the cancel callback both rely on.
        dialogView.removeAllViews();
        // addView throws if the view already has a parent, so one view cannot be placed in two
        // dialogs at once.
        dialogView.addView(view);
        if(dialogView.getVisibility()!= View.VISIBLE){
            dialogView.setVisibility(View.VISIBLE);
        }
    }
    
    public View getDialogView(){
        // Falls back to contentText when no custom view has been added.
        return dialogView.getChildCount()>0?dialogView.getChildAt(0):contentText;
    }
    
    public void hiddenButtonView() {
        // With the buttons gone and cancelable off, nothing in the dialog closes it; the caller
        // has to call dismiss.
        buttonView.setVisibility(View.GONE);
        dividerButtonView.setVisibility(View.GONE);
    }
    
    public void setTextColor(int color) {
        // contentText is null until setupView runs, so an early call does nothing instead of
        // throwing.
        if (contentText != null) contentText.setTextColor(color);
    }
    
    public void hiddenTitle() {
        // Before setupView these fields are still null, so the checks make an early call a no-op.
        if (title != null) title.setVisibility(View.GONE);
        if (dividerTitle != null) dividerTitle.setVisibility(View.GONE);
    }
    
    /**
     * Only stores the text. setupView applies it, so calling this after the view has been set up
     * does not change the displayed title.
     */
    public void setTitle(String title) {
        this.titleText = title;
    }
    
    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        // Listeners may be set before or after setupView, since the click handlers read these
        // fields only when a button is tapped.
        this.onConfirmListener = onConfirmListener;
    }
    
    public void setOnCancelListener(OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    
    @Override
    public void dismiss() {
        // The keyboard must be hidden while the focused view still has a window token, so this
        // comes before super.dismiss().
        imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getCurrentFocus is null when no view holds focus, and then no keyboard is hidden.
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        super.dismiss();
        
    }
    
    public boolean isAutoDismiss() {
        return autoDismiss;
    }
    
    /**
     * 确定按钮监听事件
     *
     */
    public interface OnConfirmListener {
        
        /**
         * view is getDialogView's result at tap time: the custom view or, without one,
         * contentText.
         */
        void onConfirm(View view);
    }
    
    /**
     * 取消按钮监听事件
     *
     */
    public interface OnCancelListener {
        
        /**
         * Gets the same view as the confirm listener from a button tap, but may get null from a
         * dialog cancel.
         */
        void onCancel(View view);
    }
    
}
