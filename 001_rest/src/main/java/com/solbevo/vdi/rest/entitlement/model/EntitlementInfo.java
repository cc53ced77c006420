package com.solbevo.vdi.rest.entitlement.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * Only Equals and Or filters are allowed on list queries over this type; a field also has to be
 * marked filterable to be filtered on.
 */
@FilterMask(filterMasks = {Filter.EqualsFilter.class, Filter.OrFilter.class })
@Schema(description = "Entitlement Information related to the resource."
      + "<br>List API returning this summary information can use search filter query"
      + "to filter on specific fields supported by filters."
      + "<br>Supported Filters : 'Or','Equals'."
      + "<br>See the field description to know the filter types it supports.")
public class EntitlementInfo {

   /** Unique ID representing the resource. */
   @Filterable(filterTypes = { Filter.EqualsFilter.class })
   @Schema(description = "Unique ID representing the resource."
         + "<br>Supported Filters : 'Equals'.", example = "855ea6c5-720a-41e1-96f4-958c90e6e424")
   private String id;
   /** List of user or group SIDs which are entitled to the given resource. */
   @Schema(description = "List of ad-user-or-group SIDs which are entitled to the given resource.",
         example = "[\"S-1-1-1-3965912346-1012345398-3123456564-123\",\"S-1-2-3-3123456786-1012345398-3123456784-124\"]")
   @JsonInclude(JsonInclude.Include.NON_NULL)
   private List<String> adUserOrGroupIds;

   /**
    * Gets the id.
    *
    * @return the id
    */
   public String getId() {
      return id;
   }

   /**
    * Sets the id.
    *
    * @param id the new id
    */
   public void setId(String id) {
      this.id = id;
   }

   /**
    * Gets the ad user or group ids.
    *
    * @return the ad user or group ids
    */
   public List<String> getAdUserOrGroupIds() {
      return adUserOrGroupIds;
   }

   /**
    * Sets the ad user or group ids.
    *
    * @param adUserOrGroupIds the new ad user or group ids
    */
   public void setAdUserOrGroupIds(List<String> adUserOrGroupIds) {
      this.adUserOrGroupIds = adUserOrGroupIds;
   }
}
