/*
 * Turns an encoded, AES-encrypted message back into UTF-8 text, using the key the caller passes
 * in.
 */
package com.obberex.haocheedai.common;

import com.obberex.haocheedai.common.url.UrlCodec;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class AesDecryptor {

    private static String key = "YOUR_AES_KEY";

    /**
     * Returns null for a null message. The key's UTF-8 bytes must number 16, 24 or 32, or cipher
     * initialisation throws. A wrong key or damaged data usually fails at doFinal, when the PKCS5
     * padding check does not match.
     */
    public static String decrypt(String message, String key) throws Exception {

        if (message == null) {
            return null;
        }

        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        Key secretKey = new SecretKeySpec(key.getBytes("utf-8"), "AES");
        cipher.init(Cipher.DECRYPT_MODE, secretKey);
        new UrlCodec();
        byte[] bytes = UrlCodec.decode(message);
        bytes = cipher.doFinal(bytes);
        return new String(bytes, "utf-8");

    }

}
