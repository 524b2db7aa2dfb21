package com.appbox.baseutils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Replacement for the base utilities' AES helper: decrypts Base64 text (AES/ECB/PKCS5Padding)
 * under the one key kept here.
 */
public class AesUtils {
    private static final String KEY = "zyldt-box-aes-16";

    public static String decrypt(String data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), StandardCharsets.UTF_8);
    }
}
