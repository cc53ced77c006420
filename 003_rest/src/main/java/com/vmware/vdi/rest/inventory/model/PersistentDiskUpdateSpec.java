/*
 * Carries the request body for updating a persistent disk's access group and owning user. Both
 * fields are @NotBlank, so null, empty or whitespace-only input fails, each with its own message
 * key.
 */
package com.vmware.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;

@Schema(description = "Information required to update a persistent disk.")
public class PersistentDiskUpdateSpec {

   @Schema(description = "ID of the access group to be associated with the persistent disk.",
         requiredMode = Schema.RequiredMode.REQUIRED,
         example = "73560ad0-93d1-4a5b-bdf6-3fddc4b5fb1d")
   @NotBlank(message = "attr.inventory.access_group_id.blank")
   private String accessGroupId;

   /**
    * Unlike the create spec, the owner SID here is required and checked for blankness.
    */
   @Schema(description = "SID of the user to own the persistent disk.",
         requiredMode = Schema.RequiredMode.REQUIRED,
         example = "S-1-5-21-1111111111-2222222222-3333333333-500")
   @NotBlank(message = "attr.inventory.ad_user_id.blank")
   private String userId;

   public String getAccessGroupId() {
      return accessGroupId;
   }

   public void setAccessGroupId(String accessGroupId) {
      this.accessGroupId = accessGroupId;
   }

   public String getUserId() {
      return userId;
   }

   public void setUserId(String userId) {
      this.userId = userId;
   }
}
