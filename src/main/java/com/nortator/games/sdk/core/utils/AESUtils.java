/*
 * Encrypts and decrypts strings with AES in ECB mode with PKCS5 padding under one fixed key,
 * carrying the ciphertext as single-line Base64. Both methods catch every error and return an
 * empty string.
 */
package com.nortator.games.sdk.core.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加解密(传输参数与本地存储共用)
 */
public class AESUtils {

    private static final SecretKeySpec KEY = new SecretKeySpec("NortatorSdkKey16".getBytes(), "AES");

    /**
     * A null text throws inside the try, so it also yields an empty string.
     */
    public static String encode(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, KEY);
            return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 解密失败返回空字符串
     */
    public static String decode(String text) {
        // Only Base64 text produced by encode with this key decrypts; a null or any other input
        // ends in the catch.
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, KEY);
            return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
