/*
 * Wraps one private SharedPreferences file with typed getters and savers, and builds named flags
 * on top of them. The flags cover privacy consent, init permission, app version, first use, the
 * last and all local accounts as Gson JSON, and auto login. Per-account login counts and
 * bind-phone reminder state, guide tips and gift ids are kept too, along with a once-a-day menu
 * red point, an account red point shown three times and a 48-hour limit per permission scene.
 * Every write uses apply, so a read right after a save already sees the new value. isInitFinish
 * lives only in memory.
 */
package com.cyvera.mobile.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvera.game.sdk.net.model.AccountInfo;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * SDK 本地存储（SharedPreferences 文件 "cyvera_sdk_preferences"）。
 * Per-account and per-game values are stored under the key prefix followed by the account or id.
 */
public final class YJSharePreferences {
    private static final String XML_NAME = "cyvera_sdk_preferences";

    private static final String KEY_PRIVACY_AGREEMENT = "yj_privacy_agreement";
    private static final String KEY_INIT_PERMISSION_FINISH = "yj_init_permission_finish";
    private static final String KEY_LAST_APP_VERSION = "yj_last_app_version";
    private static final String KEY_FIRST_USE = "yj_first_use_app";
    private static final String KEY_ACCOUNT = "yj_login_account";
    private static final String KEY_LOCAL_ACCOUNTS = "yj_local_accounts";
    private static final String KEY_AUTO_LOGIN = "yj_auto_login";
    private static final String KEY_LOGIN_COUNT = "yj_login_count_";
    private static final String KEY_BIND_PHONE_TIME = "yj_bind_phone_time_";
    private static final String KEY_GUIDE_TIP = "yj_guide_tip_";
    private static final String KEY_LAST_GIFT_ID = "yj_last_gift_id_";
    private static final String KEY_MENU_DAY = "yj_menu_day_";
    private static final String KEY_ACCOUNT_RED_COUNT = "yj_account_red_count";
    private static final String KEY_BINDING_PHONE_FLAG = "yj_binding_phone_flag_";
    private static final String KEY_NEVER_REMINDER = "yj_never_reminder_";
    private static final String KEY_SCENE_TIME = "yj_scene_time_";

    /** The account red point shows until the personal center was opened this many times. */
    private static final int MAX_ACCOUNT_RED_COUNT = 3;
    /** A permission scene is asked again only 48 h after its last request. */
    private static final long SCENE_REQUEST_INTERVAL = 48L * 60 * 60 * 1000;

    /**
     * Set once the device ids have arrived at init; until then permission requests are answered as
     * granted without a prompt.
     */
    public static boolean isInitFinish = false;

    private YJSharePreferences() {
    }

    private static SharedPreferences sp(Context context) {
        // The platform keeps one instance per file name, so repeated calls share the same
        // in-memory values.
        return context.getSharedPreferences(XML_NAME, Context.MODE_PRIVATE);
    }

    /* ------------------------- 通用存取 ------------------------- */

    public static boolean getBoolean(Context context, String key) {
        // A missing key reads as false.
        return sp(context).getBoolean(key, false);
    }

    /**
     * Never null: a missing key gives "".
     */
    public static String getString(Context context, String key) {
        return sp(context).getString(key, "");
    }

    public static boolean get(Context context, String key, boolean def) {
        // A value stored under key with another type makes the platform getter throw
        // ClassCastException.
        return sp(context).getBoolean(key, def);
    }

    public static long get(Context context, String key, long def) {
        return sp(context).getLong(key, def);
    }

    public static String get(Context context, String key, String def) {
        return sp(context).getString(key, def);
    }

    /**
     * Reads from the preferences file xmlName instead of the SDK's own.
     */
    public static String get(Context context, String xmlName, String key, String def) {
        // Reads a preferences file other than the SDK's own, e.g. one written with the
        // four-argument save.
        return context.getSharedPreferences(xmlName, Context.MODE_PRIVATE).getString(key, def);
    }

    public static void save(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static void save(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).apply();
    }

