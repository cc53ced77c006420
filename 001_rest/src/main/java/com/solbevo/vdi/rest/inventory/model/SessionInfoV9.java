/*
 * Extends the session model with the application pool IDs used in the session and with the names
 * of the desktop pool and farm it is brokered through. The two names can be filtered by Equals and
 * sorted on, while the ID list carries no such mark. The type-level filter list matches the one on
 * the V8 parent, and each field has a plain getter and setter.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@FilterMask(filterMasks = { Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class, Filter.NotEqualsFilter.class, Filter.ContainsFilter.class, Filter.StartsWithFilter.class, Filter.BetweenFilter.class })
@Schema(description = "Information related to Session. <br>Supported Filters : 'And', 'Or', 'Equals', 'NotEquals' and 'Contains'.<br>See the field description to know the filter types it supports.")
public class SessionInfoV9 extends SessionInfoV8 {

   // Has no Filterable or Sortable annotation, so it is returned with the session but is not
   // listed as a filter or sort key.
   @Schema(description = "Ids of the application pools of the applications launched in the session.")
   private List<String> applicationPoolIds;

   // Equals is the only filter kind listed here, so a partial name cannot be matched through this
   // field's annotation.
   @Filterable(filterTypes = { Filter.EqualsFilter.class })
   @Sortable
   @Schema(description = "Display name of the desktop pool the session is brokered through.\nSupported Filters : Equals\nThis property can be used for sorting.")
   private String desktopPoolName;

   // Same rules as desktopPoolName: an Equals-only filter and usable for sorting.
   @Filterable(filterTypes = { Filter.EqualsFilter.class })
   @Sortable
   @Schema(description = "Name of the farm the session is brokered through.\nSupported Filters : Equals\nThis property can be used for sorting.")
   private String farmName;

   public List<String> getApplicationPoolIds() {
      return applicationPoolIds;
   }

   // Stores the caller's list reference as given, so later changes the caller makes to that list
   // show through this object.
   public void setApplicationPoolIds(List<String> applicationPoolIds) {
      this.applicationPoolIds = applicationPoolIds;
   }

   public String getDesktopPoolName() {
      return desktopPoolName;
   }

   public void setDesktopPoolName(String desktopPoolName) {
      this.desktopPoolName = desktopPoolName;
   }

   public String getFarmName() {
      return farmName;
   }

   public void setFarmName(String farmName) {
      this.farmName = farmName;
   }
}
