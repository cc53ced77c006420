/*
 * Stand-in for the host's binding runtime: the service and namespace an API version belongs to.
 */
package com.vmware.vim.binding.vmodl;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface service {
   String name();

   String namespace();
}
