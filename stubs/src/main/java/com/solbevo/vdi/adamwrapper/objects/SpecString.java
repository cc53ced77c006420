/*
 * Stand-in for the host: the stored string form of the SVI specs ("key=value;key=value", values
 * with ';' or '=' escaped by a backslash), shared by SVIDataStoreSpec, SVIRefreshPolicy,
 * SVIPersistentDiskSpec, SVIOperationFlags and NetworkLabelSpec.
 */
package com.solbevo.vdi.adamwrapper.objects;

import java.util.LinkedHashMap;
import java.util.Map;

final class SpecString {

    private SpecString() {
    }

    static Map<String, String> parse(String s) {
        Map<String, String> out = new LinkedHashMap<>();
        if (s == null) {
            return out;
        }
        StringBuilder key = new StringBuilder();
        StringBuilder value = new StringBuilder();
        StringBuilder cur = key;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length()) {
                cur.append(s.charAt(++i));
            } else if (c == '=' && cur == key) {
                cur = value;
            } else if (c == ';') {
                put(out, key, value);
                key = new StringBuilder();
                value = new StringBuilder();
                cur = key;
            } else {
                cur.append(c);
            }
        }
        put(out, key, value);
        return out;
    }

    private static void put(Map<String, String> out, StringBuilder key, StringBuilder value) {
        if (key.length() > 0) {
            out.put(key.toString().trim().toLowerCase(), value.toString());
        }
    }

    static String format(Map<String, ?> values) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, ?> e : values.entrySet()) {
            if (e.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(';');
            }
            sb.append(e.getKey()).append('=').append(e.getValue().toString()
                    .replace("\\", "\\\\").replace(";", "\\;").replace("=", "\\="));
        }
        return sb.toString();
    }

    static Integer integer(String v) {
        try {
            return v == null || v.isEmpty() ? null : Integer.valueOf(v.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
