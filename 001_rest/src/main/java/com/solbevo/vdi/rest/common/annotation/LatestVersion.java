/*
 * Marker annotation with no members, kept at runtime so reflection can detect it on methods and
 * types.
 */
package com.solbevo.vdi.rest.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.METHOD, ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface LatestVersion
{
}
