/*
 * Splash screen that sets the orientation to portrait and shows the agreement dialog. Once the
 * user accepts, it opens the game's player activity. Nothing is done in the callback when the user
 * declines, so the splash stays on screen.
 */
package com.pellalix.channelsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cyvera.game.sdk.YJAPI;
import com.pellalix.unity.NirvanaPlayerActivity;

/**
 * @description: 开屏页，展示 SDK 用户协议，同意后进入游戏主界面
 */
public class SdkSplashActivity extends Activity {

    private void startMain() {
        startActivity(new Intent(this, NirvanaPlayerActivity.class));
        // Finishing the splash removes it from the back stack, so pressing back in the game does
        // not return here.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置屏幕方向
        YJAPI.getInstance().setScreenOrientation(YJAPI.SCREEN_ORIENTATION_PORTRAIT);

        YJAPI.getInstance().showAgreement(this, new YJAPI.AgreementCallback() {
            @Override
            public void onCallback(boolean isSelectedAgree) {
                // A false value falls through, and no screen is opened.
                if(isSelectedAgree) {
                   startMain();
                }
            }
        });
    }
}
