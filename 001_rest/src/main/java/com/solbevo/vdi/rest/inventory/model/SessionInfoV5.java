/*
 * Adds a cloud-managed flag to the V4 session model. The annotations expose the flag to equality
 * filtering and sorting, and they are what the filter and sort handling reads for this type.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

@FilterMask(filterMasks = { Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class, Filter.NotEqualsFilter.class, Filter.ContainsFilter.class, Filter.BetweenFilter.class })
@Schema(description = "Information related to Session. <br>Supported Filters : 'And', 'Or', 'Equals', 'NotEquals' and 'Contains'.<br>See the field description to know the filter types it supports.")
public class SessionInfoV5 extends SessionInfoV4 {
   // This is a primitive boolean, so a session whose flag is never set reads and serializes as
   // false rather than null. An absent value therefore cannot be told apart from an explicit
   // false, and an Equals filter on false matches both.
   @Schema(description = "Indicates if the session is cloud managed or not.\nSupported Filters : Equals", example = "false")
   @Filterable(filterTypes = {Filter.EqualsFilter.class})
   @Sortable
   private boolean cloudManaged;

   /**
    * @return if cloudManaged
    */
   public boolean isCloudManaged() {
      return cloudManaged;
   }

   /**
    * @param cloudManaged is cloudManaged
    */
   public void setCloudManaged(boolean cloudManaged) {
      this.cloudManaged = cloudManaged;
   }

}
