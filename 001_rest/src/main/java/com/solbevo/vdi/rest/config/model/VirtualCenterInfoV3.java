package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information related to Virtual Center.")
public class VirtualCenterInfoV3 extends VirtualCenterInfoV2 {

   /**
    * Virtual center's limits for the number of concurrent operations.
    */
   @Schema(description = "Virtual center's limits for the number of concurrent operations.")
   private VCLimitsV2 limits;

   /**
    * @return the limits
    */
   @Override
   public VCLimitsV2 getLimits() {
      // Covariant override that returns this class's own field, so any limits set through the
      // parent's setLimits(VCLimits) are never returned for V3 instances.
      return limits;
   }

   /**
    * @param limits
    *           the limits to set
    */
   public void setLimits(VCLimitsV2 limits) {
      // Sets only the V3 field. The parent's limits field is not touched.
      this.limits = limits;
   }

   /**
    * Information about the limits configured for Virtual Center.
    */
   @Schema(description = "Information about the limits configured for Virtual Center")
   public static class VCLimitsV2 extends VirtualCenterInfo.VCLimits {
      /**
       * Maximum concurrent view composer refit operations.  This property has a default value of 12. This property
       * has a minimum value of 1.
       */
      @Schema(description = "Maximum concurrent view composer refit operations.  This property has a default value of 12. This property has a minimum value of 1.", example = "12")
      private Integer instantCloneMaintenanceLimit;

      /**
       * Returns the documented default value of 12 when the value has never been set.
       */
      public int getInstantCloneMaintenanceLimit() {
         return instantCloneMaintenanceLimit == null ? 12 : instantCloneMaintenanceLimit;
      }

      public void setInstantCloneMaintenanceLimit(Integer instantCloneMaintenanceLimit) {
         this.instantCloneMaintenanceLimit = instantCloneMaintenanceLimit;
      }
   }
}
