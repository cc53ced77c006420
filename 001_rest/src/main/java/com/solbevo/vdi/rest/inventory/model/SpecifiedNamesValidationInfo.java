/*
 * Result record for one machine-and-user pair after specified-name validation. It holds the
 * machine name, the user's display name and SID, and the statuses found. There are no validation
 * constraints, so any field may be null. Values go in through setters and come out through getters
 * with no logic in between.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema(description = "Information about specified names validation.")
public class SpecifiedNamesValidationInfo {

   @Schema(description = "The virtual machine name.", example = "Machine-002-jdoe")
   private String machineName;

   @Schema(description = "The name of the user entitled to the VM.", example = "abcorp.com\\jdoe")
   private String userName;

   @Schema(description = "The SID of the user.", example = "S-1-5-21-3711839221-3344336616-3511462156-1117")
   private String userId;

   /**
    * A list, so one entry can report several statuses at once, for example VM_NAME_TOO_LONG next
    * to another status. The setter stores the given list itself, and the getter returns that same
    * list.
    */
   @Schema(description = "The status information captured after validation.", example = "VM_NAME_TOO_LONG")
   private List<InventoryEnums.SpecifiedNamesValidationStatus> specifiedNamesStatuses;

   public String getMachineName() {
      return machineName;
   }

   public void setMachineName(String machineName) {
      this.machineName = machineName;
   }

   public String getUserName() {
      return userName;
   }

   public void setUserName(String userName) {
      this.userName = userName;
   }

   public String getUserId() {
      return userId;
   }

   public void setUserId(String userId) {
      this.userId = userId;
   }

   public List<InventoryEnums.SpecifiedNamesValidationStatus> getSpecifiedNamesStatuses() {
      return specifiedNamesStatuses;
   }

   public void setSpecifiedNamesStatuses(List<InventoryEnums.SpecifiedNamesValidationStatus> specifiedNamesStatus) {
      this.specifiedNamesStatuses = specifiedNamesStatus;
   }

}
