/*
 * Carries the request body for registering an RDS Server: DNS name, operating system, an optional
 * farm to join and an optional description. The DNS name and OS checks match physical machine
 * registration, but the OS uses the RDS server OS enum. The description, when present, must match
 * a character pattern.
 */
package com.vmware.vdi.rest.inventory.model;

import com.vmware.vdi.rest.common.model.OperatingSystemEnums;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;
import jakarta.validation.constraints.Size;

@Schema(description = "Information required to register an RDS Server.")
public class RDSServerRegisterSpec {

   @Schema(description = "The DNS name for the RDS Server.", required = true, example = "rdsserver1.example.com")
   @NotEmpty(message = "attr.inventory.dns_name.empty")
   @Size(min = 1, max = 256, message = "attr.inventory.dns_name.size.error")
   private String dnsName;

   @Schema(description = "The Operating System of the RDS Server.", required = true, example = "WINDOWS_SERVER_2012")
   @NotNull(message = "attr.inventory.operating_system.null")
   private OperatingSystemEnums.RDSServerOS operatingSystem;

   /**
    * No constraint, so a null or any other farm ID passes validation here.
    */
   @Schema(description = "The farm to which the RDS Server will be added.",
           example = "855ea6c5-720a-41e1-96f4-958c90e6e424")
   private String farmId;

   /**
    * The regex must match the whole value, using at least one visible ASCII character (\p{Graph})
    * or space/tab (\p{Blank}). "New RDS Server" passes. "" fails because of the +, and text
    * containing a newline or a non-ASCII letter also fails. Null skips the check.
    */
   @Schema(description = "An optional string to describe how and why this RDS Server was registered.",
           example = "New RDS Server")
   @Pattern(regexp = "[\\p{Graph}\\p{Blank}]+", message = "attr.inventory.description.pattern.error")
   private String description;

   public String getDnsName() {
      return dnsName;
   }

   public void setDnsName(String dnsName) {
      this.dnsName = dnsName;
   }

   public OperatingSystemEnums.RDSServerOS getOperatingSystem() {
      return operatingSystem;
   }

   public void setOperatingSystem(OperatingSystemEnums.RDSServerOS operatingSystem) {
      this.operatingSystem = operatingSystem;
   }

   public String getFarmId() {
      return farmId;
   }

   public void setFarmId(String farmId) {
      this.farmId = farmId;
   }

   public String getDescription() {
      return description;
   }

   public void setDescription(String description) {
      this.description = description;
   }
}
