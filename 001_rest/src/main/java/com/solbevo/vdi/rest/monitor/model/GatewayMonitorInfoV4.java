/*
 * Extends GatewayMonitorInfoV3 with a counter of unrecognized BLAST requests, alongside the PCoIP,
 * tunnel and XML API counters it inherits.
 */
package com.solbevo.vdi.rest.monitor.model;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Model representing Monitoring information related to Gateway registered in the environment.
 */

@Schema(description = "Monitoring information related to Gateways registered in the environment.")
public class GatewayMonitorInfoV4 extends GatewayMonitorInfoV3 {

   /**
    * Primitive int, so it reads as 0 until set, and it has no Min constraint.
    */
   @Schema(description = "Number of unrecognized blast requests.", example = "5")
   private int unrecognizedBlastRequestsCount;

   public int getUnrecognizedBlastRequestsCount() {
      return unrecognizedBlastRequestsCount;
   }

   public void setUnrecognizedBlastRequestsCount(int unrecognizedBlastRequestsCount) {
      this.unrecognizedBlastRequestsCount = unrecognizedBlastRequestsCount;
   }
}
