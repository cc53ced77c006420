/*
 * Adds to ApplicationPoolInfoV4 a flag saying whether an application launch limit is enabled for
 * the pool, declared for Equals filtering and as a sort key.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

@FilterMask(filterMasks = { Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class,
      Filter.EndsWithFilter.class })
@Schema(description = "Information related to Application Pool.<br>List API returning this information can use search filter query to filter on specific"
      + " fields supported by filters.<br>Supported Filters: 'And', 'Or', 'Equals', 'StartsWith', 'Contains' and 'EndsWith'.<br>"
      + "See the field description to know the filter types it supports.")
public class ApplicationPoolInfoV5 extends ApplicationPoolInfoV4 {

   // Only the on/off switch lives in this class; no limit value is stored alongside it. As a
   // primitive boolean it reads false until set, so "never set" and "disabled" look the same.
   @Filterable(filterTypes = Filter.EqualsFilter.class)
   @Schema(description = "Indicates whether application launch limit is enabled for the application pool. "
         + "<br>Supported Filters: 'Equals'.\nThis property can be used for sorting.", example = "false")
   @Sortable
   private boolean appLaunchLimitEnabled;

   // Is-prefixed like isCloudBrokered, so under JavaBeans naming the property name matches the
   // field name appLaunchLimitEnabled.
   public boolean isAppLaunchLimitEnabled() {
      return appLaunchLimitEnabled;
   }

   public void setAppLaunchLimitEnabled(boolean appLaunchLimitEnabled) {
      this.appLaunchLimitEnabled = appLaunchLimitEnabled;
   }

}
