/*
 * Stand-in for the host's binding runtime: the dotted API name of a managed type.
 */
package com.vmware.vim.binding.vmodl;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface fullyQualifiedVmodlName {
   String value();
}
