/*
 * Builds in-memory predicates from the REST filter tree, dispatching on each node's subtype the
 * same way as the DAL translation. The tree is walked once, when the predicate is built. Each
 * leaf's property is read through Commons BeanUtils every time the predicate tests an object. A
 * null sub-filter means "no constraint": And skips it and Or becomes always-true. A reflective
 * failure while reading makes the leaf return false, while a list-valued attribute given a
 * non-collection value throws BadPayloadException during testing.
 */
package com.solbevo.vdi.rest.common.helper;

import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.UnsupportedFilterException;
import com.solbevo.vdi.rest.common.model.Filter;
import com.solbevo.vdi.rest.common.model.SearchFilterContext;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.TreeSet;
import java.util.function.Predicate;

import org.apache.commons.beanutils.PropertyUtils;
import org.springframework.stereotype.Component;

@Component
public class FilterHelper<T> {

    private final static Logger LOG = Logger.getLogger(FilterHelper.class);
    /**
     * Prefix for trace messages, with the filter name appended.
     */
    private final static String ERROR_MESSAGE = "Error invoking getter for this filter on the info object - ";

    /**
     * With no search context, every object is accepted.
     */
    public Predicate<T> createFilterFromContext(Optional<SearchFilterContext> searchFilterContext) {
        if (searchFilterContext.isEmpty()) {
            return info -> true;
        }
        return createFilter(searchFilterContext.get().getFilter());
    }

    /**
     * Returns null for a null filter, meaning no constraint, which the And and Or builders
     * interpret. Unknown types fail at build time with UnsupportedFilterException.
     */
    public Predicate<T> createFilter(Filter.BaseFilter baseFilter) {
        if (baseFilter instanceof Filter.AndFilter) {
            return buildAndFilter((Filter.AndFilter)baseFilter);
        }
        if (baseFilter instanceof Filter.OrFilter) {
            return buildOrFilter((Filter.OrFilter) baseFilter);
        }
        if (baseFilter instanceof Filter.EqualsFilter) {
            return buildEqualsFilter((Filter.EqualsFilter) baseFilter);
        }
        if (baseFilter instanceof Filter.NotEqualsFilter) {
            // Plain negation of equals, so an object whose property cannot be read fails equals
            // and therefore passes not-equals.
            return Predicate.not(buildEqualsFilter((Filter.NotEqualsFilter) baseFilter));
        }
        if (baseFilter instanceof Filter.ContainsFilter) {
            return buildContainsFilter((Filter.ContainsFilter) baseFilter);
        }
        if (baseFilter instanceof Filter.NotContainsFilter) {
            // Built separately rather than by negating contains, because a null attribute must
            // count as "does not contain" (true) while a read failure still gives false.
            return buildNotContainsFilter((Filter.NotContainsFilter) baseFilter);
        }
        if (baseFilter instanceof Filter.StartsWithFilter) {
            return buildStartsWithFilter((Filter.StartsWithFilter) baseFilter);
        }
        if (baseFilter instanceof Filter.EndsWithFilter) {
            return buildEndsWithFilter((Filter.EndsWithFilter) baseFilter);
        }
        if (baseFilter instanceof Filter.BetweenFilter) {
            return buildBetweenFilter((Filter.BetweenFilter) baseFilter);
        }
        if (baseFilter == null) {
            return null;
        }
        throw new UnsupportedFilterException("common.filter.type.unsupported.error", new Object[]{baseFilter.getType()});
    }

    private Predicate<T> buildContainsFilter(Filter.ContainsFilter baseFilter) {
        return info -> contains(baseFilter, info);
    }

    private Predicate<T> buildNotContainsFilter(Filter.NotContainsFilter baseFilter) {
        return info -> notContains(baseFilter, info);
    }

    private Predicate<T> buildStartsWithFilter(Filter.StartsWithFilter baseFilter) {
        return info -> startsWith(baseFilter,info);
    }

    private Predicate<T> buildEqualsFilter(Filter.SingleMemberValueFilters baseFilter) {
        return info -> isEquals(baseFilter, info);
    }

    private Predicate<T> buildEndsWithFilter(Filter.EndsWithFilter baseFilter) {
        return info -> endsWith(baseFilter, info);
    }

    private Predicate<T> buildBetweenFilter(Filter.BetweenFilter baseFilter) {
        return info -> isBetween(baseFilter, info);
    }

