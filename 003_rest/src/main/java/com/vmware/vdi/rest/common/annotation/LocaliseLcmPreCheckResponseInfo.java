/*
 * Marks a method, kept at runtime so the advice pointcut can see it, whose returned pre-check
 * results get localised.
 */
package com.vmware.vdi.rest.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface LocaliseLcmPreCheckResponseInfo {

}
