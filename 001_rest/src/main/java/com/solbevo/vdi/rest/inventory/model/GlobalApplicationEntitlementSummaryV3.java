package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Each version subclass repeats the same filter mask. The annotation is read per class, so
 * removing it here could drop the And, Or and string filters for V3 responses even though V2
 * declares them.
 */
@FilterMask(filterMasks = { Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class, Filter.StartsWithFilter.class,
      Filter.ContainsFilter.class, Filter.EndsWithFilter.class })
@Schema(description = "Summary Information about Global Application Entitlement. <br>Supported Filters : 'And', 'Or', 'Equals', 'StartsWith', 'Contains' and 'EndsWith'."
      + "<br>See the field description to know the filter types it supports.")
public class GlobalApplicationEntitlementSummaryV3 extends GlobalApplicationEntitlementSummaryV2 {
   /**
    * Session distribution policy to be used for this global application
    * entitlement.
    */
   @Filterable(filterTypes = Filter.EqualsFilter.class)
   @Schema(description = "Session distribution policy to be used for this global application entitlement. \nSupported Filters: 'Equals'."
         + "\nThis property can be used for sorting.", example = "NONE")
   @Sortable
   private GlobalEntitlementEnums.GlobalSessionDistributionPolicy sessionDistributionPolicy;

   /**
    * Indicates whether application launch limit is enabled for the global
    * application entitlement.
    */
   @Filterable(filterTypes = Filter.EqualsFilter.class)
   @Schema(description = "Indicates whether application launch limit is enabled for the global application entitlement. Default value is false.<br>", example = "false")
   @Sortable
   private boolean appLaunchLimitEnabled;

   /**
    * Gets session distribution policy used for this global application
    * entitlement.
    *
    * @return GlobalSessionDistributionPolicy
    */
   public GlobalEntitlementEnums.GlobalSessionDistributionPolicy getSessionDistributionPolicy() {
      // May be null, since nothing in this class sets a default policy.
      return sessionDistributionPolicy;
   }

   /**
    * Sets session distribution policy used for this global application
    * entitlement.
    *
    * @param sessionDistributionPolicy
    */
   public void setSessionDistributionPolicy(GlobalEntitlementEnums.GlobalSessionDistributionPolicy sessionDistributionPolicy) {
      // Accepts null. This summary is a response model and does no validation on the value.
      this.sessionDistributionPolicy = sessionDistributionPolicy;
   }

   /**
    * Indicates whether application launch limit is enabled for the global
    * application entitlement. <br>
    *
    * @return boolean
    */
   public boolean isAppLaunchLimitEnabled() {
      // Reads false when unset, because the field is a primitive boolean. The false default in the
      // schema matches this.
      return appLaunchLimitEnabled;
   }

   /**
    * Sets whether application launch limit is enabled for the global application
    * entitlement. <br>
    *
    * @param appLaunchLimitEnabled boolean
    */
   public void setAppLaunchLimitEnabled(boolean appLaunchLimitEnabled) {
      // Stored as a primitive, so a caller cannot express "unknown" here.
      this.appLaunchLimitEnabled = appLaunchLimitEnabled;
   }

}
