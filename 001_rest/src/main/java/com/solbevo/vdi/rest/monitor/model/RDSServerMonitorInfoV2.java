/*
 * Extends the RDS server monitor record with a list of applications missing on that server. It
 * keeps every base field, the same filter mask and the eagerly created details object, and adds
 * only this list with its accessors.
 */
package com.solbevo.vdi.rest.monitor.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@FilterMask(filterMasks = { Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class,
      Filter.NotEqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class,
      Filter.EndsWithFilter.class })
@Schema(description = "RDS Server Monitor Information."
      + "<br>List API returning this summary information can use filter query to filter "
      + "on specific fields supported by filters."
      + "<br>Supported Filters : 'And', 'Or', 'Equals', 'NotEquals', 'StartsWith', 'Contains', 'EndsWith'."
      + "<br>See the field description to know the filter types it supports.")
public class RDSServerMonitorInfoV2 extends RDSServerMonitorInfo {

   // Stays null until set, not an empty list, so readers must check for null.
   @Schema(description = "Information for those application which are missing on associated rds server")
   private List<FarmHealthMissingApplicationInfo> missingApplicationInfos;

   public RDSServerMonitorInfoV2() {
   }

   public List<FarmHealthMissingApplicationInfo> getMissingApplicationInfos() {
      return missingApplicationInfos;
   }

   // Stores the caller's list reference without copying, so later changes to that list show
   // through this object.
   public void setMissingApplicationInfos(List<FarmHealthMissingApplicationInfo> missingApplicationInfos) {
      this.missingApplicationInfos = missingApplicationInfos;
   }
}
