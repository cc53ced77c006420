/*
 * Stand-in for the host's binding runtime: the wire name of an operation parameter or property.
 */
package com.vmware.vim.binding.vmodl;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface name {
   String value();
}
