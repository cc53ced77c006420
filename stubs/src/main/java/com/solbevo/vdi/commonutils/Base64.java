/*
 * Stand-in for the host's Base64 helper (standard alphabet, with padding); text is UTF-8 unless a character set is named.
 */
package com.solbevo.vdi.commonutils;

import java.nio.charset.StandardCharsets;

public final class Base64 {

    private Base64() {
    }

    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    public static String encode(String text) {
        return encode(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String encodeToString(byte[] data) {
        return encode(data);
    }

    public static String decode(String text) {
        return new String(java.util.Base64.getMimeDecoder().decode(text), StandardCharsets.UTF_8);
    }

    public static String decode(String text, String charset) throws java.io.UnsupportedEncodingException {
        return new String(java.util.Base64.getMimeDecoder().decode(text), charset);
    }
}
