/*
 * Turns form-encoded text into raw bytes, one character at a time, and leaves the charset of the
 * result to the caller.
 */
package com.obberex.haocheedai.common.url;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * URL codec: percent-decodes form-encoded text into its bytes ("+" is a space).
 */
public final class UrlCodec {

    public static byte[] decode(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '+') {
                out.write(' ');
            } else if (c == '%' && i + 2 < text.length()) {
                out.write(Integer.parseInt(text.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                // Every other character is written as its UTF-8 bytes, so text that is already
                // decoded passes through unchanged.
                byte[] bytes = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                out.write(bytes, 0, bytes.length);
            }
        }
        return out.toByteArray();
    }
}
