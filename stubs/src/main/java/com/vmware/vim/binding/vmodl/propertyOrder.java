/*
 * Stand-in for the host's binding runtime: the order of a data type's properties.
 */
package com.vmware.vim.binding.vmodl;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface propertyOrder {
   String[] value() default {};
}
