/*
 * Static helpers that form-encode a parameter map and send it through a new BaseService, reducing
 * the answer to a 2xx body or null.
 */
package com.cyvera.game.sdk.utils;

import com.cyvera.game.sdk.net.HttpCallResult;
import com.cyvera.game.sdk.net.HttpUtility;
import com.cyvera.game.sdk.net.service.BaseService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class YJHttpUtils {

    /**
     * Joins the entries as "key=value&key=value", each part URL-encoded as UTF-8. Entries with a
     * null value are left out; other values are sent as their String.valueOf text.
     */
    public static String toUrlEncodedFormParams(Map<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        // A null map gives "", which httpPost sends as an empty body.
        if (params == null) {
            return "";
        }
        try {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Null keys are skipped too; '&' is added only before a kept entry that follows
                // another, so no leading, trailing or doubled '&' appears.
                if (entry.getKey() == null || entry.getValue() == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // URLEncoder uses form encoding: a space becomes "+" and "a=b&c" becomes
                // "a%3Db%26c", so a value cannot break the pairs.
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    /**
     * GET with params (may be null) as the query string. Returns the body of a 2xx answer, or null
     * when the call failed or the status was not 2xx.
     */
    public static String httpGet(String url, Map<String, Object> params) {
        // A null map, or one holding only null values, adds no query string, because BaseService
        // appends nothing for null or empty content.
        return bodyOf(new BaseService().callHttpRequestAndResponse(url, "utf8",
                params == null ? null : toUrlEncodedFormParams(params), HttpUtility.HttpMethod.GET));
    }

    /**
     * POST with params as a form body. Returns the body of a 2xx answer, or null when the call
     * failed or the status was not 2xx.
     */
    public static String httpPost(String url, Map<String, Object> params) {
        return bodyOf(new BaseService().callHttpRequestAndResponse(url, "utf8",
                toUrlEncodedFormParams(params), HttpUtility.HttpMethod.POST));
    }

    private static String bodyOf(HttpCallResult result) {
        // Network failures and 3xx, 4xx and 5xx answers all come back as the same null, so callers
        // cannot tell them apart.
        if (result == null || result.state < 200 || result.state >= 300) {
            return null;
        }
        return result.result;
    }
}
