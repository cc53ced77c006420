/*
 * Stand-in for the host's binding runtime: the API versions a version can talk to.
 */
package com.vmware.vim.binding.vmodl;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface compatible {
   Class<?>[] value() default {};
}
