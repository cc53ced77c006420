/*
 * Request body for checking manually named virtual machines, each optionally paired with a user,
 * together with an optional pool id and a dedicated flag. The outer list must not be empty. @Valid
 * on that list makes a validator descend into every NamesSpec entry, so each machine name is also
 * checked for blankness. Every method is a plain field accessor.
 */
package com.vmware.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotEmpty;

import java.util.List;

@Schema(description = "Information required to validate specified names.")
public class SpecifiedNamesValidationSpec {

   /**
    * No constraint is attached, so null is accepted; its description says it is needed only when
    * machines are added to an existing pool.
    */
   @Schema(description = "ID of the desktop pool to which the manually defined virtual machines will belong. This is required "
         + "only if virtual machines are being added to an existing pool.", example = "d0325b13-2bf1-4fa4-b027-e780004f2d1e")
   private String id;

   /**
    * Because this is a primitive boolean, it stays false unless it is set, which matches the
    * documented default.
    */
   @Schema(description = "Indicates whether desktop pool is dedicated or floating. Default value is false.", example = "false")
   private boolean dedicated;

   @Schema(description = "List of manually defined virtual machines and users.", required = true)
   @Valid
   @NotEmpty(message = "attr.inventory.names_spec.empty")
   private List<NamesSpec> namesSpec;

   @Schema(description = "Manually defined virtual machines and users." , name = "NamesSpec")
   public static class NamesSpec {

      /**
       * @return the machineName
       */
      public String getMachineName() {
         return machineName;
      }

      /**
       * @param machineName
       *           the machineName to set
       */
      public void setMachineName(String machineName) {
         this.machineName = machineName;
      }

      /**
       * @return the userName
       */
      public String getUserName() {
         return userName;
      }

      /**
       * @param userName
       *           the userName to set
       */
      public void setUserName(String userName) {
         this.userName = userName;
      }

      @Schema(description = "The virtual machine name.", required = true, example = "Machine-002-jdoe")
      @NotBlank(message = "attr.inventory.machine_name.blank")
      private String machineName;

      /**
       * This field has no constraint and may be null; its description limits its use to persistent
       * pools.
       */
      @Schema(description = "The name of the user entitled to the VM, used only in case of persistent desktop pools.", example = "abcorp.com\\jdoe")
      private String userName;

   }

   /**
    * @return the id
    */
   public String getId() {
      return id;
   }

   /**
    * @param id
    *           the id to set
    */
   public void setId(String id) {
      this.id = id;
   }

   /**
    * @return the dedicated
    */
   public boolean isDedicated() {
      return dedicated;
   }

   /**
    * @param dedicated
    *           the dedicated to set
    */
   public void setDedicated(boolean dedicated) {
      this.dedicated = dedicated;
   }

   /**
    * @return the namesSpec
    */
   public List<NamesSpec> getNamesSpec() {
      return namesSpec;
   }

   /**
    * @param namesSpec
    *           the namesSpec to set
    */
   public void setNamesSpec(List<NamesSpec> namesSpec) {
      this.namesSpec = namesSpec;
   }

}
