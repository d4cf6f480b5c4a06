/*
 * Encrypts and decrypts strings with AES, computes SHA-256 hex digests, converts between bytes and
 * hex, and wraps Base64 text in random noise. On API 28 and above, encrypt and decrypt hand the
 * work to AesHelper. Below that they derive a 128-bit AES key by seeding a SHA1PRNG SecureRandom
 * with the password, run it through a cipher chosen by API level, and carry the ciphertext as
 * uppercase hex. Both directions share createSecureRandom and getCipher, so a value decrypts only
 * with the same password on a device that takes the same branches. The public entry points catch
 * failures and return null or an empty string instead of throwing.
 */
package com.pelvofen.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.pelvofen.config.AesHelper;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * ALPHABET holds 64 characters, so buildPadding picks noise lengths from 0 to 63.
 */
@SuppressLint({"DefaultLocale", "TrulyRandom"})
public class AesUtils {

    /**
     * 字符库
     */
    private static final char[] ALPHABET = "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    /**
     * 默认情况下，我们采用HEX编码，因此若要对非兼容版本的加密内容解密，需要进行HEX的转换
     *
     * @param context
     * @param key
     * @param content
     * @return
     */
    public static String encrypt(Context context, String key, String content) {
        // Stays null for an empty key or content below API 28 and for any exception, which is
        // caught without logging. Callers must check for null.
        String computedValue = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                computedValue = AesHelper.encrypt(context, key, content);
            } else {
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(content)) {
                    return computedValue;
                }
                // For example, 16 bytes of ciphertext become a 32-character uppercase hex string.
                byte[] bytes = aesEncrypt(content, key);
                computedValue = bytesToHexUpper(bytes);
            }
        } catch (Exception e) {
        }
        return computedValue;
    }

    /**
     * 默认情况下，我们采用HEX编码，因此若要对非兼容版本的加密内容解密，需要进行HEX的转换
     *
     * @param context
     * @param key
     * @param content
     * @return
     */
    public static String decrypt(Context context, String key, String content) {
        String computedValue = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                computedValue = AesHelper.decrypt(context, key, content);
            } else {
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(content)) {
                    return computedValue;
                }
                // parseInt with radix 16 accepts either letter case. A wrong password or bad data
                // makes aesDecrypt return null, which leaves the result null.
                byte[] result = aesDecrypt(hexToBytes(content), key);
                if (result != null) {
                    computedValue = new String(result, "utf-8");
                }
            }
        } catch (Exception e) {
        }
        return computedValue;
    }

    /**
     * 用来取得sha256的值
     *
     * @param keyString
     * @return
     */
    public static final String sha256Hex(String keyString) {
        // 返回固定长度的16进制字符串
        MessageDigest messageDigest;
        // A null keyString throws inside the try and yields "". Otherwise the 32-byte digest
        // becomes 64 lowercase hex characters.
        try {
            // 生成一个指定摘要算法的 MessageDigest 对象。
            messageDigest = MessageDigest.getInstance("SHA-256");
            // 使用指定的 byte 数组更新摘要。
            messageDigest.update(keyString.getBytes("utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        // 通过执行诸如填充之类的最终操作完成哈希计算。
        return bytesToHexLower(messageDigest.digest());
    }

    /**
     * 加密
     *
     * @param content
     * @param password
     * @return
     */
    @SuppressLint("TrulyRandom")
    private static byte[] aesEncrypt(String content, String password) {
        try {
            KeyGenerator kgen = KeyGenerator.getInstance("AES");
            // The password seeds the generator before any output is drawn, and decryption relies
            // on this yielding the same key for the same password in aesDecrypt.
            kgen.init(128, createSecureRandom(password.getBytes("utf-8")));
            byte[] enCodeFormat = kgen.generateKey().getEncoded();
            SecretKeySpec key = new SecretKeySpec(enCodeFormat, "AES");
            Cipher cipher = getCipher();// 创建密码器
            byte[] byteContent = content.getBytes("utf-8");
            cipher.init(Cipher.ENCRYPT_MODE, key);// 初始化
            return cipher.doFinal(byteContent); // 加密
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        }
        // Each listed checked failure is printed and turns into null. Runtime exceptions propagate
        // to encrypt's catch instead.
        return null;
    }

    /**
     * API 23 起使用 CryptoProvider，
     * API 17 起使用 Crypto 提供者，更早版本使用默认实现
     *
     * @param seed
     * @return
     * @throws NoSuchAlgorithmException
     * @throws NoSuchProviderException
     */
    private static SecureRandom createSecureRandom(byte[] seed) throws NoSuchAlgorithmException, NoSuchProviderException {
        SecureRandom sr = null;
        // The provider follows the API level: a CryptoProvider instance from API 23, the provider
        // named "Crypto" from API 17, and the default before that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            sr = SecureRandom.getInstance("SHA1PRNG", new CryptoProvider());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");
        } else {
            sr = SecureRandom.getInstance("SHA1PRNG");
        }
        sr.setSeed(seed);
        return sr;
    }

    /**
     * 按系统版本选择加密器
     */
    private static Cipher getCipher() throws NoSuchAlgorithmException, NoSuchPaddingException {

        // From API 18 the cipher is ECB with zero-byte padding. Earlier, the bare "AES"
        // transformation uses the provider's default mode and padding. Encrypt and decrypt must
        // resolve to the same choice for output to round-trip.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ?
                Cipher.getInstance("AES/ECB/ZeroBytePadding") :
                Cipher.getInstance("AES");
    }

    /**
     * 解密
     *
     * @param content
     * @param password
     * @return
     */
    private static byte[] aesDecrypt(byte[] content, String password) {
        try {
            KeyGenerator kgen = KeyGenerator.getInstance("AES");
            kgen.init(128, createSecureRandom(password.getBytes("utf-8")));
            byte[] enCodeFormat = kgen.generateKey().getEncoded();
            SecretKeySpec key = new SecretKeySpec(enCodeFormat, "AES");
            Cipher cipher = getCipher();
            cipher.init(Cipher.DECRYPT_MODE, key);// 初始化
            return cipher.doFinal(content); // 解密
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将bytes转换为16进制字符串（大写的HEX）
     *
     * @param bytes
     * @return
     */
    @SuppressLint("DefaultLocale")
    public static String bytesToHexUpper(byte[] bytes) {
        StringBuffer hex = new StringBuffer();
        // 把数组每一字节换成16进制连成字符串
        int digital;
        for (int i = 0; i < bytes.length; i++) {
            // Negative bytes are shifted into 0..255, so -1 becomes 255 and prints "FF". The byte
            // 10 prints "a" and is padded to "0A".
            digital = bytes[i];
            if (digital < 0) {
                digital += 256;
            }
            String tmpStr = Integer.toHexString(digital);
            if (tmpStr.length() == 1) {
                tmpStr = "0" + tmpStr;
            }
            hex.append(tmpStr.toUpperCase());
        }
        return hex.toString();
    }

    /**
     * 将bytes转换为16进制字符串(小写的hex)
     *
     * @param bytes
     * @return
     */
    private static String bytesToHexLower(byte[] bytes) {
        StringBuffer hex = new StringBuffer();
        // 把数组每一字节换成16进制连成字符串
        int digital;
        for (int i = 0; i < bytes.length; i++) {
            // Same mapping in lowercase: -1 gives "ff" and 10 gives "0a".
            digital = bytes[i];
            if (digital < 0) {
                digital += 256;
            }
            String tmpStr = Integer.toHexString(digital);
            if (tmpStr.length() == 1) {
                hex.append("0");
            }
            hex.append(tmpStr);
        }
        return hex.toString();
    }

    /**
     * 将HEX转换为bytes
     *
     * @param hexString
     * @return
     */
    public static byte[] hexToBytes(String hexString) {
        // Empty input yields null. An odd length drops the last character, so "0AF" gives one
        // byte.
        if (hexString.length() < 1) {
            return null;
        }
        byte[] result = new byte[hexString.length() / 2];
        for (int i = 0; i < hexString.length() / 2; i++) {
            int high = Integer.parseInt(hexString.substring(i * 2, i * 2 + 1), 16);
            int low = Integer.parseInt(hexString.substring(i * 2 + 1, i * 2 + 2), 16);
            // Two hex digits make one byte: "0AFF" gives 0*16+10 = 10 and 15*16+15 = 255, which is
            // stored as byte -1.
            result[i] = (byte) (high * 16 + low);
        }
        return result;
    }

    /**
     * 字符串装箱
     *
     * @param sign
     * @param payloadString
     * @return
     */
    public static String wrapWithNoise(String sign, String payloadString) {
        // The result is noise, sign, the payload in Base64 (platform default charset, no line
        // breaks), sign, noise. A reader must find the two sign markers to recover the Base64 in
        // the middle.
        return buildPadding(sign, false) + Base64.encodeToString(payloadString.getBytes(), Base64.NO_WRAP)
                + buildPadding(sign, true);
    }

    private static String buildPadding(String sign, boolean signFirst) {
        // A null or empty sign throws here, so wrapWithNoise never returns for it.
        if (TextUtils.isEmpty(sign)) {
            throw new NullPointerException("pre string can't null");
        }
        StringBuffer buffer = new StringBuffer();
        Random random = new Random();
        if (signFirst) {
            buffer.append(sign);
        }
        // The noise is 0 to 63 characters drawn from ALPHABET. signFirst puts the sign before the
        // noise for the suffix, and otherwise after it for the prefix.
        int size = random.nextInt(ALPHABET.length);
        for (int i = 0; i < size; i++) {
            buffer.append(ALPHABET[random.nextInt(ALPHABET.length)]);
        }
        if (!signFirst) {
            buffer.append(sign);
        }
        return buffer.toString();
    }
}
