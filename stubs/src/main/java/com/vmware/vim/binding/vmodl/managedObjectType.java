/*
 * Stand-in for the host's binding runtime: the managed-object type a property refers to.
 */
package com.vmware.vim.binding.vmodl;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface managedObjectType {
   String value();
}
