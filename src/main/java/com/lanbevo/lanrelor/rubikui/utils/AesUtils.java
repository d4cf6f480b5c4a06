/*
 * Wraps the shared library's AES encryption with this app's fixed key, so callers pass only the
 * plain text.
 */
package com.lanbevo.lanrelor.rubikui.utils;

/**
 * Encrypts what the app sends to the hospital API, such as the login password, as HEX.
 */
public class AesUtils {

    /** The key shared with the hospital API. */
    private static final String KEY = "lanrelor.rubikui";

    public static String encrypt(String content) {
        return com.pelvofen.utils.AesUtils.encrypt(null, KEY, content);
    }
}
