package com.solbevo.vdi.rest.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Retained at runtime so the mapping can be read reflectively from enum types or their constants;
 * an empty value means no conversion string is given.
 */
@Target({ElementType.TYPE, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiEnum
{
    // this is used to provide the conversion string for input/output fields
    public String value() default "";
}
