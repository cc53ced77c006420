/*
 * Groups machine state counts for the monitoring REST model into two StateCountMetrics sets,
 * virtualCenterVmCounts and unManagedMachineCounts, which are set and read independently.
 */
package com.solbevo.vdi.rest.monitor.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Counters for various Machine States")
public class MachineStateCountMetrics {

   /**
    * Neither group has a default, so each stays null until its setter is called. The setters keep
    * the passed reference rather than a copy.
    */
   @Schema(description = "Machine state counts for vcenter managed vms")
   private StateCountMetrics virtualCenterVmCounts;

   @Schema(description = "Machine state counts for unmanaged vms.")
   private StateCountMetrics unManagedMachineCounts;


   public StateCountMetrics getVirtualCenterVmCounts() {
      return virtualCenterVmCounts;
   }

   public void setVirtualCenterVmCounts(StateCountMetrics virtualCenterVmCounts) {
      this.virtualCenterVmCounts = virtualCenterVmCounts;
   }

   public StateCountMetrics getUnManagedMachineCounts() {
      return unManagedMachineCounts;
   }

   public void setUnManagedMachineCounts(StateCountMetrics unManagedMachineCounts) {
      this.unManagedMachineCounts = unManagedMachineCounts;
   }


}
