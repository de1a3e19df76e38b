/*
 * Lets SDK parts follow the game activity's lifecycle. Each method matches the Activity callback
 * of the same name with the activity passed first, so one listener can serve whichever activity
 * forwards to it; handleIntent has no Activity counterpart.
 */
package com.cyvera.game.sdk.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Lifecycle calls of the game's activity, forwarded by YJAPI.
 */
public interface IActivityListener {

    void handleIntent(Activity activity);

    void onCreate(Activity activity);

    void onRestart(Activity activity);

    void onStart(Activity activity);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onStop(Activity activity);

    void onSaveInstanceState(Activity activity, Bundle outState);

    void onDestroy(Activity activity);

    void onBackPressed(Activity activity);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    /**
     * permissions and grantResults are parallel arrays, one grant result per requested permission.
     */
    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    /**
     * data may be null when the started activity set no result intent.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
