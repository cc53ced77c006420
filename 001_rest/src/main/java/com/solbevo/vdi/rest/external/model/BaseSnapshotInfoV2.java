/*
 * Adds CPU topology to the snapshot bean through numCPUs and numCoresPerSocket. It inherits every
 * property, accessor and annotation of BaseSnapshotInfo and repeats its class-level filter mask.
 */
package com.solbevo.vdi.rest.external.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

@FilterMask(filterMasks = { Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class,
      Filter.BetweenFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class })
@Schema(description = "Information related to VM snapshot.")
public class BaseSnapshotInfoV2 extends BaseSnapshotInfo {

   // Boxed Integer, null until set. Both added fields accept only the Equals filter, and nothing
   // here checks that the CPU count agrees with the cores per socket.
   @Filterable(filterTypes = { Filter.EqualsFilter .class})
   @Schema(description = "Number of CPUs present on the VM snapshot.\nSupported Filters : 'Equals'.",
         example = "4")
   private Integer numCPUs;

   @Filterable(filterTypes = { Filter.EqualsFilter .class})
   @Schema(description = "Number of cores per socket present on the VM snapshot.\nSupported Filters : 'Equals'.",
         example = "2")
   private Integer numCoresPerSocket;

   public Integer getNumCPUs() {
      return numCPUs;
   }

   public void setNumCPUs(Integer numCPUs) {
      this.numCPUs = numCPUs;
   }

   public Integer getNumCoresPerSocket() {
      return numCoresPerSocket;
   }

   public void setNumCoresPerSocket(Integer numCoresPerSocket) {
      this.numCoresPerSocket = numCoresPerSocket;
   }
}
