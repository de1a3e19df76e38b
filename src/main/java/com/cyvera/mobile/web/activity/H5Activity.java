/*
 * Hosts the game's H5 page behind the SDK. On create it wires URL and page-done handlers, a
 * JavaScript bridge and a screen/system-dialog receiver, then initializes the SDK; every lifecycle
 * callback afterwards is forwarded to YJAPI once the superclass has run. Login drives what is
 * shown: a successful onLoginResult stores the token, hides the background and loads the game
 * login URL, while a successful logout clears the token, reloads the local background page and
 * asks for login again. The stored token also feeds getWebExtras, so web Activities opened later
 * receive the user name, id and session.
 */
package com.cyvera.mobile.web.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.cyvera.common.CommonUtils;
import com.cyvera.common.Log;
import com.cyvera.game.sdk.InitConfig;
import com.cyvera.game.sdk.YJAPI;
import com.cyvera.game.sdk.YJReturnCode;
import com.cyvera.game.sdk.YJToken;
import com.cyvera.mobile.utils.Utils;
import com.cyvera.mobile.web.handler.OpenUrlHandler;
import com.cyvera.mobile.web.handler.PageDoneHandler;
import com.cyvera.mobile.web.wk.view.WebViewJsInterface;

/**
 * H5 activity
 */
public class H5Activity extends H5BaseActivity implements YJAPI.SDKCallBack, ActivityCompat.OnRequestPermissionsResultCallback {

    private static final String BACKGROUND_HTML = "file:///android_asset/background.html";

    /**
     * True until the first page finishes loading, so the background view is hidden only once.
     */
    private boolean first = true;
    /**
     * Set on successful login and cleared on successful logout or account switch; when it is null,
     * getWebExtras omits the user fields.
     */
    private YJToken userInfo;

