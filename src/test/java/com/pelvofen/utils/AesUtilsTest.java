/*
 * Checks AesUtils: an encrypt–decrypt round trip with key separation, null results for empty or
 * null key or content, SHA-256 hex, hex conversion in both directions, and noise wrapping around a
 * Base64 payload.
 */
package com.pelvofen.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class AesUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void encryptThenDecryptGivesThePlainTextBack() {
        String hex = AesUtils.encrypt(context, "key-1", "病历 123");
        // 32 hex characters are 16 bytes, one AES block, so the output is always whole upper-case
        // blocks.
        assertTrue(hex.matches("([0-9A-F]{32})+"));
        assertNotEquals(hex, AesUtils.encrypt(context, "key-2", "病历 123"));
        assertEquals("病历 123", AesUtils.decrypt(context, "key-1", hex));
    }

    @Test
    public void emptyKeyOrContentGivesNull() {
        assertNull(AesUtils.encrypt(context, "", "text"));
        assertNull(AesUtils.encrypt(context, "key", null));
        assertNull(AesUtils.decrypt(context, null, "00"));
    }

    @Test
    public void hashAndHexHelpers() {
        // The known SHA-256 digest of "abc"; null input maps to an empty string rather than an
        // exception.
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", AesUtils.sha256Hex("abc"));
        assertEquals("", AesUtils.sha256Hex(null));
        assertEquals("0AFF7F", AesUtils.bytesToHexUpper(new byte[]{10, -1, 127}));
        assertArrayEquals(new byte[]{10, -1, 127}, AesUtils.hexToBytes("0aff7f"));
        // Lower and upper case are both accepted; with an odd length the trailing nibble is
        // dropped, so "0AF" gives only {10}, and empty input gives null.
        assertArrayEquals(new byte[]{10}, AesUtils.hexToBytes("0AF"));
        assertNull(AesUtils.hexToBytes(""));
    }

    @Test
    public void wrapWithNoisePutsTheEncodedPayloadBetweenTwoSigns() {
        String wrapped = AesUtils.wrapWithNoise("|", "data");
        // Expected shape: URL-safe noise characters, the sign, the Base64 payload, the sign again,
        // then more noise.
        Matcher m = Pattern.compile("[-_0-9a-zA-Z]*\\|(.*)\\|[-_0-9a-zA-Z]*").matcher(wrapped);
        assertTrue(m.matches());
        assertEquals("data", new String(Base64.decode(m.group(1), Base64.NO_WRAP)));
    }

    @Test(expected = NullPointerException.class)
    public void wrapWithNoiseNeedsASign() {
        // An empty sign makes the call throw a NullPointerException.
        AesUtils.wrapWithNoise("", "data");
    }
}
