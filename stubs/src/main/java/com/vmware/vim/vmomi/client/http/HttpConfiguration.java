/*
 * Stand-in for the host's binding runtime: the HTTP settings of a client (the stand-in client
 * uses the JDK's defaults, so it holds none).
 */
package com.vmware.vim.vmomi.client.http;

public class HttpConfiguration {
   public static final class Factory {
      private Factory() {
      }

      public static HttpConfiguration newInstance() {
         return new HttpConfiguration();
      }
   }
}
