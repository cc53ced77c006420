/*
 * Stand-in for the host's binding runtime: the name a type, operation or version has on the wire.
 */
package com.vmware.vim.binding.vmodl;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface wsdlName {
   String value();
}
