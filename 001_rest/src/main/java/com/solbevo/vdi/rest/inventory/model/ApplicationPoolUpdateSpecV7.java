/*
 * Adds isolated-mode settings to the V6 application pool update spec through two plain fields with
 * getters and setters.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Min;

@Schema(description = "Information required to update an application pool.")
public class ApplicationPoolUpdateSpecV7 extends ApplicationPoolUpdateSpecV6 {

   /**
    * This is a primitive field, so a request that omits it leaves false, matching the documented
    * default.
    */
   @Schema(description = "If this mode is enabled, application will launch its own separate application session. "
         + "\nDefault value - false.")
   private boolean isolatedMode;

   @Schema(description = "Maximum number of isolated sessions a user can have in this application pool. "
         + "This property is required if isolated_mode is set to \"TRUE\""
         + "Default value is 1.", example = "5")
   @Min(value = 0, message = "attr.inventory.max_isolated_sessions.min.error")
   private Integer maxIsolatedSessions;

   public boolean isIsolatedMode() {
      return this.isolatedMode;
   }

   public void setIsolatedMode(final boolean isolatedMode) {
      this.isolatedMode = isolatedMode;
   }

   public Integer getMaxIsolatedSessions() {
      return this.maxIsolatedSessions;
   }

   public void setMaxIsolatedSessions(final Integer maxIsolatedSessions) {
      this.maxIsolatedSessions = maxIsolatedSessions;
   }

}
