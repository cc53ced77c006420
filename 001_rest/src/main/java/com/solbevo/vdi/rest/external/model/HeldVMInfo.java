/*
 * Carries one held virtual machine's identifier, display name and machine state, with Swagger
 * annotations that document each field for the REST schema. It can be created empty and filled
 * through setters, or filled at once through the three-argument constructor.
 */
package com.solbevo.vdi.rest.external.model;

import com.solbevo.vdi.rest.inventory.model.MachineEnums;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information related to a held Virtual Machine.")
public class HeldVMInfo {
   @Schema(description = "Unique virtual center moid representing the virtual machine.", example = "vm-416")
   private String machineId;

   @Schema(description = "VM name.", example = "Win10")
   private String name;

   @Schema(description = "Machine state", example = "Connected")
   private MachineEnums.MachineState machineState;

   /**
    * Leaves all three fields null, so a framework that creates a bean first and then calls its
    * setters can use it.
    */
   public HeldVMInfo() {}

   /**
    * Stores the arguments exactly as given, with no null or format checks.
    */
   public HeldVMInfo(String machineId, String name, MachineEnums.MachineState machineState) {
      this.machineId = machineId;
      this.name = name;
      this.machineState = machineState;
   }

   public String getMachineId() {
      return machineId;
   }

   public void setMachineId(String machineId) {
      this.machineId = machineId;
   }

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public MachineEnums.MachineState getMachineState() {
      return machineState;
   }

   public void setMachineState(MachineEnums.MachineState machineState) {
      this.machineState = machineState;
   }
}
