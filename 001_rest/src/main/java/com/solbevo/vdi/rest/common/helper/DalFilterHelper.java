/*
 * Turns a REST filter tree into a DAL AttrFilter by dispatching on each node's filter subtype and
 * recursing through And, Or and Not nodes. Two outcomes besides a real filter travel up the tree:
 * a null result means "no constraint", and NoPossibleResultsException means "no row can match".
 * And, Or and Not combine these by logic: And drops nulls, Or becomes null as soon as any child is
 * null and skips impossible children, and Not swaps the two outcomes. Reflection on the supplied
 * class finds field types, so enum fields get their values mapped to constants and collection
 * fields get element-wise matching. An optional configurer can rewrite each leaf filter before it
 * is translated.
 */
package com.solbevo.vdi.rest.common.helper;

import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.NoPossibleResultsException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.exception.UnsupportedFilterException;
import com.solbevo.vdi.rest.common.model.Filter;
import com.solbevo.vdi.rest.common.utils.CommonQueryUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.StringTokenizer;

import org.springframework.stereotype.Component;
import org.springframework.util.ReflectionUtils;

@Component
public class DalFilterHelper {

    private static final Logger LOG = Logger.getLogger(DalFilterHelper.class);

    /**
     * Same translation with no configurer, so every leaf is used exactly as given.
     */
    public AttrFilter createDalFilter(Filter.BaseFilter baseFilter, DALEntityDefinition dfn, Class<?> clazz) {
        return createDalFilter(baseFilter, dfn, clazz, null);
    }


    /**
     * Returns null when the node places no constraint, and throws NoPossibleResultsException when
     * nothing can match. The configurer is passed down on each recursive call, so every leaf in a
     * nested tree gets configured.
     */
    public AttrFilter createDalFilter(Filter.BaseFilter baseFilter, DALEntityDefinition dfn, Class<?> clazz, CustomFilterConfigurer configurer) {
        // Only field-level filters are configured, and this happens before the type checks so that
        // the configured result is what gets dispatched.
        if (configurer != null && baseFilter instanceof Filter.FieldFilters) {
            baseFilter = configurer.configure((Filter.FieldFilters) baseFilter);
        }

        if (baseFilter instanceof Filter.AndFilter) {
            return buildAndFilter((Filter.AndFilter)baseFilter, dfn, clazz, configurer);
        }
        if (baseFilter instanceof Filter.OrFilter) {
            return buildOrFilter((Filter.OrFilter) baseFilter, dfn, clazz, configurer);
        }
        if (baseFilter instanceof Filter.EqualsFilter) {
            return buildEqualsFilter((Filter.EqualsFilter) baseFilter, dfn, clazz);
        }
        if (baseFilter instanceof Filter.NotEqualsFilter) {
            // NotEquals shares the single-value equals builder, including enum mapping, and
            // negates the result.
            return AttrFilter.Not(buildEqualsFilter((Filter.NotEqualsFilter) baseFilter, dfn, clazz));
        }
        if (baseFilter instanceof Filter.NotFilter) {
            // NOT of an impossible filter matches everything, so null (no constraint) is returned.
            // NOT of an unconstrained filter matches nothing, so the impossible case is thrown.
            AttrFilter innerFilter;
            try {
                innerFilter = createDalFilter(((Filter.NotFilter) baseFilter).getFilter(), dfn, clazz, configurer);
            } catch (NoPossibleResultsException e) {
                return null;
            }
            if (innerFilter == null) {
                throw new NoPossibleResultsException();
            }
            return AttrFilter.Not(innerFilter);
        }
        if (baseFilter instanceof Filter.ContainsFilter) {
            return buildContainsFilter((Filter.ContainsFilter) baseFilter, dfn, clazz);
        }
        if (baseFilter instanceof Filter.NotContainsFilter) {
            // Converted to a ContainsFilter so the enum and collection handling of
            // buildContainsFilter applies. An impossible inner match becomes "no constraint" once
            // negated.
            try {
                return AttrFilter.Not(buildContainsFilter(toContainsFilter((Filter.NotContainsFilter) baseFilter), dfn, clazz));
            } catch (NoPossibleResultsException e) {
                return null;
            }
        }
        if (baseFilter instanceof Filter.StartsWithFilter) {
            return buildStartsWithFilter((Filter.StartsWithFilter) baseFilter, dfn);
        }
        if (baseFilter instanceof Filter.EndsWithFilter) {
            return buildEndsWithFilter((Filter.EndsWithFilter) baseFilter, dfn);
        }
        // Reached only after every instanceof test has failed, which is always the case for null.
        // A null filter therefore means no constraint.
        if (baseFilter == null) {
            return null;
        }
        throw new UnsupportedFilterException("common.filter.type.unsupported.error", new Object[]{baseFilter.getType()});
    }

