/*
 * Extends the version-4 farm model with one string, the id of the app volumes manager tied to the
 * farm, held through a plain getter and setter. It repeats FarmInfoV4's six-type filter mask and
 * schema description, and the new field carries no Filterable or Sortable annotation.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Farm Information.
 */
@FilterMask(filterMasks =
        {Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class,
                Filter.EndsWithFilter.class})
@Schema(
        description = "Information related to Farm.<br>List API returning this information can use search filter query to "
                + "filter on specific fields supported by filters.<br>Supported Filters: 'And', 'Or', 'Equals', 'StartsWith', "
                + "'Contains' and 'EndsWith'.<br>See the field description to know the filter types it supports.")
public class FarmInfoV5 extends FarmInfoV4 {

   /**
    * Associated app volumes manager id for the Farm.
    */
   @Schema(example = "855ea6c5-720a-41e1-96f4-958c90e6e424", description = "Associated app volumes manager id for the Farm.")
   private String appVolumesManagerGUID;

   // Returns the stored id as set; it stays null until the setter runs, since nothing here gives
   // it a default.
   public String getAppVolumesManagerGUID() {
      return appVolumesManagerGUID;
   }

   public void setAppVolumesManagerGUID(String appVolumesManagerGUID) {
      this.appVolumesManagerGUID = appVolumesManagerGUID;
   }
}
