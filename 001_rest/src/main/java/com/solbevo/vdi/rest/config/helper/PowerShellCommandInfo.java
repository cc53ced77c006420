package com.solbevo.vdi.rest.config.helper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Describes a PowerShell command used in the app, including its name, parameters, and collection type.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface PowerShellCommandInfo {
   /**
    * Key under which the command is looked up.
    */
   String name();

   /**
    * Names of the values substituted for %s placeholders, in order.
    */
   String[] params() default {};

   PSCollectionType collection() default PSCollectionType.NONE;
}
