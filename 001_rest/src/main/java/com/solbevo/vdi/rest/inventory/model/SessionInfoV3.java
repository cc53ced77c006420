/*
 * Extends SessionInfoV2 with one extra field, an internal session id, which has a plain getter and
 * setter. The class-level annotation lists the And, Or, EqualsFilter, NotEquals and Contains
 * filter classes, while the field's own annotation lists only one.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

@FilterMask(filterMasks = { Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class, Filter.NotEqualsFilter.class, Filter.ContainsFilter.class})
@Schema(description = "Information related to Session. " +
  "<br>Supported Filters : 'And', 'Or', 'Equals', 'NotEquals' and 'Contains'." + 
  "<br>See the field description to know the filter types it supports.")
public class SessionInfoV3 extends SessionInfoV2 {

   // Only EqualsFilter is listed for this field, which matches the 'Supported Filters : Equals'
   // text in its schema description.
   @Filterable(filterTypes = Filter.EqualsFilter.class)
   @Schema(description = "Internal session Id " + "Supported Filters : Equals",
   example = "QUQtUkFjbj1mbxQGNuPWJkNGViNmFmLTUXZkaSxkYz12bXdhcmUsZGM9aW50LmNujPWludDpCTEFTVDowOkRFU0tUT1A=")
   private String internalSessionId;

   public String getInternalSessionId() {
      return internalSessionId;
   }

   public void setInternalSessionId(String internalSessionId) {
      this.internalSessionId = internalSessionId;
   }

}
