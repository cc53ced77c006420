/*
 * Stand-in for the host's binding runtime: the API version that introduced an element.
 */
package com.vmware.vim.binding.vmodl;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface versionClass {
   Class<?> value();
}
