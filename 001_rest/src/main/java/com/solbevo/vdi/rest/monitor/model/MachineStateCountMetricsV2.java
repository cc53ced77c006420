/*
 * Extends the machine state counters with a third StateCountMetrics group,
 * capacityProviderVmCounts, and inherits the two existing groups and their accessors unchanged.
 */
package com.solbevo.vdi.rest.monitor.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Counters for various Machine States")
public class MachineStateCountMetricsV2 extends MachineStateCountMetrics {
   /**
    * Null until set, like the inherited groups.
    */
   @Schema(description = "Machine state counts for Capacity Provider managed vms")
   private StateCountMetrics capacityProviderVmCounts;

   public StateCountMetrics getCapacityProviderVmCounts() {
      return capacityProviderVmCounts;
   }

   public void setCapacityProviderVmCounts(StateCountMetrics capacityProviderVmCounts) {
      this.capacityProviderVmCounts = capacityProviderVmCounts;
   }


}
