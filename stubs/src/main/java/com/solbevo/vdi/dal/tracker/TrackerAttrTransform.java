/*
 * Stand-in for the host's data access layer (DAL): how a value kept in a tracker object is read: numbers and
 * lists may be kept as text ("a,b" for lists, "name=value" entries for maps).
 */
package com.solbevo.vdi.dal.tracker;

import com.solbevo.vdi.tracker.TrackerObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

public final class TrackerAttrTransform<T> {

    public static final TrackerAttrTransform<String> STRING = new TrackerAttrTransform<>(String::valueOf);
    public static final TrackerAttrTransform<Integer> INT = new TrackerAttrTransform<>(
            v -> v instanceof Number n ? Integer.valueOf(n.intValue()) : Integer.valueOf(v.toString().trim()));
    public static final TrackerAttrTransform<Long> LONG = new TrackerAttrTransform<>(
            v -> v instanceof Number n ? Long.valueOf(n.longValue()) : Long.valueOf(v.toString().trim()));
    public static final TrackerAttrTransform<List<String>> STRING_LIST = new TrackerAttrTransform<>(
            v -> new ArrayList<>(strings(v)));
    public static final TrackerAttrTransform<Set<String>> STRING_SET = new TrackerAttrTransform<>(
            v -> new HashSet<>(strings(v)));
    public static final TrackerAttrTransform<Map<String, String>> MAP = new TrackerAttrTransform<>(v -> {
        if (v instanceof Map<?, ?> m) {
            Map<String, String> map = new LinkedHashMap<>();
            m.forEach((k, x) -> map.put(String.valueOf(k), x == null ? null : String.valueOf(x)));
            return map;
        }
        Map<String, String> map = new LinkedHashMap<>();
        for (String entry : strings(v)) {
            int eq = entry.indexOf('=');
            map.put(eq < 0 ? entry : entry.substring(0, eq), eq < 0 ? null : entry.substring(eq + 1));
        }
        return map;
    });
    public static final TrackerAttrTransform<TrackerObject.NVP> NVP = new TrackerAttrTransform<>(v -> {
        if (v instanceof TrackerObject.NVP nvp) {
            return nvp;
        }
        String s = v.toString();
        int eq = s.indexOf('=');
        return new TrackerObject.NVP(eq < 0 ? s : s.substring(0, eq), eq < 0 ? null : s.substring(eq + 1));
    });

    private final Function<Object, T> reader;

    private TrackerAttrTransform(Function<Object, T> reader) {
        this.reader = reader;
    }

    /** The value as the callers see it; null when nothing (or nothing readable) is kept. */
    public T fromTracker(Object value) {
        try {
            return value == null ? null : reader.apply(value);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static List<String> strings(Object v) {
        if (v instanceof Collection<?> c) {
            List<String> list = new ArrayList<>();
            c.forEach(x -> list.add(String.valueOf(x)));
            return list;
        }
        String s = v.toString();
        return s.isEmpty() ? new ArrayList<>() : Arrays.asList(s.split(","));
    }
}
