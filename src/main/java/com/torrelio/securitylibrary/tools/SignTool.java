/*
 * Computes hex digests of this app's signing certificates and compares them with expected values.
 * getSignatureDigests reads the package's signatures through getSignatures and hashes each with
 * computeDigest using MD5, SHA1 or SHA256. getSignatureHash and checkSignatureMatch instead take
 * the MD5 of the first signature via getPackageSignatureHash and md5Hex. Both paths produce
 * lowercase hex with two characters per byte. Errors are caught and turned into "error!", an empty
 * string, null or an empty list depending on the method.
 */
package com.torrelio.securitylibrary.tools;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

/**
 * This tool is used to obtain the sign
 */

public class SignTool {

    public static final String md5Algorithm = "MD5";
    public static final String sha1Algorithm = "SHA1";
    public static final String sha256Algorithm = "SHA256";

    //支持MD5\SHA1\SHA256
    public static ArrayList<String> getSignatureDigests(Context context, String algorithm){
        // A null or empty algorithm falls back to SHA1.
        if (TextUtils.isEmpty(algorithm)){
            algorithm = SignTool.sha1Algorithm;
        }
        ArrayList<String> digests = new ArrayList<>();
        Signature[] certs;
        try {
            // If the package lookup fails, certs is null, the loop throws, and the catch returns
            // the list as collected so far, here empty.
            certs = getSignatures(context, getPackageName(context));
            for (Signature cert : certs) {
                // A name other than the three constants keeps this placeholder, so the list still
                // holds one entry per certificate.
                String digest = "error!";
                if (SignTool.md5Algorithm.equals(algorithm)) {
                    digest = computeDigest(cert, SignTool.md5Algorithm);
                } else if (SignTool.sha1Algorithm.equals(algorithm)) {
                    digest = computeDigest(cert, SignTool.sha1Algorithm);
                } else  if (SignTool.sha256Algorithm.equals(algorithm)){
                    digest = computeDigest(cert, SignTool.sha256Algorithm);
                }
                digests.add(digest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return digests;
    }

    public static Signature[] getSignatures(Context context, String packageName) {
        Signature[] sigs = null;
        try {
            PackageManager pm = context.getPackageManager();
            // GET_SIGNATURES fills PackageInfo.signatures; a NameNotFoundException leaves the
            // result null.
            PackageInfo pi = pm.getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);
            sigs = pi.signatures;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return sigs;
    }

    public static String computeDigest(Signature sign, String algorithm) {
        String errorStr = "error!";
        byte[] signBytes = sign.toByteArray();
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            if (messageDigest != null) {
                byte[] digest = messageDigest.digest(signBytes);
                StringBuilder buffer = new StringBuilder();
                for (byte b : digest) {
                    // & binds tighter than |, so each byte becomes 0x100 to 0x1ff, always three
                    // hex digits; dropping the first keeps a zero-padded pair, e.g. byte 0x0a
                    // gives 0x10a, "10a", then "0a", and byte -1 gives 0x1ff, then "ff".
                    buffer.append(Integer.toHexString(b & 0xff | 0x100)
                            .substring(1, 3));
                }
                return buffer.toString();
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached when the algorithm name is not available.
        return errorStr;
    }

    public static boolean checkSignatureMatch(Activity activity, String sign){
        boolean isMatch = false;
        // realSign is the MD5 hex string, so sign must be 32 lowercase hex characters to match; a
        // null or differently formatted value does not match.
        String realSign = getSignatureHash(activity);
        if (realSign != null) {
            isMatch = realSign.equals(sign);
        }
        return isMatch;
    }

    public static String getSignatureHash(Context context){
        String packageName = getPackageName(context);
        String s = getPackageSignatureHash(context, packageName);
        return s;
    }

    public static String getPackageName(Context context){
        return context.getApplicationInfo().packageName;
    }

    /**
     * 获取签名MD5值
     */
    public static String getPackageSignatureHash(Context context, String packagename)
    {
        // Returned unchanged, as an empty string, if the lookup or hashing throws.
        String result = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(packagename, PackageManager.GET_SIGNATURES);

            byte[] signsBytes = null;
            // Stops at the first signature whose bytes are non-null, so only that one certificate
            // is hashed.
            for (int i=0; i<pi.signatures.length; i++){
                signsBytes = pi.signatures[i].toByteArray();
                if (signsBytes != null) break;
            }

            result = md5Hex(signsBytes);
        }catch (Exception e){

        }

        return result;
    }

    public static String md5String(String value)
    {
        String result = null;
        try
        {
            // getBytes uses the platform default charset; a null value throws inside the try and
            // yields null.
            result = md5Hex(value.getBytes());
        }
        catch (Exception e)
        {
        }
        return result;
    }

    public static String md5Hex(byte[] bytes)
    {
        String result = null;
        try {
            MessageDigest message = MessageDigest.getInstance("MD5");
            message.update(bytes);
            byte[] sig = message.digest();
            StringBuffer strbuf = new StringBuffer();
            for (int i=0; i < sig.length; i++) {
                String hex = Integer.toHexString(0xFF & sig[i]);
                // Pads single-digit values, e.g. byte 0x05 gives "5", written as "05".
                if (hex.length() < 2) {
                    strbuf.append(0);
                }
                strbuf.append(hex);
            }
            result = strbuf.toString();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return result;
    }

}
