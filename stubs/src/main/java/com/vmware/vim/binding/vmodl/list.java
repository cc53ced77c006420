/*
 * Stand-in for the host's binding runtime: marks a property or parameter that holds a list.
 */
package com.vmware.vim.binding.vmodl;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface list {
}
