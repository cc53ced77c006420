/*
 * Stand-in for the host's binding runtime: the privilege an operation or property needs.
 */
package com.vmware.vim.binding.vmodl;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface privilege {
   String value();
}
