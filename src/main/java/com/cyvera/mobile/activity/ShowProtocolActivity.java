/*
 * Shows the user agreement through YJAPI when created. Once the user agrees, it launches the
 * game's main activity by the class name YJAPI reports and then closes; a refusal is only logged
 * and the activity stays open.
 */
package com.cyvera.mobile.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.cyvera.common.Log;
import com.cyvera.game.sdk.YJAPI;

public class ShowProtocolActivity extends Activity {
    private static final String TAG = "ShowProtocolActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        YJAPI.getInstance().showAgreement(this, new YJAPI.AgreementCallback() {
            @Override
            public void onCallback(boolean isAgreement) {
                Log.i(TAG, "onCallback:" + isAgreement);
                if (isAgreement) {
                    startMain();
                }
            }
        });
    }

    private void startMain() {
        String activityName = YJAPI.getInstance().getGameMainActivityName();
        // A missing name is fatal: it is logged and thrown as a RuntimeException instead of
        // starting anything.
        if (activityName == null) {
            Log.e(TAG, "meta-data CXWLCNSDK_GAME_ACTIVITY_NAME is null");
            throw new RuntimeException("meta-data CXWLCNSDK_GAME_ACTIVITY_NAME is null");
        }
        Intent gameIntent = new Intent();
        // The component is resolved inside this app's own package.
        gameIntent.setComponent(new ComponentName(getPackageName(), activityName));
        startActivity(gameIntent);
        finish();
    }


}
