/*
 * Turns a REST filter tree into a DAL AttrFilter by dispatching on each node's runtime type and
 * recursing into And, Or and Not children. The clazz argument is the REST model class; reflection
 * over it detects collection-typed fields and converts values for enum-typed fields. An optional
 * CustomFilterConfigurer rewrites FieldFilters nodes before they are translated. A null result
 * means "no constraint", while NoPossibleResultsException marks a branch that can match nothing.
 */
package com.vmware.vdi.rest.common.helper;

import com.vmware.vdi.dal.AttrFilter;
import com.vmware.vdi.dal.DALEntityDefinition;
import com.vmware.vdi.logger.Logger;
import com.vmware.vdi.rest.common.exception.BadPayloadException;
import com.vmware.vdi.rest.common.exception.NoPossibleResultsException;
import com.vmware.vdi.rest.common.exception.UnexpectedServerException;
import com.vmware.vdi.rest.common.exception.UnsupportedFilterException;
import com.vmware.vdi.rest.common.model.Filter;
import com.vmware.vdi.rest.common.utils.CommonQueryUtils;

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

	public AttrFilter createDalFilter(final Filter.BaseFilter baseFilter, final DALEntityDefinition dfn, final Class<?> clazz) {
		return createDalFilter(baseFilter, dfn, clazz, null);
	}

	public AttrFilter createDalFilter(Filter.BaseFilter baseFilter, final DALEntityDefinition dfn, final Class<?> clazz, final CustomFilterConfigurer configurer) {
		// The configurer is passed down on each recursive call, so it applies to FieldFilters
		// nodes at every depth, not just the root.
		if ((configurer != null) && (baseFilter instanceof Filter.FieldFilters)) {
			baseFilter = configurer.configure((Filter.FieldFilters) baseFilter);
		}
		if (baseFilter instanceof Filter.AndFilter) {
			return buildAndFilter((Filter.AndFilter) baseFilter, dfn, clazz, configurer);
		}
		if (baseFilter instanceof Filter.OrFilter) {
			return buildOrFilter((Filter.OrFilter) baseFilter, dfn, clazz, configurer);
		}
		if (baseFilter instanceof Filter.EqualsFilter) {
			return buildEqualsFilter((Filter.EqualsFilter) baseFilter, dfn, clazz);
		}
		if (baseFilter instanceof Filter.NotEqualsFilter) {
			// The not-equals node goes through the same equals builder, including enum mapping,
			// and is then negated.
			return AttrFilter.Not(buildEqualsFilter((Filter.NotEqualsFilter) baseFilter, dfn, clazz));
		}
		if (baseFilter instanceof Filter.NotFilter) {
			return AttrFilter.Not(createDalFilter(((Filter.NotFilter) baseFilter).getFilter(), dfn, clazz, configurer));
		}
		if (baseFilter instanceof Filter.ContainsFilter) {
			return buildContainsFilter((Filter.ContainsFilter) baseFilter, dfn, clazz);
		}
		if (baseFilter instanceof Filter.StartsWithFilter) {
			return buildStartsWithFilter((Filter.StartsWithFilter) baseFilter, dfn);
		}
		if (baseFilter instanceof Filter.EndsWithFilter) {
			return buildEndsWithFilter((Filter.EndsWithFilter) baseFilter, dfn);
		}
		// The instanceof checks are all false for null, so a null filter falls through to here and
		// means no constraint.
		if (baseFilter == null) {
			return null;
		}
		// Any node type not handled above is rejected, with its type passed for the error message.
		throw new UnsupportedFilterException("common.filter.type.unsupported.error", new Object[] { baseFilter.getType() });
	}

	private AttrFilter buildEndsWithFilter(final Filter.EndsWithFilter baseFilter, final DALEntityDefinition dfn) {
		return AttrFilter.EndsWith(CommonQueryUtils.getAttrDef(baseFilter.getName(), dfn), baseFilter.getValue().toString());
	}

	private AttrFilter buildStartsWithFilter(final Filter.StartsWithFilter baseFilter, final DALEntityDefinition dfn) {
		return AttrFilter.StartsWith(CommonQueryUtils.getAttrDef(baseFilter.getName(), dfn), baseFilter.getValue().toString());
	}

	private AttrFilter buildContainsFilter(final Filter.ContainsFilter baseFilter, final DALEntityDefinition dfn, final Class<?> clazz) {
		try {
			// When the named field is a collection, the value must be a list, and a Contains on
			// the list is built; any other value is a bad payload.
			if (isCollection(clazz, baseFilter.getName())) {
				// collection fields require a list value
				final Object value = baseFilter.getValue();
				if (value instanceof List) {
					final List<?> values = (List<?>) value;
					return AttrFilter.Contains(dfn.getAttrDefnOrThrow(baseFilter.getName()), values);
				}
				throw new BadPayloadException("common.bad.payload.error", new Object[] { baseFilter.getName() });
			}
			return AttrFilter.Contains(dfn.getAttrDefnOrThrow(baseFilter.getName()), baseFilter.getValue().toString());
		} catch (final IllegalArgumentException e) {
			throw new UnexpectedServerException("common.attribute.definition.not.found.error", new Object[] { baseFilter.getName() });
		}
	}

	private boolean isCollection(final Class<?> clazz, final String name) {
		// Only a top-level field name is looked up here, without walking dotted paths the way
		// getEnumMapping does.
		final Field field = ReflectionUtils.findField(clazz, name);
		return (field != null) && Collection.class.isAssignableFrom(field.getType());
	}

	private AttrFilter buildEqualsFilter(final Filter.SingleMemberValueFilters baseFilter, final DALEntityDefinition dfn, final Class<?> clazz) {
		// The value is passed through getEnumMapping so string input is compared as the field's
		// enum type.
		return AttrFilter.Equals(CommonQueryUtils.getAttrDef(baseFilter.getName(), dfn), getEnumMapping(baseFilter, baseFilter.getValue(), clazz));
	}

	private AttrFilter buildAndFilter(final Filter.AndFilter andFilter, final DALEntityDefinition dfn, final Class<?> clazz, final CustomFilterConfigurer configurer) {
		List<AttrFilter> transformedSubFilters = new ArrayList<>();
		for (final Filter.BaseFilter subFilter : andFilter.getFilters()) {
			final AttrFilter transformedSubFilter = createDalFilter(subFilter, dfn, clazz, configurer);
			// Unconstrained children are dropped. Example: And[null, Equals a] becomes And[a], and
			// And[null] returns null. NoPossibleResultsException from a child is not caught, so it
			// propagates from the whole And.
			if (transformedSubFilter == null) {
				continue;
			}
			transformedSubFilters.add(transformedSubFilter);
		}
		if (transformedSubFilters.isEmpty()) {
			return null;
		}
		return AttrFilter.And(transformedSubFilters);
	}

	private AttrFilter buildOrFilter(final Filter.OrFilter orFilter, final DALEntityDefinition dfn, final Class<?> clazz, final CustomFilterConfigurer configurer) {
		List<AttrFilter> transformedSubFilters = new ArrayList<>();
		for (final Filter.BaseFilter subFilter : orFilter.getFilters()) {
			try {
				final AttrFilter transformedSubFilter = createDalFilter(subFilter, dfn, clazz, configurer);
				// One unconstrained branch makes the whole Or unconstrained. Example: Or[Equals a,
				// null] returns null.
				if (transformedSubFilter == null) {
					return null;
				}
				transformedSubFilters.add(transformedSubFilter);
			} catch (final NoPossibleResultsException e) {
				continue;
			}
		}
		if (transformedSubFilters.isEmpty()) {
			// Reached when every branch was impossible, or when the Or had no sub-filters at all.
			throw new NoPossibleResultsException();
		}
		return AttrFilter.Or(transformedSubFilters);
	}

	private Object getEnumMapping(final Filter.SingleMemberValueFilters restFilter, final Object restValue, Class<?> clazz) {
		// A value that is already an enum constant needs no conversion.
		if ((restValue != null) && restValue.getClass().isEnum()) {
			return restValue;
		}
		Object value = restValue;
		try {
			final StringTokenizer tokenizer = new StringTokenizer(restFilter.getName(), ".");
			// Example: the name "a.b.c" has 3 tokens, so the loop runs twice, moving to the
			// declared types of fields a and b, and c is then looked up on b's type.
			// getDeclaredField here does not search superclasses.
			int tokensCount = tokenizer.countTokens();
			// walk nested field types for dotted names
			while (tokensCount-- > 1) {
				clazz = clazz.getDeclaredField(tokenizer.nextToken()).getType();
			}

			final Field field = ReflectionUtils.findField(clazz, tokenizer.nextToken());

			if ((field != null) && field.getType().isEnum()) {
				// A static getKey(String) on the enum is preferred, and valueOf(String) is used
				// only when getKey is absent.
				Method method = ReflectionUtils.findMethod(field.getType(), "getKey", String.class);
				if (method == null) {
					method = ReflectionUtils.findMethod(field.getType(), "valueOf", String.class);
				}
				value = method.invoke(field.getType(), restValue);
			}

		} catch (IllegalAccessException | InvocationTargetException | NoSuchFieldException e) {
			// Reflection failures, including an unknown enum constant whose exception invoke
			// wraps, are logged at trace, and the raw value is returned unchanged.
			LOG.trace(e);
		}
		return value;
	}

}