    private AttrFilter buildEndsWithFilter(Filter.EndsWithFilter baseFilter, DALEntityDefinition dfn) {
        // The value is compared by its toString form with case ignored, and unlike equals it gets
        // no enum mapping.
        return AttrFilter.EndsWithIgnoreCase(CommonQueryUtils.getAttrDef(baseFilter.getName(), dfn), baseFilter.getValue().toString());
    }

    private AttrFilter buildStartsWithFilter(Filter.StartsWithFilter baseFilter, DALEntityDefinition dfn) {
        return AttrFilter.StartsWithIgnoreCase(CommonQueryUtils.getAttrDef(baseFilter.getName(), dfn), baseFilter.getValue().toString());
    }

    /**
     * The checks run in order: enum fields become an OR of equality checks, collection fields
     * accept a list or a single string, and any other field gets a plain case-insensitive
     * substring match. An IllegalArgumentException raised during these steps is reported as an
     * UnexpectedServerException naming the attribute.
     */
    private AttrFilter buildContainsFilter(Filter.ContainsFilter baseFilter, DALEntityDefinition dfn, Class<?> clazz) {
        try {
            Class<?> fieldType = getFieldType(clazz, baseFilter.getName());
            if (fieldType != null && fieldType.isEnum()) {
                return buildEnumContainsFilter(baseFilter, dfn, fieldType, clazz);
            }
            if (isCollection(clazz, baseFilter.getName())) {
                Object value = baseFilter.getValue();
                if (value instanceof List<?>) {
                    @SuppressWarnings("unchecked")
                    List<String> values = (List<String>) value;
                    return AttrFilter.ContainsIgnoreCase(CommonQueryUtils.getAttrDef(baseFilter.getName(), dfn), values);
                }
                if (value instanceof String) {
                    String stringValue = (String) value;
                    // A single string on a collection field matches when any element contains it.
                    return AttrFilter.anyElementContainsIgnoreCase(CommonQueryUtils.getAttrDef(baseFilter.getName(), dfn), stringValue);
                }
                // A collection field with a value that is neither a list nor a string is rejected
                // as a bad payload.
                throw new BadPayloadException("common.bad.payload.error", new Object[]{baseFilter.getName()});
            }

            // Enum fields have already returned above, so getEnumMapping gives back the value
            // unchanged here and its toString is what gets matched.
            return AttrFilter.ContainsIgnoreCase(CommonQueryUtils.getAttrDef(baseFilter.getName(), dfn), getEnumMapping(baseFilter, baseFilter.getValue(), clazz).toString());
        } catch (IllegalArgumentException e) {
            throw new UnexpectedServerException("common.attribute.definition.not.found.error", new Object[]{baseFilter.getName()});
        }
    }

