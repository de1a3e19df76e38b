/*
 * Contract of the SDK's central presenter. Plugins, extensions and screens reach the
 * configuration, the login state and the single connector through it, not through each other. The
 * game's activity has to forward its lifecycle, activity results, back press and permission
 * results here so the plugins see them. It also keeps a keyed store of custom data and a generic
 * call entry for methods that have no typed member.
 */
package com.cyvera.game.sdk.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.cyvera.game.sdk.InitConfig;
import com.cyvera.game.sdk.YJAPI;
import com.cyvera.game.sdk.YJPayParams;
import com.cyvera.game.sdk.YJSDKParams;
import com.cyvera.game.sdk.YJToken;
import com.cyvera.game.sdk.YJUserExtraData;
import com.cyvera.game.sdk.net.model.AccountInfo;
import com.cyvera.game.sdk.net.model.FloatWinInfoData;
import com.cyvera.game.sdk.net.model.GameInfoData;
import com.cyvera.game.sdk.net.model.LoginResultBean;
import com.cyvera.game.sdk.plugin.ad.AdListener;
import com.cyvera.game.sdk.plugin.ad.AdOptions;
import com.cyvera.mobile.utils.PermissionHelper;

/**
 * SDK presenter: holds the game's configuration and the login state, and carries every YJAPI call
 * to the plugins.
 */
public interface IPresenter {

    void setInitConfig(InitConfig initConfig);

    InitConfig getInitConfig();

    void showAgreement(Activity activity, YJAPI.AgreementCallback cb);

    void init(Activity activity, YJAPI.SDKCallBack callBack);

    YJAPI.SDKCallBack getSDKCallBack();

    void setDebug(boolean debug);

    /**
     * The connector shared by the SDK, the plugins and the screens.
     */
    IConnector openConnection();

    int getGameId();

    String getAppKey();

    String getGameVersion();

    String getChannelKey();

    int getChannelId();

    String getGameActivityName();

    /**
     * The agent id and site id come from splitting the channel string that an
     * IChannelApplicationListener reports.
     */
    String getAgentId();

    String getSiteId();

    String getDeviceId();

    String getGameLoginUrl(String callbackUrl);

    String getH5WebUrl();

    String getRegisterAgreementUrl();

    String getRegisterAgreementUrl(String param);

    int getLoginType();

    GameInfoData getGameData();

    boolean hideWindow(boolean defValue);

    FloatWinInfoData getFloatWinInfo();

    Bundle getMetaData();

    YJSDKParams getSDKConfig();

    YJToken getToken();

    void setToken(YJToken token);

    String getSessionId();

    void setSessionId(String sessionId);

    void setUserInfo(LoginResultBean data);

    LoginResultBean getUserInfo();

    boolean userRealNameVerified();

    AccountInfo getAccount();

    /**
     * Corresponds to the reg_time of the login reply.
     */
    String getRegTime();

    void setAccount(String account, String password);

    /**
     * @param removeAll true also forgets the saved last account
     */
    void clear(boolean removeAll);

    void login(Activity activity);

    void switchAccount(Activity activity);

    void logout(Activity activity);

    void submitExtendData(Activity activity, YJUserExtraData data);

    void exit(Activity activity);

    /**
     * Takes the game's YJPayParams, while ISDK and IPay take SDKOrderParams.
     */
    void pay(Activity activity, YJPayParams data);

    void showAd(Activity activity, int adType, AdOptions options, AdListener listener);

    <T> void addCustomData(String key, T data);

    <T> T getCustomData(String key, T defValue);

    /**
     * @param orientation {@link YJAPI#SCREEN_ORIENTATION_PORTRAIT}, {@link YJAPI#SCREEN_ORIENTATION_LANDSCAPE}
     *                    or {@link YJAPI#SCREEN_ORIENTATION_AUTO}
     */
    void setScreenOrientation(int orientation);

    ILoginCredentials getLoginCredentials();

    boolean isLogged();

    void dispatchEvent(int action, Bundle data);

    /**
     * This and the following lifecycle methods are to be called from the matching callback of the
     * game's activity.
     */
    void onCreate(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onStart(Activity activity);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onRestart(Activity activity);

    void handleIntent(Activity activity);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    void onSaveInstanceState(Activity activity, Bundle outState);

    void onBackPressed(Activity activity);

    /**
     * Checks one permission by name.
     */
    boolean hasPermission(String permission);

    /**
     * requestTag labels the request, and the last argument lists the permissions asked for. Then
     * grantedCallback or deniedCallback runs.
     */
    void requestPermission(Activity activity, String requestTag, PermissionHelper.PermissionGrantedCallback grantedCallback,
                           PermissionHelper.PermissionDeniedCallback deniedCallback, String... permissions);

    /**
     * Feeds the system's permission answer back, so the callbacks of requestPermission can run.
     */
    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    /**
     * The kind of value returned depends on method, so the caller casts it.
     */
    Object call(String method, Object... values);

    Bundle getExtra();
}
