/*
 * Wraps android.util.Base64: encoding uses NO_WRAP so no line breaks are added, and decoding with
 * DEFAULT also accepts wrapped input.
 */
package com.app.baseframework.util.crypt;

/**
 * Base64编解码，编码结果不换行
 */
public class Base64 {

    public static String encodeBytes(byte[] source) {
        return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String s) {
        return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
    }
}
