/*
 * Stand-in for the host's data access layer (DAL): how a Java value is kept in a directory
 * attribute. Booleans are "1"/"0" ("TRUE" is read too), dates are generalized time, TIME is epoch
 * milliseconds, maps are multi-valued "name=value", FLATTENED_LIST_STRING is one value joined by
 * ",", the other collections are multi-valued.
 */
package com.solbevo.vdi.dal.ldap;

import com.solbevo.vdi.dal.util.ChangeTrackingMap;
import com.solbevo.vdi.dal.util.ChangeTrackingSet;
import com.solbevo.vdi.dal.util.HashChangeTrackingMap;
import com.solbevo.vdi.dal.util.HashChangeTrackingSet;
import com.unboundid.util.StaticUtils;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.function.Function;

public final class LDAPAttrTransform<T> {

    public static final LDAPAttrTransform<String> STRING = text(s -> s, s -> s);
    public static final LDAPAttrTransform<String> DECRYPTABLE_STRING = STRING;
    public static final LDAPAttrTransform<String> ENCRYPTED_STRING = STRING;
    public static final LDAPAttrTransform<String> DN = STRING;
    public static final LDAPAttrTransform<String> SID = STRING;
    public static final LDAPAttrTransform<Boolean> BOOLEAN = text(
            s -> "1".equals(s) || "true".equalsIgnoreCase(s), b -> b ? "1" : "0");
    public static final LDAPAttrTransform<Integer> INT = text(s -> Integer.valueOf(s.trim()), String::valueOf);
    public static final LDAPAttrTransform<Long> LONG = text(s -> Long.valueOf(s.trim()), String::valueOf);
    public static final LDAPAttrTransform<Long> TIME = LONG;
    public static final LDAPAttrTransform<Date> DATE = text(
            LDAPAttrTransform::decodeTime, StaticUtils::encodeGeneralizedTime);
    public static final LDAPAttrTransform<Calendar> DATE_TIME = text(s -> {
        Date date = decodeTime(s);
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTime(date);
        return calendar;
    }, c -> StaticUtils.encodeGeneralizedTime(c.getTime()));
    public static final LDAPAttrTransform<byte[]> BYTE_ARRAY = new LDAPAttrTransform<>(
            values -> values.length == 0 ? null : values[0], b -> new byte[][] {b});
    public static final LDAPAttrTransform<List<String>> LIST = multi(ArrayList::new);
    public static final LDAPAttrTransform<Set<String>> SET = multi(HashSet::new);
    public static final LDAPAttrTransform<Set<String>> DN_SET = SET;
    public static final LDAPAttrTransform<ChangeTrackingSet<String>> CHANGE_TRACKING_SET = multi(HashChangeTrackingSet::new);
    public static final LDAPAttrTransform<ChangeTrackingSet<String>> DN_CHANGE_TRACKING_SET = CHANGE_TRACKING_SET;
    public static final LDAPAttrTransform<ChangeTrackingSet<String>> SID_CHANGE_TRACKING_SET = CHANGE_TRACKING_SET;
    public static final LDAPAttrTransform<Map<String, String>> MAP = map(LinkedHashMap::new);
    public static final LDAPAttrTransform<ChangeTrackingMap<String, String>> CHANGE_TRACKING_MAP = map(HashChangeTrackingMap::new);
    public static final LDAPAttrTransform<List<String>> FLATTENED_LIST_STRING = text(
            s -> s.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(s.split(","))),
            l -> String.join(",", l));

    private final Function<byte[][], T> reader;
    private final Function<T, byte[][]> writer;

    private LDAPAttrTransform(Function<byte[][], T> reader, Function<T, byte[][]> writer) {
        this.reader = reader;
        this.writer = writer;
    }

    /** The Java value of the attribute's values (none: null). */
    public T fromLdap(byte[][] values) {
        return values == null || values.length == 0 ? null : reader.apply(values);
    }

    /** The attribute values of a Java value (null or empty: none). */
    public byte[][] toLdap(T value) {
        if (value == null || (value instanceof Collection<?> c && c.isEmpty())
                || (value instanceof Map<?, ?> m && m.isEmpty())) {
            return new byte[0][];
        }
        return writer.apply(value);
    }

    private static <T> LDAPAttrTransform<T> text(Function<String, T> read, Function<T, String> write) {
        return new LDAPAttrTransform<>(values -> read.apply(utf8(values[0])),
                v -> new byte[][] {write.apply(v).getBytes(StandardCharsets.UTF_8)});
    }

    private static <C extends Collection<String>> LDAPAttrTransform<C> multi(java.util.function.Supplier<C> make) {
        return new LDAPAttrTransform<>(values -> {
            C c = make.get();
            for (byte[] v : values) {
                c.add(utf8(v));
            }
            return c;
        }, c -> c.stream().map(s -> s.getBytes(StandardCharsets.UTF_8)).toArray(byte[][]::new));
    }

    private static <M extends Map<String, String>> LDAPAttrTransform<M> map(java.util.function.Supplier<M> make) {
        return new LDAPAttrTransform<>(values -> {
            M m = make.get();
            for (byte[] v : values) {
                String s = utf8(v);
                int eq = s.indexOf('=');
                m.put(eq < 0 ? s : s.substring(0, eq), eq < 0 ? null : s.substring(eq + 1));
            }
            return m;
        }, m -> m.entrySet().stream()
                .map(e -> (e.getKey() + (e.getValue() == null ? "" : "=" + e.getValue())).getBytes(StandardCharsets.UTF_8))
                .toArray(byte[][]::new));
    }

    private static Date decodeTime(String s) {
        try {
            return StaticUtils.decodeGeneralizedTime(s);
        } catch (ParseException e) {
            return null;
        }
    }

    private static String utf8(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
