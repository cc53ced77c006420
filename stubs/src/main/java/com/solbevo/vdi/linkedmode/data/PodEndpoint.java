// Stand-in for the host: the pod federation topology (pods, their endpoints, home sites), read from the global partition of the directory stand-in.
package com.solbevo.vdi.linkedmode.data;

public class PodEndpoint {
   private final String cn;
   private final String url;

   public PodEndpoint(String cn, String url) {
      this.cn = cn;
      this.url = url;
   }

   /** The endpoint's id in the health trackers: its server's name. */
   public String getId() {
      return cn;
   }

   public String getCn() {
      return cn;
   }

   public String getUrl() {
      return url;
   }
}