    /**
     * The OR starts from always-false, so an empty OR accepts nothing. A null sub-filter
     * short-circuits to always-true because that branch places no constraint.
     */
    private Predicate<T> buildOrFilter(Filter.OrFilter orFilter) {
        Predicate<T> orPredicate = info -> false;
        for (Filter.BaseFilter subFilter : orFilter.getFilters()) {
            Predicate<T> transformedSubFilter = createFilter(subFilter);
            if (transformedSubFilter == null) {
                return info -> true;
            } else {
                orPredicate = orPredicate.or(transformedSubFilter);
            }
        }
        return orPredicate;
    }


    /**
     * The AND starts from always-true and skips null sub-filters, so an empty or all-null AND
     * accepts everything.
     */
    private Predicate<T> buildAndFilter(Filter.AndFilter andFilter) {
        Predicate<T> andPredicate = info -> true;
        for (Filter.BaseFilter subFilter : andFilter.getFilters()) {
            Predicate<T> transformedSubFilter = createFilter(subFilter);
            if (transformedSubFilter == null) {
                continue;
            }
            andPredicate = andPredicate.and(transformedSubFilter);
        }
        return andPredicate;
    }

    /**
     * String and enum attributes match when they contain the value's text, ignoring case. Arrays
     * and collections match when every element of the value collection appears among the
     * attribute's elements, ignoring case. For example, attribute [Admin, User] with ["admin"] is
     * true, and with ["admin", "guest"] is false. Enum elements compare by name(), while a single
     * enum attribute compares by toString.
     */
    private boolean contains(Filter.ContainsFilter baseFilter, T info) {
        try {
            Object attribute = getAttribute(info, baseFilter.getName());
            if (attribute == null) {
                return false;
            }
            if (attribute instanceof String) {
                String string = (String) attribute;
                return string.toLowerCase().contains(baseFilter.getValue().toString().toLowerCase());
            } else if (attribute instanceof Enum<?>) {
                return attribute.toString().toLowerCase().contains(baseFilter.getValue().toString().toLowerCase());
            } else {
                // Attributes that are neither arrays nor collections leave this list empty, so
                // only an empty value collection matches them.
                List<?> list = new ArrayList<>();
                if (attribute.getClass().isArray()) {
                    list = (List<?>) Arrays.asList((Object[]) attribute);
                } else if (attribute instanceof Collection) {
                    list = new ArrayList<>((Collection<?>) attribute);
                }

                // Thrown while the predicate is being tested, not when it is built, so it surfaces
                // during filtering.
                if (!(baseFilter.getValue() instanceof Collection<?>)) {
                    throw new BadPayloadException("common.bad.payload.error", new Object[]{baseFilter.getName()});
                }
                // The case-insensitive ordering makes membership ignore case and merges elements
                // that differ only in case.
                TreeSet<String> attrValueTreeSet = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
                TreeSet<String> valueTreeSet = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
                list.stream().map(
                                obj -> obj instanceof Enum ? ((Enum) obj).name() : obj.toString())
                        .forEach(attrValueTreeSet::add);
                ((Collection<?>) baseFilter.getValue()).stream().map(
                                obj -> obj instanceof Enum ? ((Enum) obj).name() : obj.toString())
                        .forEach(valueTreeSet::add);
                return attrValueTreeSet.containsAll(valueTreeSet);
            }
        } catch (IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
            LOG.trace(ERROR_MESSAGE + baseFilter.getName(), e);
            return false;
        }
    }

    /**
     * Mirrors contains. A null attribute contains nothing, so it is true. For collections, the
     * filter is true only when no value element is present. For example, [Admin, User] with
     * ["guest"] is true, and with ["USER"] is false.
     */
    private boolean notContains(Filter.NotContainsFilter baseFilter, T info) {
        try {
            Object attribute = getAttribute(info, baseFilter.getName());
            if (attribute == null) {
                return true;
            }
            if (attribute instanceof String) {
                String string = (String) attribute;
                return !string.toLowerCase().contains(baseFilter.getValue().toString().toLowerCase());
            } else if (attribute instanceof Enum<?>) {
                return !attribute.toString().toLowerCase().contains(baseFilter.getValue().toString().toLowerCase());
            } else {
                List<?> list = new ArrayList<>();
                if (attribute.getClass().isArray()) {
                    list = (List<?>) Arrays.asList((Object[]) attribute);
                } else if (attribute instanceof Collection) {
                    list = new ArrayList<>((Collection<?>) attribute);
                }

                if (!(baseFilter.getValue() instanceof Collection<?>)) {
                    throw new BadPayloadException("common.bad.payload.error", new Object[]{baseFilter.getName()});
                }
                TreeSet<String> attrValueTreeSet = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
                TreeSet<String> valueTreeSet = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
                list.stream().map(
                                obj -> obj instanceof Enum ? ((Enum) obj).name() : obj.toString())
                        .forEach(attrValueTreeSet::add);
                ((Collection<?>) baseFilter.getValue()).stream().map(
                                obj -> obj instanceof Enum ? ((Enum) obj).name() : obj.toString())
                        .forEach(valueTreeSet::add);
                return Collections.disjoint(attrValueTreeSet, valueTreeSet);
            }
        } catch (IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
            LOG.trace(ERROR_MESSAGE + baseFilter.getName(), e);
            return false;
        }
    }

