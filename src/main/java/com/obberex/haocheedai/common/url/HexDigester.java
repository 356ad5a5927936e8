/*
 * Hashes the UTF-8 bytes of a string with the wrapped MessageDigest and writes each byte as two
 * lowercase hex characters, so MD5 gives 32 characters and SHA-1 gives 40.
 */
package com.obberex.haocheedai.common.url;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

/**
 * 对传入字符串计算摘要并输出十六进制字符串
 */
public final class HexDigester {
    private final MessageDigest digest;

    public HexDigester(MessageDigest digest) {
        this.digest = digest;
    }


    public final String hashToHex(String text) {

        byte[] hash = null;
        try {
            hash = digest.digest(text.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
            
        StringBuffer hexString = new StringBuffer();
        for (int i = 0; i < hash.length; i++) {
            // Masking maps the signed byte to 0 to 255; padding keeps two characters per byte,
            // e.g. 0x0A becomes "0a" rather than "a".
            int value = hash[i] & 0xff;
            if (value < 16) {
                hexString.append("0");
            }
            hexString.append(Integer.toHexString(value));
        }
        
        return hexString.toString();
    }

}
