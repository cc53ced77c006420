/*
 * Extends DesktopPoolInfoV5 by replacing the provisioning settings and provisioning status data
 * with V2 subtypes that add compute profile figures. Both getters override the parent's with the
 * narrower types and return fields declared here, which only this class's setters write.
 * DesktopPoolProvisioningSettingsV2 holds the configured cores per socket, CPU count and RAM in
 * MB. DesktopPoolProvisioningStatusDataV2 holds the same three values as pending figures. All six
 * are boxed Integers, so null means not set rather than zero.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

@FilterMask(filterMasks = { Filter.AndFilter.class,
                            Filter.OrFilter.class,
                            Filter.EqualsFilter.class,
                            Filter.StartsWithFilter.class,
                            Filter.ContainsFilter.class,
                            Filter.EndsWithFilter.class })
@Schema(description = "Information related to Desktop Pool.<br>List API returning " +
                      "this information can use search filter query to filter on specific fields " +
                      "supported by filters.<br>" +
                      "Supported Filters: 'And', 'Or', 'Equals', 'StartsWith', 'Contains' and 'EndsWith'.<br>" +
                      "See the field description to know the filter types it supports.")
public class DesktopPoolInfoV6
      extends DesktopPoolInfoV5 {

   /**
    * @return ProvisioningSettings for the vCenter
    */
   @Override
   public DesktopPoolProvisioningSettingsV2 getProvisioningSettings() {
      return provisioningSettings;
   }

   /**
    * @param provisioningSettings to set
    */
   public void setProvisioningSettings(final DesktopPoolProvisioningSettingsV2 provisioningSettings) {
      // Accepts only the V2 type and keeps the caller's object by reference, so later changes to
      // that object show through the getter.
      this.provisioningSettings = provisioningSettings;
   }

   /**
    * @return ProvisioningStatusData for the vCenter
    */
   @Override
   public DesktopPoolProvisioningStatusDataV2 getProvisioningStatusData() {
      // Returns the field declared in this class, so a status object reaches it only through
      // setProvisioningStatusData below.
      return provisioningStatusData;
   }

   /**
    * @param provisioningStatusData to set
    */
   public void setProvisioningStatusData(final DesktopPoolProvisioningStatusDataV2 provisioningStatusData) {
      this.provisioningStatusData = provisioningStatusData;
   }

   // Unlike the scalar fields in the earlier models, these two objects carry Filterable with
   // nestedFiltering = true and no filterTypes list, along with Sortable with isNestedClass =
   // true.
   @Sortable(isNestedClass = true)
   @Filterable(nestedFiltering = true)
   @Schema(description = "Applicable To: Automated desktop pools.<br>Virtual center entities used for provisioning.")
   private DesktopPoolProvisioningSettingsV2 provisioningSettings;

   // Typed as the V2 subclass, so the pending compute profile figures it adds can be read only
   // through the narrowed getter.
   @Sortable(isNestedClass = true)
   @Filterable(nestedFiltering = true)
   @Schema(description = "Applicable To: Automated desktop pools.<br>Provisioning status data about this desktop pool.")
   private DesktopPoolProvisioningStatusDataV2 provisioningStatusData;

   /**
    * Applicable To: Automated desktop pools.<br>Virtual center entities used for provisioning.
    */
   @Schema(description = "Virtual Center provisioning settings for the automated desktop pool.")
   public static class DesktopPoolProvisioningSettingsV2 extends DesktopPoolInfoV2.DesktopPoolProvisioningSettings {

      /**
       * Stored separately from computeProfileNumCpus with no check between them. Read together,
       * the schema examples describe 4 sockets: 4 CPUs at 1 core per socket.
       */
      @Schema(description = "Indicates the number of cores per socket for the CPU in the compute profile configured on clones.",
              example = "1")
      private Integer computeProfileNumCoresPerSocket;

      /**
       * Boxed, so a profile without a CPU count reads null.
       */
      @Schema(description = "Indicates the number of CPUs in the compute profile configured on clones.",
              example = "4")
      private Integer computeProfileNumCpus;

      /**
       * RAM is in megabytes, so the example 4096 means 4 GB.
       */
      @Schema(description = "Indicates the RAM in MB in the compute profile configured on clones.",
              example = "4096")
      private Integer computeProfileRamMb;

      /**
       * @return the number of cores per socket
       */
      public Integer getComputeProfileNumCoresPerSocket() {
         // Returns null, not 0, when no value was set, so check before unboxing to int.
         return computeProfileNumCoresPerSocket;
      }

      /**
       * @param computeProfileNumCoresPerSocket
       */
      public void setComputeProfileNumCoresPerSocket(final Integer computeProfileNumCoresPerSocket) {
         this.computeProfileNumCoresPerSocket = computeProfileNumCoresPerSocket;
      }

      /**
       * @return the number of CPUs
       */
      public Integer getComputeProfileNumCpus() {
         return computeProfileNumCpus;
      }

      /**
       * @param computeProfileNumCpus
       */
      public void setComputeProfileNumCpus(final Integer computeProfileNumCpus) {
         this.computeProfileNumCpus = computeProfileNumCpus;
      }

      /**
       * @return the RAM in MB
       */
      public Integer getComputeProfileRamMb() {
         return computeProfileRamMb;
      }

      /**
       * @param computeProfileRamMb
       */
      public void setComputeProfileRamMb(final Integer computeProfileRamMb) {
         this.computeProfileRamMb = computeProfileRamMb;
      }
   }

   /**
    * Provisioning status data about this automated desktop pool.
    */
   @Schema(description = "Provisioning status data about this automated desktop pool.")
   public static class DesktopPoolProvisioningStatusDataV2
         extends
            DesktopPoolInfoV2.DesktopPoolProvisioningStatusData {

      /**
       * The pending values mirror the three configured ones in DesktopPoolProvisioningSettingsV2,
       * with a pending prefix. This class keeps no link between the two sets, so any comparison is
       * left to the caller.
       */
      @Schema(description = "Indicates the pending number of cores per socket for the CPU in the compute profile configured on clones.",
              example = "1")
      private Integer pendingComputeProfileNumCoresPerSocket;

      @Schema(description = "Indicates the pending number of CPUs in the compute profile configured on clones.",
              example = "4")
      private Integer pendingComputeProfileNumCpus;

      /**
       * Also in megabytes, like computeProfileRamMb.
       */
      @Schema(description = "Indicates the pending RAM in MB in the compute profile configured on clones.",
              example = "4096")
      private Integer pendingComputeProfileRamMb;

      /**
       * @return pending compute profile number of cores per socket
       */
      public Integer getPendingComputeProfileNumCoresPerSocket() {
         // Like the other pending getters, returns the boxed value as stored, which is null when
         // unset.
         return pendingComputeProfileNumCoresPerSocket;
      }

      /**
       * @param pendingComputeProfileNumCoresPerSocket
       */
      public void setPendingComputeProfileNumCoresPerSocket(final Integer pendingComputeProfileNumCoresPerSocket) {
         this.pendingComputeProfileNumCoresPerSocket = pendingComputeProfileNumCoresPerSocket;
      }

      /**
       * @return pending compute profile number of CPUs
       */
      public Integer getPendingComputeProfileNumCpus() {
         return pendingComputeProfileNumCpus;
      }

      /**
       * @param pendingComputeProfileNumCpus
       */
      public void setPendingComputeProfileNumCpus(final Integer pendingComputeProfileNumCpus) {
         this.pendingComputeProfileNumCpus = pendingComputeProfileNumCpus;
      }

      /**
       * @return pending compute profile RAM in MB
       */
      public Integer getPendingComputeProfileRamMb() {
         return pendingComputeProfileRamMb;
      }

      /**
       * @param pendingComputeProfileRamMb
       */
      public void setPendingComputeProfileRamMb(final Integer pendingComputeProfileRamMb) {
         this.pendingComputeProfileRamMb = pendingComputeProfileRamMb;
      }
   }
}
