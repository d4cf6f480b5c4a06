/*
 * Encrypts text into Base64 with DES; encryptWithKey is its only entry point.
 */
package com.lanrelor.zjprivacy.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) with a server-issued token as key: the first 8 bytes of its UTF-8 form.
 */
public class DESUtils {

    /** Base64 (no line breaks) of the encrypted UTF-8 data. */
    public static String encryptWithKey(String data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        // DESKeySpec reads only the first 8 key bytes and throws InvalidKeyException when there
        // are fewer, so a token shorter than 8 UTF-8 bytes fails here.
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8"))));
        return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
