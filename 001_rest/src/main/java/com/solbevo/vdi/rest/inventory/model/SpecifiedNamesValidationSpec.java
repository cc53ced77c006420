/*
 * Request body listing manually named virtual machines, optionally with users, to be validated for
 * a desktop pool. Validation cascades from this spec into each NamesSpec entry through @Valid. The
 * request therefore fails when the list is null or empty, or when any entry's machine name is
 * blank. The pool id and the dedicated flag carry no constraints.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotEmpty;

import java.util.List;

@Schema(description = "Information required to validate specified names.")
public class SpecifiedNamesValidationSpec {

   /**
    * No constraint applies, so this may be null when no existing pool is named.
    */
   @Schema(description = "ID of the desktop pool to which the manually defined virtual machines will belong. This is required only if virtual machines are being added to an existing pool.", example = "d0325b13-2bf1-4fa4-b027-e780004f2d1e")
   private String id;

   /**
    * A primitive, so an omitted value reads as false, matching the documented default.
    */
   @Schema(description = "Indicates whether desktop pool is dedicated or floating. Default value is false.", example = "false")
   private boolean dedicated;

   @Schema(required = true, description = "List of manually defined virtual machines and users.")
   @Valid
   @NotEmpty(message = "attr.inventory.names_spec.empty")
   private List<NamesSpec> namesSpec;

   public String getId() {
      return id;
   }

   public void setId(String id) {
      this.id = id;
   }

   public boolean isDedicated() {
      return dedicated;
   }

   public void setDedicated(boolean dedicated) {
      this.dedicated = dedicated;
   }

   public List<NamesSpec> getNamesSpec() {
      return namesSpec;
   }

   public void setNamesSpec(List<NamesSpec> namesSpec) {
      this.namesSpec = namesSpec;
   }

   @Schema(name = "NamesSpec", description = "Manually defined virtual machines and users.")
   public static class NamesSpec {

      @Schema(required = true, description = "The virtual machine name.", example = "Machine-002-jdoe")
      @NotBlank(message = "attr.inventory.machine_name.blank")
      private String machineName;

      /**
       * Optional and unconstrained, so entries for non-persistent pools may leave it null.
       */
      @Schema(description = "The name of the user entitled to the VM, used only in case of persistent desktop pools.", example = "abcorp.com\\jdoe")
      private String userName;

      public String getMachineName() {
         return machineName;
      }

      public void setMachineName(String vmName) {
         this.machineName = vmName;
      }

      public String getUserName() {
         return userName;
      }

      public void setUserName(String userName) {
         this.userName = userName;
      }

   }

}
