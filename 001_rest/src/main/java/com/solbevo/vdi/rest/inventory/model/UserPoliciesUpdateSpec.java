/*
 * Update-request counterpart of the user policies spec, carrying a user SID and a
 * PoliciesSettingsUpdateSpec of overrides. Bean Validation rejects a blank SID or a null policies
 * object.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.model.PoliciesSettingsUpdateSpec;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

@Schema(description = "Information related to policy overrides for a user.")
public class UserPoliciesUpdateSpec {
   @Schema(description = "User SID.")
   @NotBlank(message = "attr.config.user_id.blank")
   private String userId;
   @Schema(description = "Overridden policies for a user.")
   @NotNull(message = "attr.config.user_policies.null")
   @Valid
   private PoliciesSettingsUpdateSpec userPolicies;

   /**
    * @return the userId
    */
   public String getUserId() {
      return userId;
   }

   /**
    * @param userId the userId to set
    */
   public void setUserId(String userId) {
      this.userId = userId;
   }

   /**
    * @return the userPolicies
    */
   public PoliciesSettingsUpdateSpec getUserPolicies() {
      return userPolicies;
   }

   /**
    * @param userPolicies the userPolicies to set
    */
   public void setUserPolicies(PoliciesSettingsUpdateSpec userPolicies) {
      this.userPolicies = userPolicies;
   }
}
