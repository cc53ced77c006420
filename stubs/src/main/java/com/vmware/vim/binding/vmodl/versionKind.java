/*
 * Stand-in for the host's binding runtime: the kind of an API version (long-term support or not).
 */
package com.vmware.vim.binding.vmodl;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface versionKind {
   Value value();

   enum Value {
      LTS
   }
}
