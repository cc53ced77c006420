/*
 * Marks a field, readable by reflection at runtime, with a list of Filter.FieldFilters subclasses,
 * empty by default, and a nestedFiltering flag defaulting to false.
 */
package com.solbevo.vdi.rest.common.annotation;

import com.solbevo.vdi.rest.common.model.Filter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Filterable
{
    public Class<? extends Filter.FieldFilters>[] filterTypes() default {};
    public boolean nestedFiltering() default false;
}
