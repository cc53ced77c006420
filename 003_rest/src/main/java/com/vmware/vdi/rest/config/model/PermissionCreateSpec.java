/*
 * Request body for creating one permission that links an AD user or group SID to a role,
 * optionally scoped to a local or federation access group. The SID and role ID must be non-blank
 * under validation, while the two group IDs are optional and no constraint relates them. A
 * JSON-ignored valid flag travels with each instance as state that is neither read from nor
 * written to the request.
 */
package com.vmware.vdi.rest.config.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;

@Schema(description = "Information about permission.")

public class PermissionCreateSpec {


   @Schema(description = "The AD User or Group SID for this permission.",
         example = "S-1-5-21-1042673909-920613684-1833544874-512",
         required = true)
   @NotBlank(message = "attr.config.permission.ad_user_or_group_id.blank")
   private String adUserOrGroupId;

   @Schema(description = "Role ID for this permission.",
         example = "9b50589d-818f-40c2-9ced-161d0f1d67dd",
         required = true)
   @NotBlank(message = "attr.config.permission.role_id.blank")
   private String roleId;

   @Schema(description = "The local access group ID for this permission.",
   example = "b59b3791-88de-42ed-a61a-561b7fd267ab")
   private String localAccessGroupId;

   @Schema(description = "The federation access group ID for this permission.",
   example = "f4c5d06e-791c-4ef8-af6f-1b95955e24df")
   private String federationAccessGroupId;

   @JsonIgnore
   private boolean valid = true;

   public String getAdUserOrGroupId() {
      return adUserOrGroupId;
   }

   public void setAdUserOrGroupId(String adUserOrGroupId) {
      this.adUserOrGroupId = adUserOrGroupId;
   }

   public String getRoleId() {
      return roleId;
   }

   public void setRoleId(String roleId) {
      this.roleId = roleId;
   }

   public String getLocalAccessGroupId() {
      return localAccessGroupId;
   }

   public void setLocalAccessGroupId(String localAccessGroupId) {
      this.localAccessGroupId = localAccessGroupId;
   }

   public String getFederationAccessGroupId() {
      return federationAccessGroupId;
   }

   public void setFederationAccessGroupId(String federationAccessGroupId) {
      this.federationAccessGroupId = federationAccessGroupId;
   }

   public boolean isValid() {
      return valid;
   }

   public void setValid(boolean valid) {
      this.valid = valid;
   }

}
