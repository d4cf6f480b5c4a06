/*
 * Encrypts and decrypts strings with AES-128 in ECB mode, turning ciphertext into uppercase hex
 * and back through AesUtils.
 */
package com.pelvofen.config;

import android.content.Context;
import android.text.TextUtils;

import com.pelvofen.utils.AesUtils;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for API 28 and later, where the seeded SHA1PRNG key derivation of AesUtils is gone. The
 * 128-bit key is the first half of the key text's SHA-256; the output is HEX like AesUtils'.
 */
public class AesHelper {

    public static String encrypt(Context context, String key, String content) throws Exception {
        // A null or empty key or content gives null instead of an exception.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(content)) {
            return null;
        }
        return AesUtils.bytesToHexUpper(cipher(Cipher.ENCRYPT_MODE, key).doFinal(content.getBytes("utf-8")));
    }

    public static String decrypt(Context context, String key, String content) throws Exception {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(content)) {
            return null;
        }
        // content must be hex produced by encrypt with the same key text, or the hex decoding or
        // the padding check throws.
        return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(AesUtils.hexToBytes(content)), "utf-8");
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        // SHA-256 gives 32 bytes whatever the key's length; SecretKeySpec takes bytes 0 to 15 as
        // the 16-byte AES key.
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes("utf-8"));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(hash, 0, 16, "AES"));
        return cipher;
    }
}
