package com.tellavex.electronicworkshop.utils;

import android.util.Base64;
import android.util.Log;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) with the key as given (16, 24 or 32 bytes of UTF-8 text); the
 * cipher text travels as Base64. Used for the play-token signature and the live service token.
 */
public class AesUtil {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /** @return the Base64 cipher text, or "" if the key is unusable */
    public static String encrypt(String key, String plain) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(UTF_8), "AES"));
            return Base64.encodeToString(cipher.doFinal(plain.getBytes(UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e("AesUtil", "encrypt: " + e);
            return "";
        }
    }

    /** @return the plain text, or "" if the text is not a cipher text of this key */
    public static String decrypt(String key, String base64) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.decode(base64, Base64.DEFAULT)), UTF_8);
        } catch (Exception e) {
            Log.e("AesUtil", "decrypt: " + e);
            return "";
        }
    }
}
