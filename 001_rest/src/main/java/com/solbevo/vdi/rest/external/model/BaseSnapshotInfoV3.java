/*
 * Extends BaseSnapshotInfoV2 with two more properties, carbonBlackScanPercentage and
 * carbonBlackReadyToClone, and keeps the inherited fields, accessors and filter mask unchanged.
 */
package com.solbevo.vdi.rest.external.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

@FilterMask(filterMasks = { Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class,
      Filter.BetweenFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class })
@Schema(description = "Information related to VM snapshot.")
public class BaseSnapshotInfoV3 extends BaseSnapshotInfoV2 {

   // Boxed Integer with no range check, so any value, including null, is stored as given. Only
   // Equals filtering is declared.
   @Filterable(filterTypes = { Filter.EqualsFilter .class})
   @Schema(description = "Contains information on Carbon Black scan percentage.\n",
           example = "100")
   private Integer carbonBlackScanPercentage;

   // Boxed Boolean, which gives three states: true, false, or null when the value was never set.
   @Filterable(filterTypes = { Filter.EqualsFilter .class})
   @Schema(description = "Contains information on Carbon Black is ready to clone status.\n",
           example = "false")
   private Boolean carbonBlackReadyToClone;

   public Integer getCarbonBlackScanPercentage() {
      return carbonBlackScanPercentage;
   }

   public void setCarbonBlackScanPercentage(Integer carbonBlackScanPercentage) {
      this.carbonBlackScanPercentage = carbonBlackScanPercentage;
   }

   public Boolean getCarbonBlackReadyToClone() {
      return carbonBlackReadyToClone;
   }

   public void setCarbonBlackReadyToClone(Boolean carbonBlackReadyToClone) {
      this.carbonBlackReadyToClone = carbonBlackReadyToClone;
   }
}
