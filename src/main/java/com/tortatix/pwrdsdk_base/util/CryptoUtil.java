/*
 * String hashing and symmetric encryption helpers. md5 returns a lowercase hex digest. The AES
 * methods encrypt a string into Base64 text, or decrypt Base64 text back to a string, using a key
 * built from the key string's bytes. aesProcess does the cipher work for all four AES entry
 * points. aesEncryptSafe and aesDecryptSafe go through aesProcessSafe, which turns an invalid key
 * into "", while aesEncrypt and aesDecrypt let InvalidKeyException reach the caller; other cipher
 * failures return "" in every case.
 */
package com.tortatix.pwrdsdk_base.util;

import android.text.TextUtils;

import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {
    
    //md5 digest
    public static String md5(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        MessageDigest mdInst;
        byte[] md;
        try {
            mdInst = MessageDigest.getInstance("MD5");
            // The string's bytes come from the platform default charset, so the digest of
            // non-ASCII text depends on that charset.
            md = mdInst.digest(str.getBytes(Charset.defaultCharset()));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
        if (md == null || md.length <= 0) {
            return "";
        }
        // Each byte becomes two hex digits, so MD5's 16 bytes give 32 characters; b & 0xff maps
        // the signed byte -1 to 255, which prints as "ff".
        StringBuilder sb = new StringBuilder(md.length * 2);
        for (byte b : md) {
            int n = b & 0xff;
            // Integer.toHexString drops the leading zero, so 10 alone would give "a"; padding
            // makes it "0a".
            if (n < 16) { //小于16时前面补零
                sb.append('0');
            }
            sb.append(Integer.toHexString(n));
        }
        return sb.toString();
    }

    /**
     * 使用提供的密钥和AES/ECB/PKCS7Padding （PKCS5Padding）算法将提供的字符串加密。
     *
     * @param str 待加密的字符串
     * @param key aes加密密钥
     * @return AES加密后base64的字符串
     */
    public static String aesEncryptSafe(String str, String key) {
        // Empty plaintext or an empty key returns "" before any cipher work.
        if (TextUtils.isEmpty(str) || TextUtils.isEmpty(key)) {
            return "";
        }
        return aesProcessSafe(str, key, true);
    }

    /**
     * 使用提供的密钥和AES/ECB/PKCS7Padding （PKCS5Padding）算法将提供的字符串加密。
     *
     * @param str 待加密的字符串
     * @param key aes加密密钥
     * @return AES加密后base64的字符串
     */
    public static String aesEncrypt(String str, String key) throws InvalidKeyException {
        if (TextUtils.isEmpty(str) || TextUtils.isEmpty(key)) {
            return "";
        }
        return aesProcess(str, key, true);
    }

    /**
     * 使用提供的密钥和AES/ECB/PKCS7Padding （PKCS5Padding）算法将提供的字符串解密。
     *
     * @param str 待解密的字符串
     * @param key aes加密密钥
     * @return 返回解密后的字符串
     */
    public static String aesDecryptSafe(String str, String key) {
        // Unlike aesEncryptSafe, the input goes straight to aesProcessSafe without an emptiness
        // check.
        return aesProcessSafe(str, key, false);
    }

    /**
     * 使用提供的密钥将提供的字符串加密或解密，密钥无效时返回空字符串。
     *
     * @param str     待处理的字符串
     * @param key     aes密钥
     * @param encrypt {@code true}加密，{@code false}解密
     * @return 返回处理后的字符串
     */
    private static String aesProcessSafe(String str, String key, boolean encrypt) {
        try {
            // Only InvalidKeyException is caught here; aesProcess already returns "" for the other
            // cipher exceptions.
            return aesProcess(str, key, encrypt);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 使用提供的密钥和AES/ECB/PKCS7Padding （PKCS5Padding）算法将提供的字符串解密。
     *
     * @param str 待解密的字符串
     * @param key aes加密密钥
     * @return 返回解密后的字符串
     */
    public static String aesDecrypt(String str, String key) throws InvalidKeyException {
        return aesProcess(str, key, false);
    }

    private static String aesProcess(String str, String key, boolean encrypt)
            throws InvalidKeyException {
        // Key bytes come from the key string in the platform default charset; AES accepts only 16,
        // 24 or 32 bytes, and any other length makes init throw InvalidKeyException.
        SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), "AES");
        try {
            // The transformation "AES" names no mode or padding, so both come from the security
            // provider's default.
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, secretKeySpec);
            // Encryption takes the plaintext's default-charset bytes, while decryption first turns
            // the Base64 input back into bytes.
            byte[] result = cipher.doFinal(encrypt ? str.getBytes() : CodecUtil.decodeBase64(str));
            // Ciphertext is returned as NO_WRAP Base64 through CodecUtil; decrypted bytes are
            // rebuilt into text with the default charset.
            return encrypt ? CodecUtil.encodeBase64(result) : new String(result, Charset.defaultCharset());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
            return "";
        } catch (BadPaddingException e) {
            e.printStackTrace();
            return "";
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
            return "";
        }
    }
}
