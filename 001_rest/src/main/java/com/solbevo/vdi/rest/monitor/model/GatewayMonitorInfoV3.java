/*
 * Extends GatewayMonitorInfoV2 with three counters of unrecognized requests, split into PCoIP
 * Secure Gateway, tunnel and XML API requests. It inherits the timestamp and all of the base
 * gateway fields.
 */
package com.solbevo.vdi.rest.monitor.model;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Model representing Monitoring information related to Gateway registered in the environment.
 */

@Schema(description = "Monitoring information related to Gateways registered in the environment.")
public class GatewayMonitorInfoV3 extends GatewayMonitorInfoV2 {

   /**
    * Primitive ints, so each counter reads as 0 until set. Unlike the connection counts in the
    * base class, these carry no Min constraint, so nothing here rejects negative values.
    */
   @Schema(description = "Number of unrecognized PCoIP Secure Gateway requests.", example = "2")
   private int unrecognizedPcoipRequestsCount;

   @Schema(description = "Number of unrecognized Tunnel requests.", example = "5")
   private int unrecognizedTunnelRequestsCount;

   @Schema(description = "Number of unrecognized XML API requests.", example = "6")
   private int unrecognizedXMLApiRequestsCount;

   public int getUnrecognizedPcoipRequestsCount() {
      return unrecognizedPcoipRequestsCount;
   }

   public void setUnrecognizedPcoipRequestsCount(int unrecognizedPcoipRequestsCount) {
      this.unrecognizedPcoipRequestsCount = unrecognizedPcoipRequestsCount;
   }

   public int getUnrecognizedTunnelRequestsCount() {
      return unrecognizedTunnelRequestsCount;
   }

   public void setUnrecognizedTunnelRequestsCount(int unrecognizedTunnelRequestsCount) {
      this.unrecognizedTunnelRequestsCount = unrecognizedTunnelRequestsCount;
   }

   public int getUnrecognizedXMLApiRequestsCount() {
      return unrecognizedXMLApiRequestsCount;
   }

   public void setUnrecognizedXMLApiRequestsCount(int unrecognizedXMLApiRequestsCount) {
      this.unrecognizedXMLApiRequestsCount = unrecognizedXMLApiRequestsCount;
   }
}
