/*
 * Checks CryptoUtil, CodecUtil and FastClickUtil: round trips, the empty string returned for
 * empty, null, malformed or rejected input, and the state the click guards keep between calls.
 */
package com.tortatix.pwrdsdk_base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    private static final String KEY = "0123456789abcdef";

    @Test
    public void cryptoDigestsAndAesRoundTrip() throws Exception {
        // The digest is 32 lowercase hex characters, and empty input gives an empty string rather
        // than a digest.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", CryptoUtil.md5("abc"));
        assertEquals("", CryptoUtil.md5(""));
        String cipher = CryptoUtil.aesEncrypt("uid=1024&token=t", KEY);
        assertNotEquals("uid=1024&token=t", cipher);
        assertEquals("uid=1024&token=t", CryptoUtil.aesDecrypt(cipher, KEY));
        assertEquals("uid=1024&token=t", CryptoUtil.aesDecryptSafe(CryptoUtil.aesEncryptSafe("uid=1024&token=t", KEY), KEY));
        // a wrong key fails the padding, a 5-byte key is no AES key: both give ""
        assertEquals("", CryptoUtil.aesDecryptSafe(cipher, "fedcba9876543210"));
        assertEquals("", CryptoUtil.aesEncryptSafe("text", "short"));
        // Empty plain text also gives an empty result.
        assertEquals("", CryptoUtil.aesEncryptSafe("", KEY));
    }

    @Test
    public void codecBase64AndUrlRoundTrip() {
        // This input makes '/' and '+' appear, so the check pins the standard Base64 alphabet with
        // no line breaks.
        assertEquals("aGk/Pz4+", CodecUtil.encodeBase64("hi??>>".getBytes()));
        assertEquals("hi??>>", new String(CodecUtil.decodeBase64("aGk/Pz4+")));
        assertEquals("", CodecUtil.encodeBase64(new byte[0]));
        // null decodes to an empty array, not to null.
        assertEquals(0, CodecUtil.decodeBase64(null).length);
        // Spaces become '+', reserved characters are escaped, and a non-ASCII character is escaped
        // as its UTF-8 bytes.
        assertEquals("a+b%26c%3D%E4%B8%AD", CodecUtil.urlEncode("a b&c=中"));
        assertEquals("a b&c=中", CodecUtil.urlDecode("a+b%26c%3D%E4%B8%AD"));
        // A malformed escape decodes to an empty string instead of throwing.
        assertEquals("", CodecUtil.urlDecode("%zz"));
        assertEquals("", CodecUtil.urlEncode(null));
    }

    @Test
    public void fastAndMultiClicks() {
        // The guards are static: end what an earlier test's calls left (another tag; a count of one).
        FastClickUtil.isFastClick(toString());
        FastClickUtil.isMultiClick(1, 2000);
        assertFalse(FastClickUtil.isFastClick("login"));
        // The same tag again right away counts as fast.
        assertTrue(FastClickUtil.isFastClick("login"));
        assertFalse(FastClickUtil.isFastClick("pay"));
        // Only the last tag is remembered, so after pay, login is not fast.
        assertFalse(FastClickUtil.isFastClick("login"));

        assertFalse(FastClickUtil.isMultiClick(3, 2000));
        assertFalse(FastClickUtil.isMultiClick(3, 2000));
        // The third call within 2000 ms reports the multi-click, and the count starts over after
        // it.
        assertTrue(FastClickUtil.isMultiClick(3, 2000));
        assertFalse(FastClickUtil.isMultiClick(3, 2000));
    }
}
