/*
 * Request body that pairs a user SID with the policy overrides for that user. Bean Validation
 * rejects a blank SID or a null policy object, each with its own message key.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.model.PoliciesSettings;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

@Schema(description = "Information related to policy overrides for a user.")
public class UserPoliciesSpec {
   @Schema(description = "User SID.")
   @NotBlank(message = "attr.config.user_id.blank")
   private String userId;
   @Schema(description = "Overridden policies for a user.")
   @NotNull(message = "attr.config.user_policies.null")
   private PoliciesSettings userPolicies;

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
   public PoliciesSettings getUserPolicies() {
      return userPolicies;
   }

   /**
    * @param userPolicies the userPolicies to set
    */
   public void setUserPolicies(PoliciesSettings userPolicies) {
      this.userPolicies = userPolicies;
   }
}
