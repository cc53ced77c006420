package com.solbevo.vdi.rest.entitlement.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;

import java.util.Set;

/**
 * Request body for entitlement operations on one resource. The constraint messages are keys,
 * resolved elsewhere into localized text.
 */
@Schema(description = "Specification for entitlement operations on a given resource id.")
public class EntitlementSpec {

   /**
    * Bean validation rejects a null, empty or whitespace-only id with the given message key.
    */
   @Schema(description = "Unique ID representing the resource.", example = "855ea6c5-720a-41e1-96f4-958c90e6e424")
   @NotBlank(message = "attr.entitlements.id.blank")
   private String id;

   /** List of unique ad user SIDs to be (un) entitled to the resource. */
   @Schema(description = "List of ad-user-or-group SIDs for the entitlement operations on the given resource.", example = "[\"S-1-1-1-3965912346-1012345398-3123456564-123\",\"S-1-2-3-3123456786-1012345398-3123456784-124\"]")
   private Set<@NotBlank(message = "attr.entitlements.ad_user_or_group_ids.blank") String> adUserOrGroupIds;

   /**
    * Gets the ID.
    *
    * @return the ID
    */
   public String getId() {
      return this.id;
   }

   /**
    * Sets the ID.
    *
    * @param id the new ID
    */
   public void setId(String id) {
      this.id = id;
   }

   /**
    * Gets the ad user or group ids.
    *
    * @return the ad user or group ids
    */
   public Set<String> getAdUserOrGroupIds() {
      return this.adUserOrGroupIds;
   }

   /**
    * Sets the ad user or group ids.
    *
    * @param adUserOrGroupIds the new ad user or group ids
    */
   public void setAdUserOrGroupIds(Set<String> adUserOrGroupIds) {
      this.adUserOrGroupIds = adUserOrGroupIds;
   }
}
