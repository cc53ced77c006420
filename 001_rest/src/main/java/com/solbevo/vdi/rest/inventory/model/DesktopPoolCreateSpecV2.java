/*
 * Describes the request body for creating a desktop pool whose provisioning block adds a compute
 * profile of cores per socket, CPU count and RAM in MB. The class hides the inherited provisioning
 * settings with a private field of the narrower nested type, and its overriding getter reads only
 * that field. Bean Validation cascades into the nested object, so its minimum checks run whenever
 * the outer spec is validated.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.Min;

/**
 * Specification structure for the creation of desktop pool.
 */
@Schema(description = "Information required to create a desktop pool.")
public class DesktopPoolCreateSpecV2 extends DesktopPoolCreateSpec {
   @Valid
   @Schema(description = "Applicable to : Automated desktop pools." + " <br> "
         + "Virtual center entities used for provisioning.")
   private DesktopPoolProvisioningSettingsV2 provisioningSettings;

   /**
    * {@inheritDoc}
    */
   @Override
   public DesktopPoolProvisioningSettingsV2 getProvisioningSettings() {
      // Reads only the field declared in this class, so a value counts here only if it was stored
      // through the setter below.
      return provisioningSettings;
   }

   public void setProvisioningSettings(DesktopPoolProvisioningSettingsV2 provisioningSettings) {
      this.provisioningSettings = provisioningSettings;
   }

   /**
    * Desktop pool provisioning settings
    */
   @Schema(
         description = "Virtual center provisioning settings for automated desktop pool",
         name = "DesktopPoolProvisioningSettingsCreateSpecV2")
   public static class DesktopPoolProvisioningSettingsV2
         extends DesktopPoolProvisioningSettings {

      @Schema(
            description = "Indicates the number of cores per socket for the CPU in the compute "
                  + "profile to be configured on clones."
                  + "\nIf set, both compute_profile_num_cpus "
                  + "and compute_profile_ram_mb need to be set. ",
                  example="1"
                  )
      @Min(value = 1, message = "attr.inventory.compute_profile_num_cores_per_socket.min.error")
      private Integer computeProfileNumCoresPerSocket;

      @Schema(
            description = "Indicates the number of CPUs in the compute profile to be configured on "
                  + "clones.\nIf set, this must be a multiple of "
                  + "compute_profile_num_cores_per_socket.",
                  example="4")
      @Min(value = 1, message = "attr.inventory.compute_profile_num_cpus.min.error")
      private Integer computeProfileNumCpus;

      /**
       * The minimum is 1024 MB, so 512 is rejected while null is accepted.
       */
      @Schema(description = "Indicates the RAM in MB in the compute profile to be "
         + "configured on clones.", example = "4096")
      @Min(value = 1024, message = "attr.inventory" +
                                         ".compute_profile_ram_mb.min.error")
      private Integer computeProfileRamMb;

      public Integer getComputeProfileNumCoresPerSocket() {
         return computeProfileNumCoresPerSocket;
      }

      public void setComputeProfileNumCoresPerSocket(Integer computeProfileNumCoresPerSocket) {
         this.computeProfileNumCoresPerSocket = computeProfileNumCoresPerSocket;
      }

      public Integer getComputeProfileNumCpus() {
         return computeProfileNumCpus;
      }

      public void setComputeProfileNumCpus(Integer computeProfileNumCpus) {
         this.computeProfileNumCpus = computeProfileNumCpus;
      }

      public Integer getComputeProfileRamMb() {
         return computeProfileRamMb;
      }

      public void setComputeProfileRamMb(Integer computeProfileRamMb) {
         this.computeProfileRamMb = computeProfileRamMb;
      }
   }
}
