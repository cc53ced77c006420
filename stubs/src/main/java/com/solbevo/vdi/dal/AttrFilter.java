/*
 * Stand-in for the host's data access layer (DAL): a filter over the attribute values of objects,
 * as the callers see them (after the transforms). Stores apply it in memory.
 */
package com.solbevo.vdi.dal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public abstract class AttrFilter {

    /** Whether the object passes the filter. */
    public abstract boolean matches(DALObjectStore.DALPartialObject po);

    public static AttrFilter checkIsEquals(AttrDefn<?> attr, Object value) {
        return on(attr, actual -> anyValue(actual, v -> sameValue(v, value)) || sameValue(actual, value));
    }

    public static AttrFilter Equals(AttrDefn<?> attr, Object value) {
        return checkIsEquals(attr, value);
    }

    public static AttrFilter NotEquals(AttrDefn<?> attr, Object value) {
        return Not(checkIsEquals(attr, value));
    }

    public static AttrFilter EqualsIgnoreCase(AttrDefn<?> attr, Object value) {
        if (value instanceof Collection<?> values) {
            return on(attr, actual -> values.stream().anyMatch(v -> equalsIgnoreCase(actual, v)));
        }
        return on(attr, actual -> equalsIgnoreCase(actual, value));
    }

    public static AttrFilter Contains(AttrDefn<?> attr, Object value) {
        return on(attr, actual -> contains(actual, value, false));
    }

    public static AttrFilter ContainsIgnoreCase(AttrDefn<?> attr, Object value) {
        return on(attr, actual -> contains(actual, value, true));
    }

    public static AttrFilter ContainsAny(AttrDefn<?> attr, Collection<?> values) {
        return on(attr, actual -> values.stream().anyMatch(v -> contains(actual, v, true)));
    }

    public static AttrFilter anyElementContainsIgnoreCase(AttrDefn<?> attr, String value) {
        return on(attr, actual -> anyValue(actual, v -> v != null && lower(v).contains(lower(value))));
    }

    public static AttrFilter StartsWith(AttrDefn<?> attr, String value) {
        return on(attr, actual -> actual != null && text(actual).startsWith(value));
    }

    public static AttrFilter StartsWithIgnoreCase(AttrDefn<?> attr, String value) {
        return on(attr, actual -> actual != null && lower(actual).startsWith(lower(value)));
    }

    public static AttrFilter EndsWithIgnoreCase(AttrDefn<?> attr, String value) {
        return on(attr, actual -> actual != null && lower(actual).endsWith(lower(value)));
    }

    public static AttrFilter And(AttrFilter... filters) {
        return And(Arrays.asList(filters));
    }

    public static AttrFilter And(Collection<? extends AttrFilter> filters) {
        List<AttrFilter> all = new ArrayList<>(filters);
        return of(po -> all.stream().filter(Objects::nonNull).allMatch(f -> f.matches(po)));
    }

    public static AttrFilter Or(AttrFilter... filters) {
        return Or(Arrays.asList(filters));
    }

    public static AttrFilter Or(Collection<? extends AttrFilter> filters) {
        List<AttrFilter> all = new ArrayList<>(filters);
        return of(po -> all.stream().filter(Objects::nonNull).anyMatch(f -> f.matches(po)));
    }

    public static AttrFilter Not(AttrFilter filter) {
        return of(po -> !filter.matches(po));
    }

    private static AttrFilter of(Predicate<DALObjectStore.DALPartialObject> test) {
        return new AttrFilter() {
            @Override
            public boolean matches(DALObjectStore.DALPartialObject po) {
                return test.test(po);
            }
        };
    }

    private static AttrFilter on(AttrDefn<?> attr, Predicate<Object> test) {
        return of(po -> test.test(po.get(attr)));
    }

    private static boolean anyValue(Object actual, Predicate<Object> test) {
        if (actual instanceof Collection<?> values) {
            return values.stream().anyMatch(test);
        }
        return false;
    }

    private static boolean sameValue(Object actual, Object value) {
        if (actual == null || value == null) {
            return actual == value;
        }
        if (actual instanceof Number a && value instanceof Number b) {
            return a.longValue() == b.longValue() && a.doubleValue() == b.doubleValue();
        }
        if (actual instanceof Enum<?> || value instanceof Enum<?>) {
            return text(actual).equals(text(value));
        }
        return actual.equals(value);
    }

    private static boolean equalsIgnoreCase(Object actual, Object value) {
        if (actual instanceof Collection<?> values) {
            return values.stream().anyMatch(v -> equalsIgnoreCase(v, value));
        }
        if (actual == null || value == null) {
            return actual == value;
        }
        return text(actual).equalsIgnoreCase(text(value));
    }

    /** A collection contains all the values asked for; a string contains the text. */
    private static boolean contains(Object actual, Object value, boolean ignoreCase) {
        if (actual == null) {
            return false;
        }
        if (actual instanceof Collection<?> values) {
            Collection<?> wanted = value instanceof Collection<?> c ? c : List.of(value);
            return wanted.stream().allMatch(w -> values.stream().anyMatch(v -> ignoreCase ? equalsIgnoreCase(v, w)
                    : sameValue(v, w) || (v instanceof String && w instanceof String && lower(v).equals(lower(w)))));
        }
        if (value instanceof Collection<?> wanted) {
            return wanted.stream().allMatch(w -> contains(actual, w, ignoreCase));
        }
        return ignoreCase ? lower(actual).contains(lower(value)) : text(actual).contains(text(value));
    }

    private static String text(Object o) {
        return o instanceof Enum<?> e ? e.name() : String.valueOf(o);
    }

    private static String lower(Object o) {
        return text(o).toLowerCase();
    }
}
