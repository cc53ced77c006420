package com.solbevo.vdi.rest.inventory.model;

import jakarta.validation.constraints.NotNull;

/**
 * This class is used to update the cloud states of a desktop pool.
 */
public class DesktopPoolCloudStatesUpdateSpec {

   /**
    * Cloud Managed Flag.
    */
   @NotNull(message = "attr.inventory.cloud_managed.null")
   private Boolean cloudManaged;

   /**
    * Cloud Assigned Flag.
    */
   @NotNull(message = "attr.inventory.cloud_assigned.null")
   private Boolean cloudAssigned;

   public Boolean getCloudManaged() {
      return cloudManaged;
   }

   public void setCloudManaged(Boolean cloudManaged) {
      this.cloudManaged = cloudManaged;
   }

   public Boolean getCloudAssigned() {
      return cloudAssigned;
   }

   public void setCloudAssigned(Boolean cloudAssigned) {
      this.cloudAssigned = cloudAssigned;
   }
}
