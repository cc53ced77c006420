package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Repeats the parent's filter mask so this version keeps the same set of supported filter types.
 */
@FilterMask(filterMasks = { Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class, Filter.StartsWithFilter.class,
      Filter.ContainsFilter.class, Filter.EndsWithFilter.class })
@Schema(description = "Summary Information about Global Application Entitlement. <br>Supported Filters : 'And', 'Or', 'Equals', 'StartsWith', 'Contains' and 'EndsWith'."
      + "<br>See the field description to know the filter types it supports.")
public class GlobalApplicationEntitlementSummaryV4 extends GlobalApplicationEntitlementSummaryV3 {

   /**
    * Indicates whether the users can specify the machine for session launch.
    * If set to true, the application pools that are associated with this Global
    * Application Entitlement must also allow users to choose machines with
    * allow_users_to_choose_machines set to true.
    */
   @Filterable(filterTypes = Filter.EqualsFilter.class)
   @Schema(
         description = "Indicates whether the users can specify the machine for session launch. If set to true, the application pools that are"
               + " associated with this Global Application Entitlement must also allow users to choose machines with "
               + "allow_users_to_choose_machines set to true.\n"
               + "Supported Filters: 'Equals'.\n"
               + "This property can be used for sorting.",
         example = "false")
   @Sortable
   private boolean allowUsersToChooseMachines;

   /**
    * Indicates whether the users can specify the machine for session launch. If
    * set to true, the application pools that are associated with this Global
    * Application Entitlement must also allow users to choose machines with
    * allowUsersToChooseMachines set to true.
    *
    * @return boolean
    */
   public boolean isAllowUsersToChooseMachines() {
      // A primitive boolean, so it is false unless set. The pool-side rule in the description is
      // not checked by this model.
      return allowUsersToChooseMachines;
   }

   /**
    * Sets whether users can specify the machine for session launch. If set to
    * true, the application pools that are associated with this Global Application Entitlement
    * must also allow users to choose machines with allowUsersToChooseMachines set
    * to true.
    *
    * @param allowUsersToChooseMachines
    */
   public void setAllowUsersToChooseMachines(boolean allowUsersToChooseMachines) {
      // Stores the flag as given. Agreement with the associated application pools has to be
      // enforced by whatever builds or validates the entitlement.
      this.allowUsersToChooseMachines = allowUsersToChooseMachines;
   }

}
