/*
 * Marker annotation with no attributes, restricted to methods and retained at runtime so
 * reflective checks can find it.
 */
package com.solbevo.vdi.rest.inventory.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface LocaliseBulkGlobalSessionActionResponseInfo {

}
