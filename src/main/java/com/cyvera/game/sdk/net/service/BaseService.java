/*
 * Builds the endpoint URLs and request parameter maps, and performs one blocking HttpURLConnection
 * call per request. A caller builds a map from getBaseParams or a variant, form-encodes it
 * elsewhere, and passes the string to callHttpRequestAndResponse. transformsException then turns a
 * null or non-2xx result into a NetworkException. Each instance reads YJState again in its field
 * initializers, and the only process-wide state it reads is the UDID in RSAContext.
 */
package com.cyvera.game.sdk.net.service;

import com.cyvera.common.Log;
import com.cyvera.game.sdk.YJState;
import com.cyvera.game.sdk.net.HttpCallResult;
import com.cyvera.game.sdk.net.HttpUtility;
import com.cyvera.game.sdk.net.exception.NetworkException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the services: the server URLs, the shared parameter maps and the HTTP call. The URLs
 * are built from the domains in YJState when a service is created, so a service made after the
 * SDK has read its domain config uses the configured hosts.
 */
public class BaseService {

    /**
     * Applied to both connecting and reading, so one request can wait 15 s to connect and then up
     * to 15 s more for each read that stalls.
     */
    private static final int TIMEOUT = 15 * 1000;

    /**
     * These initializers run on every construction, so each new BaseService, such as the one
     * YJHttpUtils makes per call, reads the key and domains again.
     */
    protected final String SDK_KEY = YJState.get().getSdkKey("");
    protected final String SDK_DOMAIN = YJState.get().getDomain();
    protected final String H5_DOMAIN = YJState.get().getH5Domain();

    protected final String BASE_URL = SDK_DOMAIN + "/sdk/api.php";
    protected final String BASE_PLATFORMSTATE = SDK_DOMAIN + "/sdk/platform_state.php";
    protected final String USER_STATUS_URL = SDK_DOMAIN + "/sdk/user_status.php";
    protected final String TOKEN_URL = SDK_DOMAIN + "/sdk/token.php";
    protected final String AUTO_LOGIN_URL = SDK_DOMAIN + "/sdk/auto_login.php";
    protected final String BOUND_PHONE_ACCOUNT_URL = SDK_DOMAIN + "/sdk/bound_accounts.php";
    protected final String REALNAME_STATE_URL = SDK_DOMAIN + "/sdk/realname_state.php";
    protected final String UPDATE_URL = SDK_DOMAIN + "/sdk/update.php";
    protected final String KF_ADDRESS_URL = SDK_DOMAIN + "/sdk/kf_address.php";
    protected final String GAME_INDEX_URL = SDK_DOMAIN + "/sdk/game_index.php";
    protected final String BASE_DATAUP_URL = SDK_DOMAIN + "/sdk/data_up.php";
    /**
     * The only URL built from getDomains() instead of SDK_DOMAIN, so it follows a different
     * YJState value.
     */
    protected final String TJ_URL = YJState.get().getDomains() + "/sdk/activate.php";
    protected final String HIDE_FLOAT_URL = SDK_DOMAIN + "/sdk/hide_float.php";
    protected final String REPORT_LEVEL_INFO_URL = SDK_DOMAIN + "/sdk/report_level.php";
    protected final String REPORT_PAY_INFO_URL = SDK_DOMAIN + "/sdk/report_pay.php";
    protected final String GET_ANNOUNCEMENT_URL = SDK_DOMAIN + "/sdk/announcement.php";

    /**
     * sign, time and do (the call the api URL is to run).
     */
    protected Map<String, Object> getBaseParams(String sign, long time, String doType) {
        // A new HashMap per call, so the caller may extend it freely; its entries are encoded in
        // hash order, not insertion order.
        Map<String, Object> params = new HashMap<>();
        params.put("sign", sign);
        params.put("time", time);
        params.put("do", doType);
        return params;
    }

    /**
     * The base params plus os = "android".
     */
    protected Map<String, Object> getBaseParamsWithOS(String sign, long time, String doType) {
        Map<String, Object> params = getBaseParams(sign, time, doType);
        params.put("os", "android");
        return params;
    }