    @Override
    @SuppressLint("NewApi")
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // On this startup path the WebView is visible from the start, so a local placeholder page
        // is loaded before login.
        if (isLoadBackgroundUrl()){
            getWebview().load(BACKGROUND_HTML);
        }
        getWebview().setOpenUrlHandler(new OpenUrlHandler() {
            @Override
            public boolean handle(String url) throws Exception {
                // URLs that start with either of these two scheme prefixes are handed to
                // Utils.jumpUri instead of being loaded in the WebView; the handler returns true
                // once it has handed a URL off and false otherwise.
                if (!TextUtils.isEmpty(url) && (url.startsWith("alipay") || url.startsWith("weixin"))) {
                    Utils.jumpUri(H5Activity.this, url, null);
                    return true;
                }
                return false;
            }
        });
        getWebview().setPageDoneHandler(new PageDoneHandler() {

            @Override
            public void handle(String url) throws Exception {
                // Later page loads, such as the game URL after login, leave the background alone;
                // from then on showViewBackground controls it.
                if (first) {
                    getBackground().setVisibility(View.GONE);
                    first = false;
                }
            }
        });
        getWebview().addJavascriptInterface(new WebViewJsInterfaceImp(this, getWebview()));
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // Registered here and unregistered in onDestroy, so the two calls must stay paired.
        registerReceiver(homeAndLockReceiver, filter);
        // Called last so that a subclass overriding onCreated sees a fully built WebView; the
        // default version initializes the SDK.
        onCreated();
    }

    protected void onCreated(){
        initSDK();
    }

    protected final void initSDK(){
        // 初始化SDK
        InitConfig initConfig = new InitConfig.Builder(this).build();
        // This Activity, which implements YJAPI.SDKCallBack, is passed in so the SDK reports init,
        // login, logout, pay and exit results back to it.
        YJAPI.getInstance().setInitConfig(initConfig).initSDK(this, this);
        // 将游戏默认的横竖屏状态传递给SDK
        YJAPI.getInstance().setScreenOrientation(YJAPI.SCREEN_ORIENTATION_PORTRAIT);
        // Forwarded by hand because the SDK is only initialized here, after the framework onCreate
        // has already run.
        YJAPI.getInstance().onCreate(this);
    }

    @Override
    public void onBackPressed() {
        // Back neither closes the page nor walks WebView history; it enters the SDK exit flow, and
        // only onExit below finishes the Activity.
        YJAPI.getInstance().exit(this);
    }

    @Override
    public Bundle getWebExtras() {
        // Starts from the superclass extras when there are any and adds game and user data; before
        // login, only game_id is added.
        Bundle bundle = super.getWebExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putInt("game_id", YJAPI.getInstance().getGameId());
        if (userInfo != null) {
            bundle.putString("user_name", userInfo.getUsername());
            // Converted to a String because SDKWebActivity reads user_id with getString.
            bundle.putString("user_id", String.valueOf(userInfo.getUserID()));
            bundle.putString("sdk_session", userInfo.getToken());
        }
        return bundle;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // 点击返回键时回调
                YJAPI.getInstance().exit(this);
                // Returning true consumes the key, so super.onKeyDown never handles back itself.
                return true;

            default:
                break;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public void onInitResult(int code) {
        if (code == YJReturnCode.SUCCESS) {
            Log.i("init success");
        } else {
            Log.i("init fail");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        YJAPI.getInstance().onStart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        YJAPI.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        YJAPI.getInstance().onResume(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        YJAPI.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        YJAPI.getInstance().onStop(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        YJAPI.getInstance().onDestroy(this);
        // Unregisters the receiver registered in onCreate; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        unregisterReceiver(homeAndLockReceiver);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        YJAPI.getInstance().onRestart(this);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        YJAPI.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        YJAPI.getInstance().onSaveInstanceState(this, outState);
    }


    @Override
    public void onPayResult(int state) {
        // 支付渠道观察到结果后都调此接口
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        YJAPI.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public final void onLogoutResult(int state) {
        Log.i("logout success");
        // An account switch is handled like a logout: the token is dropped and the page is reset
        // to the background.
        if (state == YJReturnCode.SUCCESS || state == YJReturnCode.SWITCH_ACCOUNT_SUCCESS) {
            userInfo = null;
            // Mirrors initBackground: on the background-URL path the WebView stays visible and
            // shows the local page; otherwise the background image is shown and the WebView
            // hidden.
            if (isLoadBackgroundUrl()){
                getWebview().getWebView().setVisibility(View.VISIBLE);
            }else {
                showViewBackground(true);
                getWebview().getWebView().setVisibility(View.GONE);
            }
            getWebview().load(BACKGROUND_HTML);
            // The default onLogoutSuccess starts a new login at once; subclasses override it to
            // change that.
            onLogoutSuccess();
        }
    }

    public void onLogoutSuccess(){
        YJAPI.getInstance().login(this);
    }


    @Override
    public void onExit() {
        finish();
        // Finishing alone would leave the process running; System.exit(0) ends it outright, so no
        // later lifecycle code can be relied on to run.
        System.exit(0);
    }

    @Override
    public final void onLoginResult(YJToken yjToken) {
        if (yjToken.isSuc()){
            userInfo = yjToken;
            // The SDK builds the game URL from the app version that CommonUtils.getVersion
            // reports.
            String url = YJAPI.getInstance().getGameLoginUrl(CommonUtils.getVersion(this));
            Log.d("url--->" + url);
            showViewBackground(false);
            getWebview().load(url);
            getWebview().getWebView().setVisibility(View.VISIBLE);
            onLoginSuccess(yjToken);
        }else {
            // A failed token whose extension is "5", while the SDK still reports a logged-in user,
            // triggers the page's reLogin through the bridge; any other failure is only logged.
            // Both paths end in onLoginFailed.
            if (yjToken.getExtension() != null && yjToken.getExtension().equals("5") && YJAPI.getInstance().isLogged()){
                getWebview().getWebViewJsInterface().reLogin();
            }else {
                Log.i("get Token fail");
            }
            onLoginFailed();
        }
    }

    protected void onLoginSuccess(YJToken yjToken){

    }

    protected void onLoginFailed(){

    }

    /**
     * 判断申请的权限是否已拥有
     *
     * @param permission 申请的权限
     */
    protected final boolean hasPermission(String permission) {
        return YJAPI.getInstance().hasPermission(permission);
    }

    /**
     * 申请权限
     *
     * @param requestCode 申请权限的请求码
     * @param callback    权限申请回调
     * @param permissions 申请的权限列表
     */
    public void requestPermission(int requestCode, YJAPI.PermissionGrantedCallback callback, String... permissions) {
        YJAPI.getInstance().requestPermission(this, requestCode, callback, permissions);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        YJAPI.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    protected final WebViewJsInterface getAndroidCallBack() {
        return getWebview().getWebViewJsInterface();
    }

    /**
     * Pauses the WebView when the screen turns off and resumes it when the screen turns on; a
     * system-dialog close with reason "homekey" is matched but triggers no action.
     */
    private BroadcastReceiver homeAndLockReceiver = new BroadcastReceiver() {
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    //表示按了home键,程序到了后台
                }
            } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                //点亮屏幕
                getWebview().onResume();
            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                //熄灭屏幕
                getWebview().onPause();
            }
        }
    };

    public void loadUrl(String url){
        getWebview().load(url);
    }
}
