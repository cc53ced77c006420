/*
 * Adds compute profile handling on top of the V1 operation for create requests. The create
 * preprocess hook rejects compute profile data unless the pool is an automated instant clone pool.
 * The create postprocess hook then writes a pending compute profile entity onto the server partial
 * object for non-RDS pools, or clears that attribute when no CPU count is given. Update hooks are
 * inherited from V1, so updates get no compute profile handling here.
 */
package com.vmware.vdi.rest.inventory.helper;

import com.vmware.vdi.dal.DALObjectStore;
import com.vmware.vdi.dal.DefaultDALContext;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.common.exception.BadPayloadException;
import com.vmware.vdi.rest.common.utils.RestEventLogger;
import com.vmware.vdi.rest.config.helper.LicenseHelper;
import com.vmware.vdi.rest.config.helper.SettingsHelper;
import com.vmware.vdi.rest.inventory.entity.ComputeProfileEntity;
import com.vmware.vdi.rest.inventory.entity.DesktopPoolEntityDefinition;
import com.vmware.vdi.rest.inventory.model.DesktopPoolCloudStatesUpdateSpec;
import com.vmware.vdi.rest.inventory.model.DesktopPoolCreateSpecV2;
import com.vmware.vdi.rest.inventory.model.DesktopPoolEnums;
import com.vmware.vdi.rest.inventory.model.DesktopPoolInfoV6;
import com.vmware.vdi.rest.inventory.model.DesktopPoolUpdateSpec;

/**
 * Narrows the create spec to V2 and the info model to V6, while the update spec type stays the
 * same as V1.
 */
public class DesktopPoolWriteOperationV2<C extends DesktopPoolCreateSpecV2, U extends DesktopPoolUpdateSpec, I extends DesktopPoolInfoV6, T extends DesktopPoolCloudStatesUpdateSpec>
      extends DesktopPoolWriteOperationV1<C, U, I, T> {

   public DesktopPoolWriteOperationV2(DefaultDALContext context,
         RestEventLogger eventLogger, DesktopPoolHelper desktopPoolHelper,
         PermissionHelper permissionHelper,
         DesktopPoolValidationHelper desktopPoolValidationHelper,
         InventoryValidationHelper inventoryValidationHelper,
         DesktopPoolInitHelper desktopPoolInitHelper,
         InventoryHelper inventoryHelper, LicenseHelper licenseHelper,
         GlobalAssignmentHelper globalAssignmentHelper,
         SettingsHelper settingsHelper,
         DesktopPoolMachineHelper desktopPoolMachineHelper) {
      super(
            context,
            eventLogger,
            desktopPoolHelper,
            permissionHelper,
            desktopPoolValidationHelper,
            inventoryValidationHelper,
            desktopPoolInitHelper,
            inventoryHelper,
            licenseHelper,
            globalAssignmentHelper,
            settingsHelper,
            desktopPoolMachineHelper);
   }

   @Override
   protected void preprocessForCreateDesktopPool(C desktopPoolCreateSpec,
         DALObjectStore.DALPartialObject serverPO, DALObjectStore.DALPartialObject appPO) {
      // Chains to V1 first so that any base preprocessing runs before the compute profile check
      // can throw.
      super.preprocessForCreateDesktopPool(desktopPoolCreateSpec, serverPO, appPO);
      validateComputeProfileSpec(desktopPoolCreateSpec);
   }

   @Override
   protected void postprocessForCreateDesktopPool(C desktopPoolCreateSpec,
         DALObjectStore.DALPartialObject serverPO, DALObjectStore.DALPartialObject appPO) {
      super.postprocessForCreateDesktopPool(desktopPoolCreateSpec, serverPO, appPO);
      // For RDS pools the pending compute profile attribute is left untouched, neither set nor
      // cleared.
      if (desktopPoolCreateSpec.getType() != DesktopPoolEnums.DesktopPoolType.RDS) {
         DesktopPoolCreateSpecV2.DesktopPoolProvisioningSettingsV2 provisioningSettings = desktopPoolCreateSpec.getProvisioningSettings();
         // Only the CPU count decides whether a profile is stored; RAM and cores per socket are
         // copied as they are and may be null. For example, numCpus 4, ramMb null and cores 2
         // gives an entity of (4, null, 2).
         if (provisioningSettings != null && provisioningSettings.getComputeProfileNumCpus() != null) {
            serverPO.set(DesktopPoolEntityDefinition.PENDING_COMPUTE_PROFILE, new ComputeProfileEntity(
                  provisioningSettings.getComputeProfileNumCpus(), provisioningSettings.getComputeProfileRamMb(),
                  provisioningSettings.getComputeProfileNumCoresPerSocket()));
         } else {
            // Explicitly storing null makes the attribute empty when the spec has no CPU count,
            // even if RAM or cores were supplied.
            serverPO.set(DesktopPoolEntityDefinition.PENDING_COMPUTE_PROFILE, null);
         }
      }
   }

   /**
    * Throws BadPayloadException when a spec that is not an automated instant clone pool carries a
    * CPU count. For example, MANUAL with numCpus 2 throws, AUTOMATED INSTANT_CLONE with numCpus 2
    * returns at the first check, and MANUAL with no CPU count returns at the second.
    */
   private void validateComputeProfileSpec(C spec) {
      if (DesktopPoolEnums.DesktopPoolType.AUTOMATED == spec.getType()
            && DesktopPoolEnums.DesktopPoolSource.INSTANT_CLONE == spec.getSource()) {
         return;
      }

      // The CPU count is the only marker of compute profile data here, so RAM or cores given
      // without it pass validation.
      if (spec.getProvisioningSettings() == null
            || spec.getProvisioningSettings().getComputeProfileNumCpus() == null) {
         return;
      }

      throw new BadPayloadException("inventory.compute_profile_data.non.instant.clone.set.error", null);
   }
}
