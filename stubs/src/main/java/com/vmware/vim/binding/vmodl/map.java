/*
 * Stand-in for the host's binding runtime: marks an operation whose values are key/value entries.
 */
package com.vmware.vim.binding.vmodl;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface map {
}
