package com.solbevo.vdi.rest.common.annotation;

import com.solbevo.vdi.rest.common.model.Filter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Semantic sugar for declaring filterable objects.
 * Any objects annotated with FilterMask will be filterable based on the declared masks.
 *
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface FilterMask {

    /**
     * Declare a filter mask (similar AUTHORIZATION)
     * Declared fields from a class will be filterable based on the mask
     * Null value array will make all member variable as mask not filterable.
     */
    Class<? extends Filter.BaseFilter>[] filterMasks() default {Filter.AndFilter.class, Filter.OrFilter.class, Filter.NotFilter.class,
            Filter.BetweenFilter.class, Filter.ContainsFilter.class, Filter.NotContainsFilter.class, Filter.EqualsFilter.class,
            Filter.NotEqualsFilter.class, Filter.StartsWithFilter.class, Filter.EndsWithFilter.class};
}
