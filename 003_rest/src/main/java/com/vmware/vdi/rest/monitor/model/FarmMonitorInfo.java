/*
 * Holds the monitoring view of one farm as a mutable bean: its identity, its status, its RDS
 * server and application counts, and a nested details object with the farm's type and machine
 * source. Setters store values as given. @Min(0) marks the counts as non-negative for a validator,
 * and the @Schema text documents each property for the API description.
 */
package com.vmware.vdi.rest.monitor.model;

import com.vmware.vdi.rest.monitor.model.FarmMonitorEnums.FarmSource;
import com.vmware.vdi.rest.monitor.model.FarmMonitorEnums.FarmStatus;
import com.vmware.vdi.rest.monitor.model.FarmMonitorEnums.FarmType;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Min;

@Schema(description = """
      Monitoring information related to Farm.""")
public class FarmMonitorInfo {

   @Schema(description = "Unique ID of the Farm.", example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed50")
   private String id;

   @Schema(description = "Farm name.", example = "farm1")
   private String name;

   @Schema(description = "Status of Farm.", example = "OK")
   private FarmStatus status;

   /**
    * Primitive int defaults to 0, so a farm whose count was never set looks the same as one with
    * no RDS servers. The boxed applicationCount below can be null instead.
    */
   @Schema(description = "Number of RDS Servers in the farm.", example = "123")
   @Min(0)
   private int rdsServerCount;

   @Schema(description = "Number of Applications published from the farm.", example = "12")
   @Min(0)
   private Integer applicationCount;

   /**
    * Created eagerly, so getDetails returns a usable object unless setDetails(null) is called, and
    * callers can set type and source without building the details first.
    */
   @Schema(description = "Details of Farm.")
   private FarmMonitorDetails details = new FarmMonitorDetails();

   public String getId() {
      return id;
   }

   public void setId(String id) {
      this.id = id;
   }

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public FarmStatus getStatus() {
      return status;
   }

   public void setStatus(FarmStatus status) {
      this.status = status;
   }

   public int getRdsServerCount() {
      return rdsServerCount;
   }

   public void setRdsServerCount(int rdsServerCount) {
      this.rdsServerCount = rdsServerCount;
   }

   public Integer getApplicationCount() {
      return applicationCount;
   }

   public void setApplicationCount(Integer applicationCount) {
      this.applicationCount = applicationCount;
   }

   public FarmMonitorDetails getDetails() {
      return details;
   }

   public void setDetails(FarmMonitorDetails details) {
      this.details = details;
   }

   @Schema(description = "Details of the Farm.")
   public static class FarmMonitorDetails {

      @Schema(description = "Farm type.", example = "AUTOMATED")
      private FarmType type;

      /**
       * The dependency on type is stated only in the text; setSource accepts any value, including
       * null, whatever the type is.
       */
      @Schema(description = """
            Source of farm machines.
            This property is required if type is set to "AUTOMATED".""",
              example = "LINKED_CLONE")
      private FarmSource source;

      public FarmType getType() {
         return type;
      }

      public void setType(FarmType type) {
         this.type = type;
      }

      public FarmSource getSource() {
         return source;
      }

      public void setSource(FarmSource source) {
         this.source = source;
      }
   }
}
