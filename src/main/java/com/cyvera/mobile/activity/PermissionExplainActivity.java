/*
 * Full-screen activity that explains and then requests the permissions held in PermissionKeeper.
 * It builds its text from manifest meta-data entries keyed by permission name and asks the system
 * for those permissions with the stored request code. On the result it clears the keeper, forwards
 * the result to YJAPI with the game's main activity and closes itself.
 */
package com.cyvera.mobile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cyvera.common.ResLoader;
import com.cyvera.game.sdk.YJAPI;
import com.cyvera.game.sdk.YJState;

public class PermissionExplainActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

    private TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(ResLoader.get(this).layout("yj_per_explain_layout"));
        textView = (TextView) findViewById(ResLoader.get(this).id("yj_permission_explain"));
        // With nothing pending there is nothing to explain, so the activity closes at once.
        if (PermissionKeeper.INSTANCE.needReqPermissions == null) {
            finish();
            return;
        }
        Bundle metaData = getMetaData(this);
        String explanation = "";

        // A permission without a meta-data entry adds no text; for example, two pending
        // permissions where only the first has an entry give one line ending in a newline.
        for (int i = 0; i < PermissionKeeper.INSTANCE.needReqPermissions.length; i++) {
            if (metaData.containsKey(PermissionKeeper.INSTANCE.needReqPermissions[i])) {
                explanation += metaData.getString(PermissionKeeper.INSTANCE.needReqPermissions[i]) + "\n";
            }
        }

        textView.setText(explanation);
        ActivityCompat.requestPermissions(PermissionExplainActivity.this, PermissionKeeper.INSTANCE.needReqPermissions, PermissionKeeper.INSTANCE.requestCode);
    }

    public Bundle getMetaData(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (null != appInfo && null != appInfo.metaData) {
                return appInfo.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Returns an empty bundle when the package or its meta-data is missing, so callers never
        // get null.
        return new Bundle();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The keeper is cleared before forwarding, so a later request starts from an empty state.
        PermissionKeeper.INSTANCE.needReqPermissions = null;
        PermissionKeeper.INSTANCE.requestCode = 0;
        YJAPI.getInstance().onRequestPermissionsResult(YJState.get().getMainActivity(), requestCode, permissions, grantResults);
        finish();
    }
}
