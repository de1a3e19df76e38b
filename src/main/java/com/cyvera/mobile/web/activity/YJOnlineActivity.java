/*
 * Hosts the online customer service dialog in a landscape activity that finishes when the dialog
 * closes. The fragment is created and shown only on first start. After recreation, the restored
 * fragment is reused and only its close listener is set again, so that it finishes the current
 * instance. File chooser results that arrive here are handed on to the fragment.
 */
package com.cyvera.mobile.web.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;

import com.cyvera.game.sdk.net.model.KfAddressResultBean;
import com.cyvera.mobile.fragment.IDismissListener;
import com.cyvera.mobile.fragment.YJOnlineServiceDialogFragment;

/**
 * 横屏时的在线客服：以本 activity 承载 YJOnlineServiceDialogFragment，客服页关闭时一并关闭。
 * Intent 的 int 参数 "serviceType"：0 为默认客服，2 为 QQ 客服。
 */
public class YJOnlineActivity extends Activity {
    private YJOnlineServiceDialogFragment dialogFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Orientation and the no-title feature are set before super.onCreate, because
        // requestWindowFeature must come before any content is added.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // After a configuration change the fragment manager has restored the page already.
        dialogFragment = (YJOnlineServiceDialogFragment) getFragmentManager()
                .findFragmentByTag(YJOnlineServiceDialogFragment.class.getSimpleName());
        boolean restored = dialogFragment != null;
        if (!restored) {
            dialogFragment = new YJOnlineServiceDialogFragment();
            // Without the extra, the service type defaults to KfAddressResultBean.STATE_ONLINE.
            dialogFragment.putArguments(getIntent().getIntExtra("serviceType", KfAddressResultBean.STATE_ONLINE));
        }
        // The listener is set on both new and restored fragments, so closing the page always
        // finishes this activity.
        dialogFragment.setCloseListener(new IDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog, int which) {
                finish();
            }
        });
        if (!restored) {
            // Showing a restored fragment again would add a second copy of it.
            dialogFragment.show(this);
        }
    }

    /**
     * dialogFragment is always assigned in onCreate, so it is non-null by the time a result
     * arrives.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The page's file chooser was started from this activity.
        dialogFragment.onActivityResult(requestCode, resultCode, data);
    }
}
