/*
 * Member-less marker annotation for methods, retained at runtime so its presence can be checked
 * through reflection.
 */
package com.solbevo.vdi.rest.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface LocaliseBulkItemResponseInfo
{

}
