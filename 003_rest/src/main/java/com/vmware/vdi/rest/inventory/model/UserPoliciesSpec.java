/*
 * Pairs a user SID with the policy settings overridden for that user. Its Jakarta Bean Validation
 * constraints apply only when a validator runs on the object, and the getters and setters just
 * store and return the fields.
 */
package com.vmware.vdi.rest.inventory.model;

import com.vmware.vdi.rest.common.model.PoliciesSettings;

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
