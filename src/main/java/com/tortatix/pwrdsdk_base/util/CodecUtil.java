/*
 * Static Base64 and UTF-8 URL-encoding helpers that map null or empty input to an empty result.
 * For URL coding they log failures and return "" instead of throwing.
 */
package com.tortatix.pwrdsdk_base.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class CodecUtil {
    /**
     * 将字节数组编码为Base64字符串。
     */
    public static String encodeBase64(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return "";
        }
        // NO_WRAP produces a single line with no line breaks; decodeBase64 uses the same flag, so
        // the two round-trip.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * 将Base64字符串解码为字节数组。
     */
    public static byte[] decodeBase64(String str) {
        if (str == null || str.length() == 0) {
            return new byte[0];
        }
        // Android's Base64.decode throws IllegalArgumentException on malformed input, and it is
        // not caught here.
        return Base64.decode(str, Base64.NO_WRAP);
    }

    /**
     * 将str进行URL decode操作
     */
    public static String urlDecode(String str) {
        if (str == null || str.length() == 0) {
            return "";
        }
        try {
            // Turns %XX escapes and '+' into characters, e.g. "a%20b+c" becomes "a b c". A
            // malformed escape such as "%zz" throws IllegalArgumentException, which is caught
            // below.
            str = URLDecoder.decode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // str is reassigned only on success, so the log shows the original input.
            LogUtil.error("decode error: " + str + "\n" + e.getMessage());
            return "";
        } catch (Exception e) {
            LogUtil.error("decode error: " + str + "\n" + e.getMessage());
            return "";
        }
        return str;
    }

    /**
     * 将str进行URL encode操作
     */
    public static String urlEncode(String str) {
        if (str == null || str.length() == 0) {
            return "";
        }
        try {
            // Form encoding turns a space into '+' and reserved characters into %XX, e.g. "a b&c"
            // becomes "a+b%26c".
            str = URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogUtil.error("encode error: " + str + "\n" + e.getMessage());
            return "";
        } catch (Exception e) {
            LogUtil.error("encode error: " + str + "\n" + e.getMessage());
            return "";
        }
        return str;
    }
}
