// Stand-in for the host: the pod federation topology (pods, their endpoints, home sites), read from the global partition of the directory stand-in.
package com.solbevo.vdi.linkedmode.data;

import java.util.List;

public class Pod {
   private final String id;
   private final String friendlyName;
   private final List<PodEndpoint> endpoints;

   public Pod(String id, String friendlyName, List<PodEndpoint> endpoints) {
      this.id = id;
      this.friendlyName = friendlyName;
      this.endpoints = endpoints;
   }

   /** The pod's CN. */
   public String getId() {
      return id;
   }

   public String getFriendlyName() {
      return friendlyName;
   }

   public List<PodEndpoint> getEndpoints() {
      return endpoints;
   }
}
