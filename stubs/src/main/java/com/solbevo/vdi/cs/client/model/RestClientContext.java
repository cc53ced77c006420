// Stand-in for the host's client of another pod's connection server: where to call it.
package com.solbevo.vdi.cs.client.model;

public class RestClientContext {
   private final String podUrl;

   public RestClientContext(String podUrl) {
      this.podUrl = podUrl;
   }

   public String getPodUrl() { return podUrl; }
}
