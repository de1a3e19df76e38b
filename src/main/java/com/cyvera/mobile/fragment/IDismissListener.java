package com.cyvera.mobile.fragment;

import android.content.DialogInterface;

/**
 * 对话框关闭时回调
 */
public interface IDismissListener {
    /**
     * 对话框显示后通过退出Activity、以及按下关闭按钮后退出会回调此函数
     *
     * @param which 代表点击的按钮类型
     */
    void onDismiss(DialogInterface dialog, int which);
}
