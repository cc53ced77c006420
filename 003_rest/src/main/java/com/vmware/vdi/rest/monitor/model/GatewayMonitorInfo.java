/*
 * Describes one registered gateway for monitoring: its identity, its status, three connection
 * counters and a nested details object with type, address, internal flag and version. It is a
 * mutable bean whose setters store values as given. The @Schema text feeds the OpenAPI
 * description, and @Min(0) marks the counters as non-negative for validation.
 */
package com.vmware.vdi.rest.monitor.model;

import com.vmware.vdi.rest.monitor.model.GatewayMonitorEnums.GatewayStatus;
import com.vmware.vdi.rest.monitor.model.GatewayMonitorEnums.GatewayType;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Min;

@Schema(description = """
      Monitoring information related to Gateways registered in the environment.""")
public class GatewayMonitorInfo {

   @Schema(description = "Unique ID of the Gateway.",
            example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed51")
   private String id;

   @Schema(description = "Gateway name.", example = "uag1")
   private String name;

   @Schema(description = "Status of the Gateway.", example = "OK")
   private GatewayStatus status;

   /**
    * The three counters are independent primitive ints that default to 0. Nothing here derives the
    * active count from the PCoIP and BLAST counts, so whoever fills the object sets it directly.
    * For example, it would be set to 100 for 90 PCoIP and 10 BLAST connections if the caller uses
    * their sum.
    */
   @Schema(description = """
      Number of active connections for the gateway. Includes PCoIP and BLAST connection counts.""",
            example = "1234")
   @Min(0)
   private int activeConnectionCount;

   @Schema(description = "Number of PCoIP connections for the gateway.", example = "90")
   @Min(0)
   private int pcoipConnectionCount;

   @Schema(description = "Number of BLAST connections for the gateway.", example = "10")
   @Min(0)
   private int blastConnectionCount;

   /**
    * Not created by default, so getDetails returns null until setDetails is called.
    */
   @Schema(description = "Details of the gateway.")
   private GatewayMonitorDetails details;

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

   public GatewayStatus getStatus() {
      return status;
   }

   public void setStatus(GatewayStatus status) {
      this.status = status;
   }

   public int getActiveConnectionCount() {
      return activeConnectionCount;
   }

   public void setActiveConnectionCount(int activeConnectionCount) {
      this.activeConnectionCount = activeConnectionCount;
   }

   public int getPcoipConnectionCount() {
      return pcoipConnectionCount;
   }

   public void setPcoipConnectionCount(int pcoipConnectionCount) {
      this.pcoipConnectionCount = pcoipConnectionCount;
   }

   public int getBlastConnectionCount() {
      return blastConnectionCount;
   }

   public void setBlastConnectionCount(int blastConnectionCount) {
      this.blastConnectionCount = blastConnectionCount;
   }

   public GatewayMonitorDetails getDetails() {
      return details;
   }

   public void setDetails(GatewayMonitorDetails details) {
      this.details = details;
   }

   @Schema(description = "Details of the Gateway.")
   public static class GatewayMonitorDetails {

      @Schema(description = "Type of the Gateway.", example = "UAG")
      private GatewayType type;

      /**
       * Free-form host name or IP text; no format check is applied.
       */
      @Schema(description = "Gateway host name or IP address.", example = "uag1.example.com")
      private String address;

      /**
       * Boxed Boolean, so it can be null when not reported, which is distinct from false; unboxing
       * a null value would throw.
       */
      @Schema(description = "Indicates if the Gateway is internal.", example = "false")
      private Boolean internal;

      @Schema(description = "Version of the Gateway.", example = "3.5.0")
      private String version;

      public GatewayType getType() {
         return type;
      }

      public void setType(GatewayType type) {
         this.type = type;
      }

      public String getAddress() {
         return address;
      }

      public void setAddress(String address) {
         this.address = address;
      }

      public Boolean getInternal() {
         return internal;
      }

      public void setInternal(Boolean internal) {
         this.internal = internal;
      }

      public String getVersion() {
         return version;
      }

      public void setVersion(String version) {
         this.version = version;
      }
   }
}
