/*
 * Plain data holder for one pod endpoint. Unlike the federation list models, it has no filter or
 * sort annotations.
 */
package com.solbevo.vdi.rest.federation.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information related to pod endpoint.")
public class PodEndpointInfo {
   
   @Schema(description = "Unique ID representing this pod endpoint.", example = "48dreb70-97g6-405e-abb5-497136g2ee35")
   private String id;
   
   @Schema(description = "Name of the pod endpoint.", example = "Horizon Connection Server")
   private String name;

   /**
    * This single string holds scheme, host and port together, and nothing here parses or checks
    * it.
    */
   @Schema(description = "The URL for the pod endpoint. This address and port is used for inter-pod communication.", example = "https://horizon-CS.xyz.local:8472")
   private String serverAddress;

   /**
    * This is a primitive boolean, so an endpoint built without calling setEnabled reads as
    * disabled.
    */
   @Schema(description = "Indicates whether an endpoint is enabled. A disabled endpoint is excluded from participating in inter-pod communication.", example = "true")
   private boolean enabled;

   public String getId() {
      return id;
   }

   public void setId(String id) {
      this.id = id;
   }

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public String getServerAddress() {
      return serverAddress;
   }

   public void setServerAddress(String serverAddress) {
      this.serverAddress = serverAddress;
   }

   public boolean isEnabled() {
      return enabled;
   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }
}
