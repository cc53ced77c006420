/*
 * Extends the base network interface card model with one field, networkType, which tells whether
 * the card is attached to a standard network, an opaque network or a distributed port group.
 */
package com.solbevo.vdi.rest.external.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information related to network interface card.")
public class NetworkInterfaceCardInfoV2 extends NetworkInterfaceCardInfo {

   
   @Schema(description = "Type of network interface card.", example = "OPAQUE_NETWORK")
   private NetworkLabelEnums.NetworkType networkType;

   public NetworkLabelEnums.NetworkType getNetworkType() {
      return networkType;
   }

   public void setNetworkType(NetworkLabelEnums.NetworkType networkType) {
      this.networkType = networkType;
   }


}
