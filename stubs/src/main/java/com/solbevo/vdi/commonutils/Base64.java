/*
 * Stand-in for the host's Base64 helper (standard alphabet, with padding).
 */
package com.solbevo.vdi.commonutils;

public final class Base64 {

    private Base64() {
    }

    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    public static String encodeToString(byte[] data) {
        return encode(data);
    }

    public static byte[] decode(String text) {
        return java.util.Base64.getMimeDecoder().decode(text);
    }

    /** The decoded bytes as text in the given character set. */
    public static String decode(String text, String charset) throws java.io.UnsupportedEncodingException {
        return new String(decode(text), charset);
    }
}
