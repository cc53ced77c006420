/*
 * Stand-in for the host's binding runtime: marks a property or parameter that may be left unset.
 */
package com.vmware.vim.binding.vmodl;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface optional {
}
