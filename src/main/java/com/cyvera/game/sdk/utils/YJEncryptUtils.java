/*
 * Delegates to MD5.getMD5String, so it shares that method's UTF-8 encoding and its null handling.
 */
package com.cyvera.game.sdk.utils;

import com.cyvera.game.sdk.net.utils.MD5;

public class YJEncryptUtils {

    /**
     * MD5 of s as lower-case hex.
     */
    public static String md5(String s) {
        return MD5.getMD5String(s);
    }
}