    /**
     * For example, the search "act" against constants ACTIVE, INACTIVE and DELETED matches the
     * first two. That yields OR(field = mapped ACTIVE, field = mapped INACTIVE). Each matching
     * constant's toString is passed through getEnumMapping, so it reaches the DAL as the value
     * produced by getKey or valueOf.
     */
    private AttrFilter buildEnumContainsFilter(Filter.ContainsFilter baseFilter, DALEntityDefinition dfn, Class<?> enumClass, Class<?> rootClass) {
        List<AttrFilter> filters = new ArrayList<>();
        String searchVal = baseFilter.getValue().toString().toLowerCase();

        for (Object enumConstant : enumClass.getEnumConstants()) {
            if (enumConstant.toString().toLowerCase().contains(searchVal)) {
                Object mappedValue = getEnumMapping(baseFilter, enumConstant.toString(), rootClass);
                filters.add(AttrFilter.checkIsEquals(CommonQueryUtils.getAttrDef(baseFilter.getName(), dfn), mappedValue));
            }
        }

        // No constant matches the text, so the caller learns that the filter can never be true.
        if (filters.isEmpty()) {
            throw new NoPossibleResultsException();
        }

        return AttrFilter.Or(filters);
    }

    private AttrFilter buildEqualsFilter(Filter.SingleMemberValueFilters baseFilter, DALEntityDefinition dfn, Class<?> clazz) {
        // When the field is an enum, the REST value is turned into the matching constant before
        // comparison.
        return AttrFilter.checkIsEquals(CommonQueryUtils.getAttrDef(baseFilter.getName(), dfn),
                getEnumMapping(baseFilter, baseFilter.getValue(), clazz));
    }

    /**
     * Unconstrained (null) children are dropped. If every child is dropped, the AND itself is
     * unconstrained and returns null. An impossible child's exception is not caught, because an
     * AND with an impossible term is itself impossible.
     */
    private AttrFilter buildAndFilter(Filter.AndFilter andFilter, DALEntityDefinition dfn, Class<?> clazz, CustomFilterConfigurer configurer) {
        List<AttrFilter> transformedSubFilters = new ArrayList<>();
        for (Filter.BaseFilter subFilter : andFilter.getFilters()) {
            AttrFilter transformedSubFilter = createDalFilter(subFilter, dfn, clazz, configurer);
            if (transformedSubFilter == null) {
                continue;
            }
            transformedSubFilters.add(transformedSubFilter);
        }
        if (transformedSubFilters.isEmpty())
            return null;
        else
            return AttrFilter.And(transformedSubFilters);
    }

    /**
     * For example, children [impossible, A] give OR(A), and [A, null] gives null, since one
     * unconstrained branch lets every row through.
     */
    private AttrFilter buildOrFilter(Filter.OrFilter orFilter, DALEntityDefinition dfn, Class<?> clazz, CustomFilterConfigurer configurer) {
        List<AttrFilter> transformedSubFilters = new ArrayList<>();
        for (Filter.BaseFilter subFilter : orFilter.getFilters()) {
            try {
                AttrFilter transformedSubFilter = createDalFilter(subFilter, dfn, clazz, configurer);
                if (transformedSubFilter != null) {
                    transformedSubFilters.add(transformedSubFilter);
                } else {
                    return null;
                }
            } catch (NoPossibleResultsException e) {
                // it's ok, in this case, the subFilter is impossible to be true, just ignore it and go for other subfilter
            }
        }

        // Every child was impossible, or there were no children, so the OR can never be true.
        if (transformedSubFilters.isEmpty()) {
            throw new NoPossibleResultsException();
        } else {
            return AttrFilter.Or(transformedSubFilters);
        }
    }

    /**
     * Copies only the name and value into a new ContainsFilter.
     */
    private Filter.ContainsFilter toContainsFilter(Filter.NotContainsFilter notContainsFilter) {
        Filter.ContainsFilter containsFilter = new Filter.ContainsFilter();
        containsFilter.setName(notContainsFilter.getName());
        containsFilter.setValue(notContainsFilter.getValue());
        return containsFilter;
    }

