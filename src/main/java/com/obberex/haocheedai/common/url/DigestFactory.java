/*
 * Wraps a fresh java.security MessageDigest in a HexDigester for each call. Only "MD5" and "SHA-1"
 * are accepted, and MD5 is the default used for device ids.
 */
package com.obberex.haocheedai.common.url;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class DigestFactory {

    public static String MD5_ALGORITHM = "MD5";// 加密方式指定为MD5
    public static String SHA1_ALGORITHM = "SHA-1";


    public static HexDigester createDefaultDigester() {
        return createDigester(MD5_ALGORITHM);
    }


    private static HexDigester createDigester(String algorithm) {
        if (MD5_ALGORITHM.equals(algorithm) || SHA1_ALGORITHM.equals(algorithm)) {
            try {
                MessageDigest digest = MessageDigest.getInstance(algorithm);
                return new HexDigester(digest);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        // Reached for any other name, or if lookup of an accepted one fails.
        throw new IllegalArgumentException("未定义加密");
    }
}
