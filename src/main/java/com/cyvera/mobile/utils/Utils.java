/*
 * Stateless helpers shared by the SDK, grouped into sections: channel and device ids, asset and
 * meta-data config, Gson JSON and small collection helpers, building and parsing URL queries, UI
 * helpers, and intent launches. The channel ids come from YJPluginFactory meta-data, the device id
 * is kept through YJSharePreferences, and MiitHelper delivers further ids asynchronously. Images
 * load through a lazily initialised Universal Image Loader, and the launches open QQ, any URI or
 * SDKWebActivity. The only mutable state is lastClickTime, guarded by the class lock in
 * isFastDoubleClick. Failures are mostly logged and turned into null, "" or false rather than
 * thrown.
 */
package com.cyvera.mobile.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.ImageView;

import com.cyvera.common.CommonUtils;
import com.cyvera.common.Log;
import com.cyvera.game.sdk.YJPluginFactory;
import com.cyvera.mobile.web.activity.SDKWebActivity;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * SDK 通用工具：配置读取、JSON、URL 参数、设备标识、跳转与图片加载。
 */
public final class Utils {
    /** Meta-data keys of the agent (推广渠道) and site ids; both default to "0". */
    private static final String META_AGENT_ID = "CXWLCNSDK_AGENT_ID";
    private static final String META_SITE_ID = "CXWLCNSDK_SITE_ID";
    private static final String DEFAULT_CHANNEL_ID = "0";
    /** Preference key of the generated device id used in place of the IMEI and OAID. */
    private static final String KEY_DEVICE_UUID = "yj_device_uuid";
    /** The Android ID that many old devices share, so it is not used as a device id. */
    private static final String BROKEN_ANDROID_ID = "9774d56d682e549c";
    /**
     * Window for isFastDoubleClick, in milliseconds.
     */
    private static final long FAST_CLICK_INTERVAL = 500;
    /**
     * A QQ number is five to eleven digits with no leading zero, e.g. "12345" matches and "01234"
     * does not.
     */
    private static final Pattern QQ_NUMBER = Pattern.compile("[1-9]\\d{4,10}");
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    private static final Gson GSON = new Gson();
    /**
     * Time of the last isFastDoubleClick call; starting at 0 makes the very first call count as
     * slow.
     */
    private static long lastClickTime = 0;

    private Utils() {
    }

    /**
     * True when the previous call was less than 500 ms ago; every call restarts the interval.
     */
    public static synchronized boolean isFastDoubleClick(Context context) {
        long now = System.currentTimeMillis();
        // E.g. calls at 1000 and 1300 ms give true (300 < 500), and a next call at 1900 gives
        // false (600). The context argument is not read.
        boolean fast = now - lastClickTime < FAST_CLICK_INTERVAL;
        lastClickTime = now;
        return fast;
    }

    /* ------------------------- 渠道与设备参数 ------------------------- */

    /**
     * Agent id from meta-data CXWLCNSDK_AGENT_ID, "0" when absent. A channel string overrides it
     * later through splitChannel.
     */
    public static String getAgentId(Context context) {
        String agentId = getStringFromMetaData(context, META_AGENT_ID);
        return TextUtils.isEmpty(agentId) ? DEFAULT_CHANNEL_ID : agentId;
    }

    /**
     * Site id from meta-data CXWLCNSDK_SITE_ID, "0" when absent.
     */
    public static String getSiteId(Context context) {
        String siteId = getStringFromMetaData(context, META_SITE_ID);
        return TextUtils.isEmpty(siteId) ? DEFAULT_CHANNEL_ID : siteId;
    }

    /**
     * Splits a channel string "agentId_siteId" into {agentId, siteId}, e.g. "12_345" gives
     * {"12", "345"}. Anything without two non-empty parts gives null.
     */
    public static String[] splitChannel(String channel) {
        if (TextUtils.isEmpty(channel)) {
            return null;
        }
        // split drops trailing empty parts, so "12_" yields one part and then null; a third part,
        // as in "12_345_6", is ignored.
        String[] parts = channel.split("_");
        if (parts.length < 2 || TextUtils.isEmpty(parts[0]) || TextUtils.isEmpty(parts[1])) {
            return null;
        }
        return new String[]{parts[0], parts[1]};
    }