    /**
     * Splits a contains filter with a list value into one contains filter per term, joined by AND.
     * For example, ["foo", " ", "bar"] becomes AND(contains "foo", contains "bar"), and ["foo"]
     * becomes a single contains. Filters of other types, non-list values, and lists with no
     * non-blank terms are returned unchanged. Each term is stored as a String, so on a collection
     * field it reaches the any-element-contains branch of buildContainsFilter.
     */
    public static Filter.BaseFilter toPartialMatchFilter(final Filter.FieldFilters filter) {
        if (!(filter instanceof Filter.ContainsFilter containsFilter)) {
            return filter;
        }

        if (!(containsFilter.getValue() instanceof List)) {
            return filter;
        }

        final List<Filter.BaseFilter> termFilters = new ArrayList<>();
        for (final Object term : (List<?>) containsFilter.getValue()) {
            if (term == null || term.toString().isBlank()) {
                continue;
            }

            final Filter.ContainsFilter termFilter = new Filter.ContainsFilter();
            termFilter.setName(containsFilter.getName());
            termFilter.setValue(term.toString());
            termFilters.add(termFilter);
        }

        if (termFilters.isEmpty()) {
            return filter;
        }
        if (termFilters.size() == 1) {
            return termFilters.get(0);
        }

        final Filter.AndFilter andFilter = new Filter.AndFilter();
        andFilter.setFilters(termFilters);
        return andFilter;
    }

    /**
     * Follows the dot path field by field, with findField also searching superclasses, and returns
     * the declared type of the last field. For example, "owner.status" returns the declared type
     * of status inside the type of owner. Returns null when any segment has no matching field or
     * the lookup throws.
     */
    private Class<?> getFieldType(Class<?> clazz, String name) {
        try {
            StringTokenizer tokenizer = new StringTokenizer(name, ".");
            while (tokenizer.hasMoreTokens()) {
                Field field = ReflectionUtils.findField(clazz, tokenizer.nextToken());
                if (field == null) {
                    return null;
                }
                clazz = field.getType();
            }
            return clazz;
        } catch (Exception e) {
            // might not exist. Its not a big deal
            return null;
        }
    }

    /**
     * Resolves every path segment except the last to its declared field type, then reports whether
     * the last field's declared type is a Collection.
     */
    private boolean isCollection(Class<?> clazz, String name) {
        StringTokenizer tokenizer = new StringTokenizer(name, ".");

        int tokensCount = tokenizer.countTokens();
        // The post-decrement test runs the loop count-1 times. With three tokens it consumes two,
        // leaving the last token for the check below.
        while (tokensCount-- > 1) {
            clazz = ReflectionUtils.findField(clazz, tokenizer.nextToken()).getType();
        }

        Field field = ReflectionUtils.findField(clazz, tokenizer.nextToken());
        return field != null && Collection.class.isAssignableFrom(field.getType());
    }

    /**
     * A value that is already an enum is returned as is. Otherwise, for an enum field, the value
     * is passed to the enum's static getKey(String) if declared, or to valueOf(String) if not. The
     * enum class is passed to invoke only as the receiver, which a static call ignores.
     */
    private Object getEnumMapping(Filter.SingleMemberValueFilters restFilter, Object restValue, Class<?> clazz) {
        if (restValue != null && restValue.getClass().isEnum()) {
            return restValue;
        }
        Object value = restValue;
        try {
            Class<?> fieldType = getFieldType(clazz, restFilter.getName());
            if (fieldType != null && fieldType.isEnum()) {
                Method method = ReflectionUtils.findMethod(fieldType, "getKey", String.class);
                if (method == null) {
                    method = ReflectionUtils.findMethod(fieldType, "valueOf", String.class);
                }

                value = method.invoke(fieldType, restValue);
            }

        } catch (IllegalAccessException | InvocationTargetException | IllegalArgumentException e) {
            LOG.trace(e);
        }
        return value;
    }

}
