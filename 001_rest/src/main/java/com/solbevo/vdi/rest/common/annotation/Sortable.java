/*
 * Runtime field annotation carrying two flags, isNestedClass and isVersionSortRequired, both false
 * unless set where the annotation is applied.
 */
package com.solbevo.vdi.rest.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Sortable
{

    public boolean isNestedClass() default false;
    
    public boolean isVersionSortRequired() default false;
}