    /**
     * There is no readable IMEI on current systems, so the stable device id stands in for it.
     * Like an IMEI read it needs the phone-state permission: without it the result is "".
     */
    public static String getIMEI(Context context) {
        if (!isHasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            return "";
        }
        return getDeviceUuid(context);
    }

    /**
     * Asks MiitHelper for the device ids; the answer comes through updater.
     */
    public static void getDeviceParams(Context context, MiitHelper.AppIdsUpdater updater) {
        new MiitHelper(updater).getDeviceIds(context);
    }

    /**
     * Android ID when the device has a usable one, else a random UUID; kept in preferences so it
     * stays the same across runs.
     */
    static String getDeviceUuid(Context context) {
        // A stored id always wins, so the Android ID is read and saved only on the first call;
        // later changes to the Android ID do not change the result.
        String uuid = YJSharePreferences.get(context, KEY_DEVICE_UUID, "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(uuid) || BROKEN_ANDROID_ID.equals(uuid)) {
                // A random UUID with its dashes removed is 32 hex characters.
                uuid = UUID.randomUUID().toString().replace("-", "");
            }
            YJSharePreferences.save(context, KEY_DEVICE_UUID, uuid);
        }
        return uuid;
    }

    public static String getKernelVersion() {
        return System.getProperty("os.version", "");
    }

    public static boolean isHasPermission(Context context, String permission) {
        // Checks this process's own pid and uid, so it reports what the app itself holds.
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    public static String getApplicationName(Context context) {
        return CommonUtils.getAppName(context);
    }

    /* ------------------------- 配置 ------------------------- */

    /**
     * Reads a .properties file from assets into a map, or gives null when the file is missing.
     */
    public static Map<String, String> getAssetPropConfig(Context context, String assetName) {
        InputStream in = null;
        // Any IOException from open or load, including a missing file, ends in the catch; the
        // stream is closed in finally either way.
        try {
            in = context.getAssets().open(assetName);
            Properties properties = new Properties();
            properties.load(in);
            Map<String, String> map = new HashMap<>();
            // Copies every loaded key, with its string value, into a plain HashMap.
            for (String key : properties.stringPropertyNames()) {
                map.put(key, properties.getProperty(key));
            }
            return map;
        } catch (IOException e) {
            Log.w("asset config not found: " + assetName);
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * The whole text of an asset (UTF-8), or null when the file is missing.
     */
    public static String getAssetConfigs(Context context, String assetName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(assetName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Copies 4096 bytes at a time until read reports end of stream with -1.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Decodes all the bytes at once, so a multi-byte character that was split across two
            // reads stays intact.
            return out.toString("UTF-8");
        } catch (IOException e) {
            Log.w("asset config not found: " + assetName);
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * Errors while closing are swallowed so they never replace the result or the exception already
     * being handled.
     */
    private static void close(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * A meta-data value as text (numbers are given as their decimal text), or null when absent.
     */
    public static String getStringFromMetaData(Context context, String key) {
        // String.valueOf turns non-string values such as numbers into text; a missing key gives
        // null, which getAgentId and getSiteId map to "0".
        Object value = YJPluginFactory.getInstance().getMetaData(context).get(key);
        return value == null ? null : String.valueOf(value);
    }

    public static int getIntFromMetaData(Context context, String key) {
        return getIntFromMetaData(context, key, 0);
    }

    public static int getIntFromMetaData(Context context, String key, int def) {
        // Bundle.getInt gives def both for a missing key and for a value that is not an int, such
        // as meta-data stored as text.
        return YJPluginFactory.getInstance().getMetaData(context).getInt(key, def);
    }

    /* ------------------------- JSON 与集合 ------------------------- */

    /**
     * Gives null for empty or malformed JSON.
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            // Gson gives null for null or empty input and throws for malformed text; both cases
            // end as null here.
            return GSON.fromJson(json, cls);
        } catch (Exception e) {
            Log.w("fromJson failed: " + e.getMessage());
            return null;
        }
    }

    public static <T> T fromJson(String json, Type type) {
        try {
            // This overload takes a Type, which describes generic types such as a TypeToken list
            // that a Class cannot.
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            Log.w("fromJson failed: " + e.getMessage());
            return null;
        }
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static boolean contain(String[] array, String value) {
        if (array == null) {
            return false;
        }
        for (String item : array) {
            // Null-safe equality: a null value matches a null element.
            if (item == null ? value == null : item.equals(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The element at index, or null for a null list or an index out of range.
     */
    public static <T> T getElementByList(List<T> list, int index) {
        if (list == null || index < 0 || index >= list.size()) {
            return null;
        }
        return list.get(index);
    }

    /* ------------------------- URL 参数 ------------------------- */

    /**
     * "k1=v1&k2=v2" with URL-encoded values (UTF-8); a null value is sent as "".
     */
    public static String getUrlParamsByMap(Map<String, ?> params) {
        if (params == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            // A separator goes before every entry except the first; entries follow the map's own
            // iteration order.
            if (sb.length() > 0) {
                sb.append('&');
            }
            Object value = entry.getValue();
            try {
                // Only the value is encoded, not the key, and URLEncoder turns a space into "+",
                // so {"a": "x y"} gives "a=x+y".
                sb.append(entry.getKey()).append('=')
                        .append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is always supported by the Java platform, so this is rethrown unchecked
                // rather than declared.
                throw new IllegalStateException(e);
            }
        }
        return sb.toString();
    }

    /**
     * The sign text: keys in ascending order, values as they are, e.g. {b=2, a=1} gives
     * "a=1&b=2".
     */
    public static String getSortedUrlParamsByMap(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // Copying into a TreeMap sorts keys by natural, case-sensitive String order, with
        // uppercase before lowercase; params must not be null, and values are not encoded, unlike
        // getUrlParamsByMap.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }

    /**
     * Every entry as text; a null bundle gives an empty map.
     */
    public static Map<String, String> bundleToMap(Bundle bundle) {
        Map<String, String> map = new HashMap<>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                // String.valueOf turns a null value into the text "null" and any other object into
                // its toString text.
                map.put(key, String.valueOf(bundle.get(key)));
            }
        }
        return map;
    }

    /**
     * Appends the encoded params after "?" (or "&" when url already has a query).
     */
    public static String buildUrlWithParams(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        // E.g. "/pay?x=1" with {a=1} gives "/pay?x=1&a=1"; a url without "?" gets "?" before the
        // first param.
        return url + (url.contains("?") ? "&" : "?") + getUrlParamsByMap(params);
    }

    /**
     * Parses "k1=v1&k2=v2" (the part after "?" when a whole url is given) into a mutable map;
     * null gives an empty map.
     */
    public static Map<String, Object> getParamsMapByUrl(String query) {
        Map<String, Object> map = new HashMap<>();
        if (TextUtils.isEmpty(query)) {
            return map;
        }
        // Everything up to and including the first "?" is dropped; a "#" fragment is not removed
        // and stays in the last value.
        int pos = query.indexOf('?');
        if (pos > -1) {
            query = query.substring(pos + 1);
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            // Splits at the first "=", so "c=x=y" gives c -> "x=y"; values are not URL-decoded,
            // and a repeated key keeps its last value.
            int eq = pair.indexOf('=');
            if (eq > -1) {
                map.put(pair.substring(0, eq), pair.substring(eq + 1));
            } else {
                map.put(pair, "");
            }
        }
        return map;
    }

    /* ------------------------- 界面 ------------------------- */

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel, e.g. 10 dp
        // at density 2.75 is 27.5 + 0.5 = 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void applyDialogCompat(Dialog dialog) {
        // Nothing is done below API 19 or when the dialog has no window.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || dialog.getWindow() == null) {
            return;
        }
        // Hides the status bar over the dialog window; passing the flag as both value and mask
        // leaves the window's other flags as they are.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void copyGzhClipBoard(Context context, String gzhName) {
        // A null name is copied as empty text, under the clip label "gzh".
        CommonUtils.copy2Clipboard(context, "gzh", gzhName == null ? "" : gzhName);
    }

    /**
     * Shows url in imageView through Universal Image Loader; defaultRes (0 for none) is shown
     * while loading and when the url is empty or fails.
     */
    public static void downLoadImage(Activity activity, String url, ImageView imageView, int defaultRes) {
        ImageLoader.getInstance().displayImage(url, imageView, imageOptions(activity, defaultRes));
    }

    public static void loadImage(Activity activity, String url, ImageLoadingListener listener, int defaultRes) {
        ImageLoader.getInstance().loadImage(url, imageOptions(activity, defaultRes), listener);
    }

    private static DisplayImageOptions imageOptions(Context context, int defaultRes) {
        // On first use the shared loader is initialised once with default settings on the
        // application context, so it holds no activity; later calls reuse it.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true);
        // With 0, no placeholder image is configured for loading, an empty url or a failure.
        if (defaultRes != 0) {
            builder.showImageOnLoading(defaultRes).showImageForEmptyUri(defaultRes).showImageOnFail(defaultRes);
        }
        return builder.build();
    }

    /* ------------------------- 跳转 ------------------------- */

    public static boolean matchesQQ(String qq) {
        return qq != null && QQ_NUMBER.matcher(qq).matches();
    }

    public static boolean isQQClientAvailable(Context context) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed, and
            // that is the only signal used.
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * A QQ number opens a chat with it in the QQ client; any other value is opened as a link
     * (e.g. a "mqqwpa://" or web address).
     */
    public static void goToQQ(Context context, String qq) {
        // E.g. "12345" becomes a QQ chat deep link carrying the number as uin; a value that is not
        // a QQ number is used unchanged as the URI.
        String uri = matchesQQ(qq) ? "mqqwpa://im/chat?chat_type=wpa&uin=" + qq + "&version=1" : qq;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            // Starting an activity from a context that is not an Activity needs a new task.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // When no app handles the URI, ActivityNotFoundException is thrown and only logged.
            context.startActivity(intent);
        } catch (Exception e) {
            Log.w("goToQQ failed: " + e.getMessage());
        }
    }

    /**
     * Opens uri (e.g. "alipay...", "weixin://...") with a VIEW intent; false when no app takes it.
     */
    public static boolean jumpUri(Activity activity, String uri, Bundle extras) {
        try {
            // ActivityNotFoundException, thrown when no app handles the URI, lands in the catch
            // and gives false.
            activity.startActivity(viewIntent(uri, extras));
            return true;
        } catch (Exception e) {
            Log.w("jumpUri failed: " + uri);
            return false;
        }
    }

    public static void jumpUriForResult(Activity activity, String uri, Bundle extras, int requestCode) {
        try {
            // The result arrives in the activity's onActivityResult under requestCode; a failure
            // is only logged, so the caller gets no signal.
            activity.startActivityForResult(viewIntent(uri, extras), requestCode);
        } catch (Exception e) {
            Log.w("jumpUriForResult failed: " + uri);
        }
    }

    private static Intent viewIntent(String uri, Bundle extras) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        if (extras != null) {
            // putExtras copies every entry of extras into the intent.
            intent.putExtras(extras);
        }
        return intent;
    }

    public static void openWebActivity(Activity activity, String url, String host, Bundle extras) {
        // Shows the close button by default.
        openWebActivity(activity, url, host, true, extras);
    }

    /**
     * Opens url in SDKWebActivity. extras (game_id, user_name, sign ...) are added to the page's
     * query; a non-empty host replaces the host of a "dfgame" scheme url.
     */
    public static void openWebActivity(Activity activity, String url, String host, boolean showClose, Bundle extras) {
        Intent intent = new Intent(activity, SDKWebActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // The url and the close flag are put after the extras, so they replace any extras that use
        // the same keys.
        intent.putExtra(SDKWebActivity.SDK_LOAD_URL, url);
        intent.putExtra(SDKWebActivity.SDK_SHOW_CLOSE, showClose);
        if (!TextUtils.isEmpty(host)) {
            // The host is passed under the extra "target", and only when it is given.
            intent.putExtra("target", host);
        }
        activity.startActivity(intent);
    }
}
