/*
 * Adds to ApplicationPoolInfoV3 the shortcut id of an AVM managed application, stored as a string
 * with a plain getter and setter.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

@FilterMask(filterMasks = { Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class,
      Filter.EndsWithFilter.class })
@Schema(description = "Information related to Application Pool.<br>List API returning this information can use search filter query to filter on specific"
      + " fields supported by filters.<br>Supported Filters: 'And', 'Or', 'Equals', 'StartsWith', 'Contains' and 'EndsWith'.<br>"
      + "See the field description to know the filter types it supports.")
public class ApplicationPoolInfoV4 extends ApplicationPoolInfoV3 {

   // Held as a String even though the example is numeric, so no parsing or range check happens
   // here. It is declared for Equals filtering only, is not @Sortable, and stays null until set.
   @Filterable(filterTypes = Filter.EqualsFilter.class)
   @Schema(description = "Shortcut ID of AVM managed application.", example = "1")
   private String avmShortcutId;

   public String getAvmShortcutId() {
      return avmShortcutId;
   }

   public void setAvmShortcutId(String avmShortcutId) {
      this.avmShortcutId = avmShortcutId;
   }

}
