/*
 * Marker annotation without members, for methods only, retained at runtime so code can test for it
 * reflectively.
 */
package com.solbevo.vdi.rest.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface LocaliseLcmPreCheckResponseInfo
{

}