    /**
     * As above, plus the Android version (Build.VERSION.RELEASE) that the caller passes, under
     * "androidVersion".
     */
    protected Map<String, Object> getBaseParamsWithOS(String sign, long time, String doType, String osVersion) {
        Map<String, Object> params = getBaseParamsWithOS(sign, time, doType);
        params.put("androidVersion", osVersion);
        return params;
    }

    /**
     * Params of the game-index URL: the session and the action ("" for the game info).
     */
    protected Map<String, Object> getGameIndexParams(String phpSessId, String action) {
        Map<String, Object> params = new HashMap<>();
        params.put("phpsessid", phpSessId);
        params.put("action", action);
        return params;
    }

    /**
     * The device id (RSAContext UDID) as the uuid that requests carry: Base64 of its UTF-8 bytes,
     * so the same device always sends the same uuid. "" when no device id is known yet.
     */
    public String encryptUDID() {
        String udid = RSAContext.shareContext().UDID;
        if (udid == null || udid.isEmpty()) {
            return "";
        }
        // Standard Base64 with padding, e.g. a UDID of "abc" gives "YWJj"; the '+', '/' and '=' it
        // can contain are percent-encoded by YJHttpUtils.
        return java.util.Base64.getEncoder().encodeToString(udid.getBytes(Charset.forName("UTF-8")));
    }

    /**
     * Sends content (already form-encoded) as the body of a POST, or as the query string of a GET,
     * and reads the answer in the given charset. The result carries the HTTP status and the body
     * (the error body for a status of 400 or more). Null when the server could not be reached or
     * the connection broke.
     */
    public HttpCallResult callHttpRequestAndResponse(String url, String charset, String content, HttpUtility.HttpMethod method) {
        HttpURLConnection connection = null;
        try {
            // An unknown charset name throws an unchecked exception here, which the IOException
            // catch does not handle.
            Charset cs = Charset.forName(charset);
            boolean post = method == HttpUtility.HttpMethod.POST;
            String target = url;
            // Only a GET carries the content in the URL, joined with '&' when the URL already has
            // a query: "a.php?x=1" plus "do=y" gives "a.php?x=1&do=y".
            if (!post && content != null && !content.isEmpty()) {
                target = url + (url.contains("?") ? "&" : "?") + content;
            }
            // A malformed URL throws MalformedURLException, an IOException, so it ends in a null
            // result while connection is still null.
            connection = (HttpURLConnection) new URL(target).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setUseCaches(false);
            connection.setRequestMethod(method.name());
            if (post) {
                // The bytes are made before setFixedLengthStreamingMode because the declared
                // length must match exactly what is written; a null content posts an empty body.
                byte[] body = content == null ? new byte[0] : content.getBytes(cs);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + cs.name());
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }

            HttpCallResult result = new HttpCallResult();
            result.state = connection.getResponseCode();
            // Above 399 getInputStream would throw, so the error stream is read instead; it can be
            // null, which read turns into "".
            InputStream in = result.state >= HttpURLConnection.HTTP_BAD_REQUEST ? connection.getErrorStream() : connection.getInputStream();
            result.result = read(in, cs);
            return result;
        } catch (IOException e) {
            // Timeouts and refused connections end here too; callers take the null as no answer at
            // all.
            Log.e("request " + url + " failed: " + e);
            return null;
        } finally {
            if (connection != null) {
                // Runs on every path, including a thrown call, so no connection stays open.
                connection.disconnect();
            }
        }
    }

    /**
     * Collects all chunks before decoding once, so a multi-byte character split across two reads
     * still decodes correctly; the stream is closed even when a read fails.
     */
    private static String read(InputStream in, Charset cs) throws IOException {
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), cs);
        } finally {
            in.close();
        }
    }

    /**
     * Throws when the call failed: no result at all, or a status outside 2xx.
     */
    protected void transformsException(HttpCallResult result) throws Exception {
        // A status of 204 passes, while 302 or 404 throws with the number in the message; a normal
        // return means the body came with a 2xx status.
        if (result == null) {
            throw new NetworkException("网络连接失败");
        }
        if (result.state < HttpURLConnection.HTTP_OK || result.state >= HttpURLConnection.HTTP_MULT_CHOICE) {
            throw new NetworkException("服务器错误：" + result.state);
        }
    }
}
