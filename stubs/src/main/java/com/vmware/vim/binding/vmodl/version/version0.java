/*
 * Stand-in for the host's binding runtime: the base API version marker that every API builds on.
 */
package com.vmware.vim.binding.vmodl.version;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface version0 {
}
