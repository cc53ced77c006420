/*
 * Stand-in for the host's URL-safe Base64 helper: decodes to UTF-8 text.
 */
package com.solbevo.vdi.commonutils;

import java.nio.charset.StandardCharsets;

public final class Base64URL {

    private Base64URL() {
    }

    public static String decode(String text) {
        return new String(java.util.Base64.getUrlDecoder().decode(text), StandardCharsets.UTF_8);
    }
}
