/*
 * Extends the V7 update spec with two nullable cloud flags, each exposed through an is-prefixed
 * getter and a setter.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information required to update an application pool.")
public class ApplicationPoolUpdateSpecV8 extends ApplicationPoolUpdateSpecV7 {

   /**
    * A Boolean wrapper is used so null can mean "not set", which the description ties to keeping
    * the current value. The rule that true needs a cloud-managed pod is not checked in this class.
    */
   @Schema(description = "Indicates whether this application pool is managed by Horizon Cloud Services. "
         + "This can be true only when the pod is cloud managed. "
         + "If not set, the current value is retained.")
   private Boolean cloudManaged;

   /**
    * This follows the same nullable pattern. The dependency on cloudManaged being true appears
    * only in the schema text, with no check here.
    */
   @Schema(description = "Indicates whether this application pool is assigned to a workspace in Horizon Cloud Services. "
         + "This can be true only when cloud_managed is true. "
         + "If not set, the current value is retained.")
   private Boolean cloudAssigned;

   public Boolean isCloudManaged() {
      return this.cloudManaged;
   }

   public void setCloudManaged(final Boolean cloudManaged) {
      this.cloudManaged = cloudManaged;
   }

   public Boolean isCloudAssigned() {
      return this.cloudAssigned;
   }

   public void setCloudAssigned(final Boolean cloudAssigned) {
      this.cloudAssigned = cloudAssigned;
   }

}
