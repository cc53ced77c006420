/*
 * Extends the V5 application pool info model with farm name, desktop pool name, status and a
 * machine-choice flag, each with a getter and setter that read or write only its own field. The
 * class-level filter mask lists the six filter kinds a list query may use, and each field's
 * Filterable annotation names the subset valid for that field. And and Or appear only in the
 * class-level list, never on a field. The Schema annotations supply the text of the generated
 * OpenAPI description.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

@FilterMask(filterMasks = {
      Filter.AndFilter.class,
      Filter.OrFilter.class,
      Filter.EqualsFilter.class,
      Filter.StartsWithFilter.class,
      Filter.ContainsFilter.class,
      Filter.EndsWithFilter.class
})
@Schema(description = "Information related to Application Pool."
      + "<br>List API returning this information can use search filter query to filter on specific fields "
      + "supported by filters.<br>Supported Filters: 'And', 'Or', 'Equals', 'StartsWith', 'Contains' and "
      + "'EndsWith'.<br>See the field description to know the filter types it supports.")
public class ApplicationPoolInfoV6 extends ApplicationPoolInfoV5 {

   // The four text filters here match those on desktopPoolName, and the Schema text names them
   // again. Editing either filter list means editing the matching description too, or the
   // published docs and the accepted filters drift apart.
   @Filterable(filterTypes = {
         Filter.EqualsFilter.class,
         Filter.StartsWithFilter.class,
         Filter.EndsWithFilter.class,
         Filter.ContainsFilter.class
   })
   @Schema(description = "Name of the farm from which this application pool is created. Either this or desktop "
         + "pool name will be set.<br>Supported Filters: 'Equals', 'StartsWith', 'Contains' and 'EndsWith'.\n"
         + "This property can be used for sorting.", example = "Farm1")
   @Sortable
   private String farmName;

   // Nothing in this class makes farmName and desktopPoolName exclusive. The setters accept any
   // combination, including both set or both null.
   @Filterable(filterTypes = {
         Filter.EqualsFilter.class,
         Filter.StartsWithFilter.class,
         Filter.EndsWithFilter.class,
         Filter.ContainsFilter.class
   })
   @Schema(description = "Name of the desktop pool from which this application pool is created. Either this or "
         + "farm name will be set.<br>Supported Filters: 'Equals', 'StartsWith', 'Contains' and 'EndsWith'.\n"
         + "This property can be used for sorting.", example = "Desktop1")
   @Sortable
   private String desktopPoolName;

   // Only Equals is declared for this field, which holds an enum constant such as DISABLED, so a
   // filter on status matches whole values only.
   @Filterable(filterTypes = {
         Filter.EqualsFilter.class
   })
   @Schema(description = "Health status of the application pool." + "Supported Filters: 'Equals'.\n"
         + "This property can be used for sorting.", example = "DISABLED")
   @Sortable
   private ApplicationPoolEnums.ApplicationStatus status;

   // This is a primitive boolean, so an instance whose setter is never called reports false rather
   // than null.
   @Filterable(filterTypes = {
         Filter.EqualsFilter.class
   })
   @Schema(description = "Indicates whether the application pool supports session launch from user specified "
         + "machines." + "Supported Filters: 'Equals'.\n"
         + "This property can be used for sorting.", example = "true")
   @Sortable
   private boolean allowUsersToChooseMachines;

   public String getFarmName() {
      return this.farmName;
   }

   public void setFarmName(final String farmName) {
      this.farmName = farmName;
   }

   public String getDesktopPoolName() {
      return this.desktopPoolName;
   }

   public void setDesktopPoolName(final String desktopPoolName) {
      this.desktopPoolName = desktopPoolName;
   }

   public ApplicationPoolEnums.ApplicationStatus getStatus() {
      return this.status;
   }

   public void setStatus(final ApplicationPoolEnums.ApplicationStatus status) {
      this.status = status;
   }

   // The getter uses the is prefix, the JavaBeans form for a primitive boolean property named
   // allowUsersToChooseMachines.
   public boolean isAllowUsersToChooseMachines() {
      return this.allowUsersToChooseMachines;
   }

   public void setAllowUsersToChooseMachines(final boolean allowUsersToChooseMachines) {
      this.allowUsersToChooseMachines = allowUsersToChooseMachines;
   }

}
