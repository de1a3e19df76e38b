/*
 * Confirmation dialog with two buttons that the user must answer: one ends the whole app process
 * and the other simply closes the dialog. It uses a style looked up by name and sizes its window
 * by screen orientation.
 */
package com.cyvera.mobile.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.cyvera.common.ResLoader;

/**
 * @类功能说明： 协议确认弹框
 */
public class YJAgreementConfirmDialog extends YJBaseDialog implements View.OnClickListener {
    
    private Button cancelBtn, notCancelBtn;
    
    public YJAgreementConfirmDialog(Context context) {
        super(context, ResLoader.get(context).style("cyvera_common_dialog"));
        
    }
    
    @Override
    protected int getContentLayoutId() {
        return loadLayout("cyvera_agreement_confirm_layout");
    }
    
    @Override
    protected void setupView(View contentView) {
        // Back presses and outside touches cannot close it, so only the two buttons end the
        // dialog.
        setCancelable(false);
        cancelBtn = (Button) contentView.findViewById(loadId("cyvera_agreement_cancel"));
        notCancelBtn = (Button) contentView.findViewById(loadId("cyvera_agreement_not_cancel"));
        cancelBtn.setOnClickListener(this);
        notCancelBtn.setOnClickListener(this);
    }
    
    @Override
    public boolean isFullScreen() {
        return false;
    }
    
    @Override
    protected ViewGroup.LayoutParams getDefaultLayoutParams() {
        WindowManager windowManager = getActivity().getWindowManager();
        int widthScreen = windowManager.getDefaultDisplay().getWidth();
        int heightScreen = windowManager.getDefaultDisplay().getHeight();
        RelativeLayout.LayoutParams layoutParams = null;
        // Landscape width is 90% of the screen height and portrait width is 85% of the screen
        // width, so a 1080-wide portrait screen gives 918 px. Height wraps the content.
        if (widthScreen > heightScreen) {
            layoutParams = new RelativeLayout.LayoutParams((int) (heightScreen * 0.9F), RelativeLayout.LayoutParams.WRAP_CONTENT);
            
        } else {
            layoutParams = new RelativeLayout.LayoutParams((int) (widthScreen * 0.85F), RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        
        return layoutParams;
    }
    
    @Override
    public void onClick(View v) {
        if (v == cancelBtn) {
            try {
                // Kills the app's own process, and System.exit follows. Any exception from either
                // call is only printed.
                android.os.Process.killProcess(android.os.Process.myPid()); // 结束当前进程
                System.exit(0); // 返回值为0代表正常退出
            } catch (Exception e) {
            	e.printStackTrace();
            }
        } else if (v == notCancelBtn) {
            dismiss();
        }
    }
    
}
