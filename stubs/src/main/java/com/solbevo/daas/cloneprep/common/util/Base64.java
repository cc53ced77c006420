/*
 * Stand-in for the host: Base64 text encoding of UTF-8 strings, as clone-prep uses for session ids.
 */
package com.solbevo.daas.cloneprep.common.util;

import java.nio.charset.StandardCharsets;

public class Base64 {

    private Base64() {
    }

    public static String encode(String text) {
        return text == null ? null : java.util.Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String decode(String encoded) {
        return encoded == null ? null : new String(java.util.Base64.getDecoder().decode(encoded), StandardCharsets.UTF_8);
    }
}
