/*
 * Carries the request body for updating an RDS Server: an enabled flag, the max sessions type and
 * an optional max session count. The type must be non-null, and the count must be at least 1 when
 * given.
 */
package com.vmware.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;

@Schema(description = "Information required to update an RDS Server.")
public class RDSServerUpdateSpec {

   @Schema(description = "Indicates if RDS server is enabled.", required = true, example = "true")
   private boolean enabled;

   /**
    * Null fails validation with the given message key.
    */
   @Schema(description = "The configured RDS Server max sessions type.", required = true, example = "LIMITED")
   @NotNull(message = "attr.inventory.max_sessions_type_configured.null")
   private RDSServerEnums.MaxSessionTypeConfigured maxSessionsTypeConfigured;

   @Schema(description = "Maximum number of sessions for RDS server as configured by administrator.",
         example = "123")
   // if this is null, the minimum check on this field is skipped.
   @Min(value = 1, message = "attr.inventory.max_sessions_count_configured.min.error")
   private Integer maxSessionsCountConfigured;

   public boolean isEnabled() {
      return enabled;
   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   public RDSServerEnums.MaxSessionTypeConfigured getMaxSessionsTypeConfigured() {
      return maxSessionsTypeConfigured;
   }

   public void setMaxSessionsTypeConfigured(RDSServerEnums.MaxSessionTypeConfigured maxSessionsTypeConfigured) {
      this.maxSessionsTypeConfigured = maxSessionsTypeConfigured;
   }

   public Integer getMaxSessionsCountConfigured() {
      return maxSessionsCountConfigured;
   }

   public void setMaxSessionsCountConfigured(Integer maxSessionsCountConfigured) {
      this.maxSessionsCountConfigured = maxSessionsCountConfigured;
   }

}