    /**
     * Only String attributes can match. Any other type, null, or a read failure gives false.
     */
    private boolean startsWith(Filter.StartsWithFilter baseFilter, T info) {
        try {
            Object attribute = getAttribute(info, baseFilter.getName());
            if (attribute == null) {
                return false;
            }
            if (!(attribute instanceof String)) {
                return false;
            }
            String string = (String) attribute;
            return string.toLowerCase().startsWith(baseFilter.getValue().toString().toLowerCase());
        } catch (IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
            LOG.trace(ERROR_MESSAGE + baseFilter.getName(), e);
            return false;
        }
    }

    /**
     * Same rules as startsWith, applied to the end of the string.
     */
    private boolean endsWith(Filter.EndsWithFilter baseFilter, T info) {
        try {
            Object attribute = getAttribute(info, baseFilter.getName());
            if (attribute == null) {
                return false;
            }
            if (!(attribute instanceof String)) {
                return false;
            }

            String string = (String) attribute;
            return string.toLowerCase().endsWith(baseFilter.getValue().toString().toLowerCase());
        } catch (IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
            LOG.trace(ERROR_MESSAGE + baseFilter.getName(), e);
            return false;
        }
    }

    /**
     * A null filter value matches only a null attribute. Otherwise the toString forms are compared
     * ignoring case, so the value 5 matches an Integer 5 and "active" matches an enum constant
     * whose toString is ACTIVE.
     */
    private boolean isEquals(Filter.SingleMemberValueFilters baseFilter, Object info) {
        Object attribute;
        try {
            attribute = getAttribute(info, baseFilter.getName());
            if (baseFilter.getValue() != null) {
                if (attribute == null) {
                    return false;
                }
                return baseFilter.getValue().toString()
                        .equalsIgnoreCase(attribute.toString());
            } else {
                return attribute == null;
            }
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            LOG.trace(ERROR_MESSAGE + baseFilter.getName(), e);
            return false;
        }
    }

    /**
     * An inclusive range test whose bound order does not matter. For example, from 10 to 1 gives
     * min 1 and max 10, so an attribute of 5 passes. Any null or non-numeric operand gives false.
     */
    private boolean isBetween(Filter.BetweenFilter baseFilter, Object info) {
        try {
            Object attribute = getAttribute(info, baseFilter.getName());
            if (attribute == null || baseFilter.getFromValue() == null || baseFilter.getToValue() == null) {
                return false;
            }

            if (!(attribute instanceof Number) || !(baseFilter.getFromValue() instanceof Number) || !(baseFilter.getToValue() instanceof Number)) {
                return false;
            }

            Number attrNum = (Number) attribute;
            Number fromNo = (Number) baseFilter.getFromValue();
            Number toNo = (Number) baseFilter.getToValue();

            // The branch is chosen by the attribute's type alone. For integer attributes the
            // bounds are narrowed with longValue, so a bound of 2.7 is used as 2. Other numeric
            // types compare as doubles.
            if (attribute instanceof Long || attribute instanceof Integer || attribute instanceof Short || attribute instanceof Byte) {
                long attr = attrNum.longValue();
                long from = fromNo.longValue();
                long to = toNo.longValue();

                long min = Math.min(from, to);
                long max = Math.max(from, to);

                return attr >= min && attr <= max;
            } else {
                double attr = attrNum.doubleValue();
                double from = fromNo.doubleValue();
                double to = toNo.doubleValue();

                double min = Math.min(from, to);
                double max = Math.max(from, to);

                return attr >= min && attr <= max;
            }

        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            LOG.trace(ERROR_MESSAGE + baseFilter.getName(), e);
            return false;
        }
    }

    /**
     * A name containing a dot is read as a nested property path, and any other name as a single
     * property. Reflective exceptions are left for the callers, which log them and return false.
     */
    private Object getAttribute(Object info, String attributeName)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Object attribute;
        if (attributeName.contains(".")) {
            attribute = PropertyUtils.getNestedProperty(info, attributeName);
        } else {
            attribute = PropertyUtils.getProperty(info, attributeName);
        }
        return attribute;
    }


}