    /**
     * Also stores the customer-service contacts yj_customer_qq / yj_customer_phonenum /
     * yj_customer_url that the service screens read with getString.
     */
    public static void save(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static void save(Context context, String xmlName, String key, String value) {
        context.getSharedPreferences(xmlName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void remove(Context context, String key) {
        // Removing a key that is not there changes nothing.
        sp(context).edit().remove(key).apply();
    }

    /* ------------------------- 协议、权限、版本 ------------------------- */

    public static boolean isPrivacyAgreement(Context context) {
        return getBoolean(context, KEY_PRIVACY_AGREEMENT);
    }

    public static void setPrivacyAgreement(Context context, boolean agreed) {
        save(context, KEY_PRIVACY_AGREEMENT, agreed);
    }

    public static void saveInitPermissionFinish(Context context) {
        save(context, KEY_INIT_PERMISSION_FINISH, true);
    }

    public static boolean isFinishInitPermission(Context context) {
        return getBoolean(context, KEY_INIT_PERMISSION_FINISH);
    }

    /**
     * "" before any version was stored.
     */
    public static String getLastAppVersion(Context context) {
        return getString(context, KEY_LAST_APP_VERSION);
    }

    public static void setLastAppVersion(Context context, String version) {
        save(context, KEY_LAST_APP_VERSION, version);
    }

    /**
     * True only on the first call ever; the call records the use.
     */
    public static boolean isFirstUseApp(Context context) {
        // A missing key defaults to true, so only the first call ever sees true; the save makes
        // every later call false, even within the same run.
        boolean first = get(context, KEY_FIRST_USE, true);
        if (first) {
            save(context, KEY_FIRST_USE, false);
        }
        return first;
    }

    /* ------------------------- 账号 ------------------------- */

    /**
     * The last account that logged in, or null.
     */
    public static AccountInfo getAccount(Context context) {
        // A missing key gives a null string, which fromJson turns into null; malformed JSON also
        // gives null.
        return Utils.fromJson(get(context, KEY_ACCOUNT, null), AccountInfo.class);
    }

    /**
     * A null account removes the stored one.
     */
    public static void saveAccount(Context context, AccountInfo account) {
        if (account == null) {
            // The key is removed rather than stored with JSON for null, so getAccount then takes
            // its missing-key path.
            remove(context, KEY_ACCOUNT);
        } else {
            save(context, KEY_ACCOUNT, Utils.toJson(account));
        }
    }

    /**
     * The accounts kept on this device (at most 5, oldest first); never null.
     */
    public static List<AccountInfo> initLocalAccount(Context context) {
        // The TypeToken gives Gson the element type, so the list holds AccountInfo objects rather
        // than generic maps.
        List<AccountInfo> list = Utils.fromJson(get(context, KEY_LOCAL_ACCOUNTS, null),
                new TypeToken<ArrayList<AccountInfo>>() {
                }.getType());
        // A missing or unreadable list becomes a new empty list, which the caller may change and
        // store back with storageAll.
        return list == null ? new ArrayList<AccountInfo>() : list;
    }

    public static void storageAll(Context context, List<AccountInfo> accounts) {
        // Replaces the whole stored list; nothing here trims it or checks its order.
        save(context, KEY_LOCAL_ACCOUNTS, Utils.toJson(accounts));
    }

    public static boolean isAutoLogin(Context context) {
        return getBoolean(context, KEY_AUTO_LOGIN);
    }

    public static void setAutoLogin(Context context, boolean autoLogin) {
        save(context, KEY_AUTO_LOGIN, autoLogin);
    }

    /* ------------------------- 绑定手机提示 ------------------------- */

    public static int getLoginCount(Context context, String account) {
        // Keys join prefix and account, e.g. account "u1" gives "yj_login_count_u1"; a null
        // account gives the suffix "null".
        return sp(context).getInt(KEY_LOGIN_COUNT + account, 0);
    }

    /**
     * Adds one login for account.
     */
    public static void setLoginCount(Context context, String account) {
        // Reads the count and writes it back plus one, so two logins go 0 -> 1 -> 2.
        sp(context).edit().putInt(KEY_LOGIN_COUNT + account, getLoginCount(context, account) + 1).apply();
    }

    public static long getLastShowBindPhoneTime(Context context, String account) {
        // 0 means the tip was never shown for this account.
        return get(context, KEY_BIND_PHONE_TIME + account, 0L);
    }

    public static void updateLastShowBindPhoneTime(Context context, String account, long time) {
        save(context, KEY_BIND_PHONE_TIME + account, time);
    }

    /**
     * Marks that the bind-phone tip is due for account (set at logout and exit).
     */
    public static void setShowBindingPhoneFlagT(Context context, String account) {
        save(context, KEY_BINDING_PHONE_FLAG + account, true);
    }

    /**
     * True when the tip is due for account and the player has not chosen "不再提醒".
     */
    public static boolean getShowBindingPhoneFlag(Context context, String account) {
        // Both flags are per account, so choosing never to be reminded on one account leaves the
        // others unaffected.
        return getBoolean(context, KEY_BINDING_PHONE_FLAG + account)
                && !getBoolean(context, KEY_NEVER_REMINDER + account);
    }

    public static void setNeverReminder(Context context, String account, boolean never) {
        save(context, KEY_NEVER_REMINDER + account, never);
    }

    /* ------------------------- 引导、礼包、菜单红点 ------------------------- */

    public static boolean getIsShowGuideTip(Context context, String key) {
        return getBoolean(context, KEY_GUIDE_TIP + key);
    }

    public static void updateShowGuideTip(Context context, String key, boolean shown) {
        // The given key follows the prefix, so each guide keeps its own shown flag.
        save(context, KEY_GUIDE_TIP + key, shown);
    }

    public static int getLastGiftId(Context context, String account) {
        // 0 when no gift id was stored for the account.
        return sp(context).getInt(KEY_LAST_GIFT_ID + account, 0);
    }

    public static void setLastGiftId(Context context, String account, int giftId) {
        sp(context).edit().putInt(KEY_LAST_GIFT_ID + account, giftId).apply();
    }

    /**
     * True (show the red point) when the WeChat menu of gameId has not been opened today.
     */
    public static boolean getLastShowMenuTime(Context context, int gameId) {
        // Compares today's date text with the one saved by updateLastShowMenuTime; a missing value
        // never equals today's text, so the red point shows.
        return !today().equals(getString(context, KEY_MENU_DAY + gameId));
    }

    public static void updateLastShowMenuTime(Context context, int gameId) {
        save(context, KEY_MENU_DAY + gameId, today());
    }

    private static String today() {
        // Eight digits, year, month and day, in the device's time zone with Locale.US digits, so
        // the value changes at local midnight.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    public static boolean isShowMyAccountRedP(Context context) {
        // Counts 0, 1 and 2 show the point; after the third updateShowMyAccountRedPCount the count
        // is 3 and the point stays hidden.
        return sp(context).getInt(KEY_ACCOUNT_RED_COUNT, 0) < MAX_ACCOUNT_RED_COUNT;
    }

    public static void updateShowMyAccountRedPCount(Context context) {
        int count = sp(context).getInt(KEY_ACCOUNT_RED_COUNT, 0);
        sp(context).edit().putInt(KEY_ACCOUNT_RED_COUNT, count + 1).apply();
    }

    /* ------------------------- 权限场景 ------------------------- */

    /**
     * True when scene was never requested or its last request is more than 48 h old.
     */
    public static boolean checkSceneRequestEnable(Context context, String scene) {
        long last = get(context, KEY_SCENE_TIME + scene, 0L);
        // 48 h is 172,800,000 ms: a request made 50 h ago gives true and one made 47 h ago gives
        // false; a clock set back makes the difference negative, which gives false.
        return last == 0 || System.currentTimeMillis() - last > SCENE_REQUEST_INTERVAL;
    }

    public static void saveSceneReqTime(Context context, String scene) {
        // Stores the wall-clock time in milliseconds that checkSceneRequestEnable compares
        // against.
        save(context, KEY_SCENE_TIME + scene, System.currentTimeMillis());
    }
}
