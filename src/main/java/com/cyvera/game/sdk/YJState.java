/*
 * Keeps process-wide SDK state in a single, lazily created instance: the application context, main
 * activity, server domains, SDK key, theme and plugin settings, and the logged-in user's data. Its
 * fields are package-private, so other classes in this package write them directly, while code
 * outside the package reads them through the getters. The flag and URL methods read the app's
 * manifest meta-data through the main activity on every call. When no main activity is set yet, or
 * the lookup throws, they return their defaults, so they give the configured values only after
 * mainActivity is assigned.
 */
package com.cyvera.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

public final class YJState {

    /**
     * Stays portrait until code in this package sets it.
     */
    int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    Context appContext = null;
    Activity mainActivity = null;

    String domain;
    String domains;
    String msdkDomain;
    String payDomain;
    String h5Domain;
    String callbackDomain;
    String sdkKey;

    /**
     * Public and writable from any class, unlike the package-private fields; reset sets both back
     * to true.
     */
    public boolean isUserFirstOpenCustomer = true;
    public boolean isLoggedFirstOpenHome = true;

    /**
     * Null until a user's data is stored, and null again after reset.
     */
    YJUserExtraData userExtraData = null;

    boolean isLogged = false;
    String themeName;
    String pluginName;
    String customVersion;
    /**
     * Backs setMenuPhoneClickFlag and getMenuPhoneClickFlag; reset leaves it unchanged.
     */
    boolean phoneBindFlag = false;



    private YJState() {

    }

    /**
     * Clears only per-login state (user data, logged-in and first-open flags); context, activity,
     * domains, key, theme, plugin and version are kept.
     */
    void reset(){
        isUserFirstOpenCustomer = true;
        userExtraData = null;
        isLogged = false;
        isLoggedFirstOpenHome = true;
    }

    private static YJState instance;

    /**
     * Creation happens under the class lock, so threads calling get at the same moment still end
     * up sharing one instance.
     */
    public static YJState get() {
        synchronized (YJState.class) {
            if (instance == null) {
                instance = new YJState();
            }
        }

        return instance;
    }

    public Context getApplicationContext() {
        return appContext;
    }

    public Activity getMainActivity() {
        return mainActivity;
    }

    public String getDomain() {
        return domain;
    }

    public String getDomains() {
        return domains;
    }

    public String getMsdkDomain() {
        return msdkDomain;
    }

    public String getPayDomain() {
        return payDomain;
    }


    public String getH5Domain() {
        return h5Domain;
    }

    public String getCallbackDomain() {
        return callbackDomain;
    }

    /**
     * A null or empty stored key yields defaultKey, so callers receive their fallback until a
     * non-empty key has been set.
     */
    public String getSdkKey(String defaultKey) {
        if (!TextUtils.isEmpty(sdkKey)) {
            return sdkKey;
        }
        return defaultKey;
    }

    public YJUserExtraData getUserExtraData() {
        return userExtraData;
    }

    public int getScreenOrientation() {
        return screenOrientation;
    }

    public String getThemeName() {
        return themeName;
    }

    public String getPluginName() {
        return pluginName;
    }

    public String getCustomVersion() {
        return customVersion;
    }

    public void setMenuPhoneClickFlag(boolean flag) {
        this.phoneBindFlag = flag;
    }

    public boolean getMenuPhoneClickFlag() {
        return this.phoneBindFlag;
    }

    /**
     * Reads a boolean meta-data entry and returns false when the entry is absent or the lookup
     * throws; the methods below repeat this pattern with their own keys and defaults.
     */
    public boolean isStrictPermission() {
        boolean isStrict = false;
        try {
            ApplicationInfo applicationInfo = YJState.get().getMainActivity().getPackageManager()
                    .getApplicationInfo(YJState.get().getMainActivity().getPackageName(), PackageManager.GET_META_DATA);
            // Meta-data is null when the app declares none, which leaves the default in place.
            Bundle bundle = applicationInfo == null ? null : applicationInfo.metaData;
            if (bundle != null) {
                isStrict = bundle.getBoolean("CXWLCNSDK_IS_STRICT_PERMISSION", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isStrict;
    }

    public boolean isShowAgreementView(){
        // Unlike the other flags, this one defaults to true, so the agreement view is shown unless
        // the manifest turns it off.
        boolean isShow = true;
        try{
            ApplicationInfo applicationInfo = YJState.get().getMainActivity().getPackageManager()
                    .getApplicationInfo(YJState.get().getMainActivity().getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo == null ? null : applicationInfo.metaData;
            if (bundle != null) {
                isShow = bundle.getBoolean("CXWLCNSDK_IS_SHOW_AGREEMENT_VIEW", true);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return isShow;
    }

    public boolean isIntermodal() {
        boolean isIntermodal = false;
        try {
            ApplicationInfo applicationInfo = YJState.get().getMainActivity().getPackageManager()
                    .getApplicationInfo(YJState.get().getMainActivity().getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo == null ? null : applicationInfo.metaData;
            if (bundle != null) {
                isIntermodal = bundle.getBoolean("CXWLCNSDK_IS_INTERMODAL_STATE", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isIntermodal;
    }

    public boolean isJumpPermission() {
        boolean isJump = false;
        try {
            ApplicationInfo applicationInfo = YJState.get().getMainActivity().getPackageManager()
                    .getApplicationInfo(YJState.get().getMainActivity().getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo == null ? null : applicationInfo.metaData;
            if (bundle != null) {
                isJump = bundle.getBoolean("CXWLCNSDK_IS_JUMP_PERMISSION", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isJump;
    }

    public boolean isPermissionExplain() {
        boolean isExplain = false;
        try {
            ApplicationInfo applicationInfo = YJState.get().getMainActivity().getPackageManager()
                    .getApplicationInfo(YJState.get().getMainActivity().getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo == null ? null : applicationInfo.metaData;
            if (bundle != null) {
                isExplain = bundle.getBoolean("CXWLCNSDK_IS_PERMISSION_EXPLAIN", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isExplain;
    }

    /**
     * Reads an int entry and returns 0 when it is missing; Bundle.getInt also returns the default
     * when the entry is stored as another type, such as a string.
     */
    public int channelFixedAmount() {
        int amount = 0;
        try {
            ApplicationInfo applicationInfo = YJState.get().getMainActivity().getPackageManager()
                    .getApplicationInfo(YJState.get().getMainActivity().getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo == null ? null : applicationInfo.metaData;
            if (bundle != null) {
                amount = bundle.getInt("CXWLCNSDK_GAME_FIXED_AMOUNT", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return amount;
    }

    /**
     * Returns an empty string rather than null when the entry is absent, of another type, or the
     * lookup throws.
     */
    public String getUserAgreementUrl() {
        String url = "";
        try {
            ApplicationInfo applicationInfo = YJState.get().getMainActivity().getPackageManager()
                    .getApplicationInfo(YJState.get().getMainActivity().getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo == null ? null : applicationInfo.metaData;
            if (bundle != null) {
                url = bundle.getString("CXWLCNSDK_GAME_USER_AGREEMENT_URL", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Same lookup as getUserAgreementUrl with its own key; callers get an empty string when
     * nothing is configured.
     */
    public String getPrivacyPolicyUrl() {
        String url = "";
        try {
            ApplicationInfo applicationInfo = YJState.get().getMainActivity().getPackageManager()
                    .getApplicationInfo(YJState.get().getMainActivity().getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo == null ? null : applicationInfo.metaData;
            if (bundle != null) {
                url = bundle.getString("CXWLCNSDK_GAME_PRIVACY_POLICY_URL", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }
}
