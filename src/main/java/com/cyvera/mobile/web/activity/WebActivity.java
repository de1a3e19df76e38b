/*
 * Base full-screen activity with no title bar that asks for confirmation before the back key
 * closes it; subclasses supply the container view and, optionally, extra data.
 */
package com.cyvera.mobile.web.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 游戏Web基类 网游Web基类
 */
public abstract class WebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags and features are set before super.onCreate, since features must be
        // requested before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // The back key only shows this dialog; the default back behaviour runs only from the
        // positive button, and the negative button just dismisses it.
        new AlertDialog.Builder(this).setTitle("温馨提示").setMessage("是否退出游戏？")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        WebActivity.super.onBackPressed();
                    }
                })
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

    /**
     * Subclasses return the layout that holds their web content.
     */
    public abstract ViewGroup getFrame();

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Returns no extras by default; subclasses override it to supply some.
     */
    public Bundle getWebExtras() {
        return null;
    }

}
