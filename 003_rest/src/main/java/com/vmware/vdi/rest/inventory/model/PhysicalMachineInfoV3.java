package com.vmware.vdi.rest.inventory.model;

import com.vmware.vdi.rest.common.annotation.FilterMask;
import com.vmware.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Limits which filter types list queries may apply to this model; a filter class missing from this
 * list is not accepted here.
 */
@FilterMask(filterMasks = {
      Filter.AndFilter.class,
      Filter.OrFilter.class,
      Filter.EqualsFilter.class,
      Filter.NotEqualsFilter.class,
      Filter.StartsWithFilter.class,
      Filter.ContainsFilter.class,
      Filter.EndsWithFilter.class
})
@Schema(description = "Information related to a Physical Machine."
      + "<br>List API returning this summary information can use search filter query to filter on specific fields supported by filters."
      + "<br> Supported Filters : 'And', 'Or', 'Equals', 'NotEquals', 'StartsWith', 'Contains' and 'EndsWith'."
      + "<br>See the field description to know the filter types it supports.")
public class PhysicalMachineInfoV3 extends PhysicalMachineInfoV2 {

   // Adds the RDS max-session settings to the V2 fields; existing V2 clients keep their shape.
   @Schema(description = "The configured RDS Server max sessions type. If the RDS Server is part of an "
         + "automated farm, this value is inherited from the farm configuration. "
         + "This property has a default value of UNCONFIGURED.", example = "LIMITED")
   private RDSServerEnums.MaxSessionTypeConfigured maxSessionsTypeConfigured;

   // Null means the administrator configured no count, as opposed to a zero limit.
   @Schema(description = "Maximum number of sessions for RDS server as configured by administrator. "
         + "This will be unset if the value is not configured.", example = "123")
   private Integer maxSessionCountConfigured;

   /**
    * @return maxSessionCountConfigured The configured maximum number of sessions allowed for RDS server. Can be null.
    */
   public Integer getMaxSessionCountConfigured() {
      return this.maxSessionCountConfigured;
   }

   /**
    * Set the maximum number of sessions allowed for RDS server as configured by administrator.
    * @param maxSessionCountConfigured The configured max sessions count for the RDS Server. Can be null.
    */
   public void setMaxSessionCountConfigured(Integer maxSessionCountConfigured) {
      this.maxSessionCountConfigured = maxSessionCountConfigured;
   }

   // No-arg constructor kept explicit so serialization frameworks can instantiate the model.
   public PhysicalMachineInfoV3() {
   }

   /**
    * Fetches the {@link RDSServerEnums.MaxSessionTypeConfigured} value of the RDS server.
    * See {@link RDSServerEnums.MaxSessionTypeConfigured} for more details.
    * @return the max sessions type configured by admin for RDS server.
    */
   public RDSServerEnums.MaxSessionTypeConfigured getMaxSessionsTypeConfigured() {
      return maxSessionsTypeConfigured;
   }

   /**
    * @param maxSessionsTypeConfigured the {@link RDSServerEnums.MaxSessionTypeConfigured}
    */
   public void setMaxSessionsTypeConfigured(RDSServerEnums.MaxSessionTypeConfigured maxSessionsTypeConfigured) {
      this.maxSessionsTypeConfigured = maxSessionsTypeConfigured;
   }

}
