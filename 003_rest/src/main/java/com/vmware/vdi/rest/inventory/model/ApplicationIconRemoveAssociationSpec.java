package com.vmware.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotEmpty;

import java.util.Set;

/**
 * Application association information required to remove associations to application icon.
 */
public class ApplicationIconRemoveAssociationSpec {

   /**
    * Application pool ids.
    */
   @Schema(description = "An application icon could be shared by multiple application pools. This is a set of application pool IDs this icon represents.",
           required = true, example = "[\"855ea6c5-720a-41e1-96f4-958c90e6e424\",\"1453c2a3-e549-4301-af12-d62210d18d54\"]")
   @NotEmpty(message = "attr.inventory.application_pool_ids.empty")
   private Set<String> applicationPoolIds;

   /**
    * Gets the application pool Ids.
    *
    * @return application pool Ids.
    */
   public Set<String> getApplicationPoolIds() {
      // Validation rejects a null or empty set; these pools are detached from their icon.
      return applicationPoolIds;
   }

   /**
    * Sets the application pool ids.
    *
    * @param applicationPoolIds
    *           value to be set.
    */
   public void setApplicationPoolIds(final Set<String> applicationPoolIds) {
      // A Set drops duplicate pool ids before removal.
      this.applicationPoolIds = applicationPoolIds;
   }
}
