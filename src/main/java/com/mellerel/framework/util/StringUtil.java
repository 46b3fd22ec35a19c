/*
 * String helpers. The Base64 output here is what PluginTools posts as its params field.
 */
package com.mellerel.framework.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class StringUtil {
    /**
     * Base64 of the UTF-8 bytes of str, on one line.
     */
    public static String toBase64fromString(String str) {
        // NO_WRAP leaves out line breaks, so even a long input stays one form field value; for
        // example, "ab" encodes to YWI=.
        return Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
