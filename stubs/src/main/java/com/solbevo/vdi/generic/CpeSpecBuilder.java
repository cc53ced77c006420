/*
 * Stand-in for the host: the key=value text clone-prep keeps resource references in.
 */
package com.solbevo.vdi.generic;

public class CpeSpecBuilder {
    /** Parses "a=1;b=2" (or comma separated) into a map; text without '=' gives {id=text}. */
    public static java.util.Map<String, String> parseKeyValuePairs(String text) {
        java.util.Map<String, String> pairs = new java.util.LinkedHashMap<>();
        if (text == null || text.isBlank()) {
            return pairs;
        }
        for (String part : text.split("[;,]")) {
            int eq = part.indexOf('=');
            if (eq < 0) {
                pairs.put("id", part.trim());
            } else {
                pairs.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
            }
        }
        return pairs;
    }
}
