/*
 * Scope and resource-type enums for URL redirection, each with a lenient string lookup that falls
 * back to a default.
 */
package com.vmware.vdi.rest.config.model;

import com.vmware.vdi.rest.common.annotation.ApiEnum;

import java.util.Arrays;

public interface URLRedirectionEnums {


   public static enum URLRedirectionScope {

      @ApiEnum("URL Redirection Scope is Local")
      LOCAL,
      @ApiEnum("URL Redirection Scope is Global")
      GLOBAL;

      /**
       * Compares the input against each constant's name, ignoring case, so "global" gives GLOBAL.
       * Null or any unmatched text, such as "remote", gives LOCAL.
       */
      public static URLRedirectionScope getValueOf(String value) {
         return Arrays.stream(values()).filter(
               status -> status.toString().equalsIgnoreCase(value)).findFirst().orElse(LOCAL);
      }
   }


   public static enum URLRedirectionSchemeType {

      @ApiEnum("URL Redirection Scheme type is Application")
      APPLICATION,
      @ApiEnum("URL Redirection Scheme type is Desktop")
      DESKTOP;

      /**
       * Same lookup but defaulting to DESKTOP, so "application" gives APPLICATION and "pool" gives
       * DESKTOP.
       */
      public static URLRedirectionSchemeType getValueOf(String value) {
         return Arrays.stream(values()).filter(
               status -> status.toString().equalsIgnoreCase(value)).findFirst().orElse(DESKTOP);
      }
   }

}
