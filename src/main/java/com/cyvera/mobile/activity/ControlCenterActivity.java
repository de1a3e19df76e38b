/*
 * Hosts the control-center panel. onCreate builds the frame view through YJPlatformPanelHelper,
 * wraps it in a YJInnerViewManager and registers that manager with the YJInnerViewOperator
 * singleton, which then picks the first screen from the launch intent. Key presses reach the
 * current inner view before the activity handles BACK itself. Teardown runs in onPause once the
 * activity is finishing and again, behind null checks, in onDestroy, which also unregisters the
 * manager. A payment result returned to this activity is shown in a dialog whose button closes it.
 */
package com.cyvera.mobile.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.cyvera.common.Log;
import com.cyvera.game.sdk.YJState;
import com.cyvera.mobile.widget.YJFrameInnerView;
import com.cyvera.mobile.widget.YJInnerViewManager;
import com.cyvera.mobile.widget.YJInnerViewOperator;
import com.cyvera.mobile.widget.YJPlatformPanelHelper;

/**
 * 控制中心 UI
 */
public class ControlCenterActivity extends Activity {

    private static final String TAG = "ControlCenterActivity";

    protected YJPlatformPanelHelper mHelper;
    protected YJInnerViewManager mViewManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setScreenOrientation();
        super.onCreate(savedInstanceState);

        mHelper = new YJPlatformPanelHelper();
        mHelper.init(this);
        setContentView(mHelper.getFrameView());

        mViewManager = new YJInnerViewManager(this, mHelper);
        YJInnerViewOperator.getInstance().init(mViewManager);

        /*     设置当前账户登陆的用户名        */

        mHelper.updateAccountName(YJInnerViewOperator.getInstance().getLoginCredentials().getUname());

        //初始化 首页界面，或 个人中心 === 跳转到相应界面。
        int category = getIntent().getIntExtra("intent_category", -1);
        // Both extras default to -1 when absent, and the pair goes unchanged to initCenterView,
        // which chooses the screen to open.
        int viewIndex = getIntent().getIntExtra("intent_view", -1);

        YJInnerViewOperator.getInstance().initCenterView(category, viewIndex, null);
    }

    /**
     * 所有按键监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mViewManager != null) {
            YJFrameInnerView contentView = mViewManager.getCurrentContentView();

            // 拦截BACK 事件，自己处理后退功能
            if (contentView != null) {
                // The current inner view gets the key first, and if it consumes the key (for
                // example for its own back navigation) the activity does nothing more.
                if (contentView.onKeyDown(keyCode, event)) {
                    return true;
                }
            }

            // A BACK press the inner view did not consume is reported through
            // addTransferInfo(null) and consumed here, without calling finish.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                YJInnerViewOperator.getInstance().addTransferInfo(null);// 回到游戏界面
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        Log.i(TAG, "onDestroy");

        // The null check is needed because onPause already destroys and clears the helper when the
        // activity is finishing.
        if (mHelper != null) {
            mHelper.destroy();
            mHelper = null;
        }

        YJInnerViewOperator.getInstance().init(null);

        callbackListener();
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume");
        super.onResume();
        // Re-registers the manager on every resume, because init(null) in onDestroy clears the
        // shared operator's manager.
        YJInnerViewOperator.getInstance().init(mViewManager);
    }

    @Override
    protected void onPause() {

        // Only a finishing pause tears down; an ordinary pause keeps the helper and the platform
        // state.
        if (isFinishing()) {
            if (mHelper != null) {
                mHelper.destroy();
                mHelper = null;
            }
            // 退出平台
            YJInnerViewOperator.getInstance().exitPlatform();
            YJInnerViewOperator.getInstance().addTransferInfo(null); // 回到游戏界面

            callbackListener();
        }
        super.onPause();
    }

    /*    设置屏幕的方向               */
    private void setScreenOrientation() {
        // Portrait is kept as requested, and any other configured value becomes sensor landscape.
        if (YJState.get().getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(YJState.get().getScreenOrientation());
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    private void callbackListener() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only "success", compared case-insensitively, counts as paid; a null, empty or any other
        // value is reported as cancelled.
        if (data == null) {
            return;
        }
        Bundle bundle = data.getExtras();
        String result = bundle.getString("resultCode");
        String msg;
        // 支付结果以bundle.getString("resultCode")值为准
        if (!TextUtils.isEmpty(result) && result.equalsIgnoreCase("success")) {
            msg = "支付成功";
        } else {
            msg = "支付取消";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("支付结果");
        builder.setMessage(msg);
        builder.setInverseBackgroundForced(true);
        builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ControlCenterActivity.this.finish();
            }
        });
        // The dialog cannot be cancelled, so it closes only through its button, which also
        // finishes the activity.
        builder.setCancelable(false);
        builder.create().show();
    }
}
