/*
 * Decodes through the JDK MIME decoder, which also skips other characters outside the alphabet;
 * only IllegalArgumentException becomes an empty array, and a null s is not caught.
 */
package com.cyvera.game.sdk.net.utils;

public class Base64 {

    /**
     * Decodes standard Base64 text; line breaks in it are skipped. Text that is not Base64 gives
     * an empty array.
     */
    public static byte[] decode(String s) {
        try {
            return java.util.Base64.getMimeDecoder().decode(s);
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }
}
