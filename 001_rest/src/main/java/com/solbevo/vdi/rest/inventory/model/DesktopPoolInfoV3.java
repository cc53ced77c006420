/*
 * Adds two properties to the desktop pool model inherited from DesktopPoolInfoV2: a global desktop
 * entitlement id and a flag for showing the machine alias. Each is a private field that only its
 * own getter and setter read and write, with no checks on the value. The class-level FilterMask
 * lists the six filter types a list query may combine, and the annotations on each field narrow
 * what that field allows.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

@FilterMask(filterMasks = { Filter.AndFilter.class,
      Filter.OrFilter.class,
      Filter.EqualsFilter.class,
      Filter.StartsWithFilter.class,
      Filter.ContainsFilter.class,
      Filter.EndsWithFilter.class })
@Schema(description = "Information related to Desktop Pool.<br>List API returning " +
      "this information can use search filter query to filter on specific fields " +
      "supported by filters.<br>" +
      "Supported Filters: 'And', 'Or', 'Equals', 'StartsWith', 'Contains' and 'EndsWith'.<br>" +
      "See the field description to know the filter types it supports.")
public class DesktopPoolInfoV3 extends DesktopPoolInfoV2 {

   /**
    * @return the globalDesktopEntitlementId
    */
   public String getGlobalDesktopEntitlementId() {
      return globalDesktopEntitlementId;
   }

   /**
    * @param globalDesktopEntitlementId
    *           the globalDesktopEntitlementId to set
    */
   public void setGlobalDesktopEntitlementId(final String globalDesktopEntitlementId) {
      this.globalDesktopEntitlementId = globalDesktopEntitlementId;
   }

   // Stays null until set. Its Filterable annotation names only EqualsFilter, which matches the
   // single 'Equals' filter in its schema text.
   @Filterable(filterTypes = Filter.EqualsFilter.class)
   @Schema(description = "Global desktop entitlement for this desktop "
         + "pool. Caller should have permission to FEDERATED_LDAP_VIEW privilege for this field "
         + "to be populated or to use in filter.<br>" + "Supported Filters: 'Equals'.", example = "855ea6c5-720a-41e1-96f4-958c90e6e424")
   private String globalDesktopEntitlementId;

   /**
    * @return the displayMachineAlias
    */
   public boolean isDisplayMachineAlias() {
      return displayMachineAlias;
   }

   /**
    * @param displayMachineAlias
    *           the displayMachineAlias to set
    */
   public void setDisplayMachineAlias(final boolean displayMachineAlias) {
      this.displayMachineAlias = displayMachineAlias;
   }

   // A primitive, so it reads false until set and is never null. It carries Sortable but no
   // Filterable annotation, so only sorting is declared for it.
   @Sortable
   @Schema(description = "Decides the visibility of the machine alias to the user.\nThis property can be used for sorting.", example = "true")
   private boolean displayMachineAlias;
}
