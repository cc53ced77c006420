/*
 * Stand-in for the host's binding runtime: the faults an operation may throw.
 */
package com.vmware.vim.binding.vmodl;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface faults {
   String[] value() default {};
}
