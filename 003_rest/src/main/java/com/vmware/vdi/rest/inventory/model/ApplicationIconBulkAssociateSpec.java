package com.vmware.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;

import java.util.Set;

/**
 * Application association information required to associate to application icon.
 */
public class ApplicationIconBulkAssociateSpec {
   /**
    * Icon id to associate to.
    */
   @Schema(description = "Unique ID representing an application icon.", required = true,
           example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed51")
   @NotNull(message = "attr.inventory.icon_id.null")
   private String iconId;

   /**
    * Application pool ids.
    */
   @Schema(description = "An application icon could be shared by multiple application pools. This is a set of application pool IDs this icon represents.",
           required = true, example = "[\"855ea6c5-720a-41e1-96f4-958c90e6e424\",\"1453c2a3-e549-4301-af12-d62210d18d54\"]")
   @NotEmpty(message = "attr.inventory.application_pool_ids.empty")
   private Set<String> applicationPoolIds;

   /**
    * Gets the icon Id.
    *
    * @return icon Id.
    */
   public String getIconId() {
      // NotNull only, so a blank id passes validation here.
      return iconId;
   }

   /**
    * Sets the icon Id.
    *
    * @param iconId
    *           value to be set.
    */
   public void setIconId(final String iconId) {
      // One icon id may be applied to every pool listed in applicationPoolIds.
      this.iconId = iconId;
   }

   /**
    * Gets the application pool Ids.
    *
    * @return application pool Ids.
    */
   public Set<String> getApplicationPoolIds() {
      // Validation rejects a null or empty set. A Set drops duplicate pool ids.
      return applicationPoolIds;
   }

   /**
    * Sets the application pool ids.
    *
    * @param applicationPoolIds
    *           value to be set.
    */
   public void setApplicationPoolIds(final Set<String> applicationPoolIds) {
      // No limit is put on how many pools can be associated in one request.
      this.applicationPoolIds = applicationPoolIds;
   }
}
