package com.prirovan.security;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes values the app sends (passwords, ids in URLs) as Base64, without line breaks.
 */
public class EncryptionUtil {

    public static String getBase64String(String value) {
        if (value == null) {
            return "";
        }
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
