package com.solbevo.vdi.rest.common.utils;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashSet;
import java.util.Objects;
import java.util.UUID;

/**
 * String helpers shared by the REST services.
 */
public final class RestStringUtils {

    private RestStringUtils() {
    }

    public static boolean isBlank(String value) {
        // Null, "" and "  " all count as blank.
        return value == null || value.trim().isEmpty();
    }

    /** True when both are null or both hold the same text. */
    public static boolean areEqual(String first, String second) {
        return Objects.equals(first, second);
    }

    public static boolean equalsIgnoreCase(String first, String second) {
        // Null equals only null; otherwise case is ignored.
        return first == null ? second == null : first.equalsIgnoreCase(second);
    }

    /** True when the list holds a null or blank entry. */
    public static boolean containsBlank(Collection<String> values) {
        return values != null && values.stream().anyMatch(RestStringUtils::isBlank);
    }

    /** True when the list holds the same text twice. */
    public static boolean containsDuplicates(Collection<String> values) {
        // Matching is exact, so "a" and "A" are not duplicates, and a null list gives false.
        return values != null && new HashSet<>(values).size() < values.size();
    }

    /** True when the list is not empty and holds no blank entry. */
    public static boolean isValid(Collection<String> values) {
        return values != null && !values.isEmpty() && !containsBlank(values);
    }

    /** A name-based (type 3) UUID of the values joined together, the same for the same values. */
    public static String generateUUIDString(String... values) {
        // Values are joined with no separator, so ("ab", "c") and ("a", "bc") give the same UUID.
        return UUID.nameUUIDFromBytes(String.join("", values).getBytes(StandardCharsets.UTF_8)).toString();
    }

    /** "fooBarBaz" becomes "foo_bar_baz". */
    public static String convertCamelCaseToSnakeCase(String value) {
        // Only a lower-case letter or digit before a capital splits, so "userID" becomes "user_id"
        // and "URLPath" becomes "urlpath".
        return value == null ? null : value.replaceAll("([a-z0-9])([A-Z])", "$1_$2").toLowerCase();
    }
}
