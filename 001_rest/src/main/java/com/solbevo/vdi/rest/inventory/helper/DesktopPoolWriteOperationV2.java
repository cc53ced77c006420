/*
 * Adds compute profile handling to desktop pool creation. Before the create, a spec that carries a
 * compute profile CPU count is rejected unless the pool is automated with an instant clone source.
 * After it, the CPU, RAM and cores-per-socket values are stored on the server object as the
 * pending compute profile. The update hooks are inherited from V1 unchanged.
 */
package com.solbevo.vdi.rest.inventory.helper;

import static com.solbevo.vdi.rest.inventory.entity.DesktopPoolEntityDefinition.PENDING_COMPUTE_PROFILE;
import static com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolSource.INSTANT_CLONE;
import static com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolType.AUTOMATED;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.helper.LicenseHelper;
import com.solbevo.vdi.rest.config.helper.SettingsHelper;
import com.solbevo.vdi.rest.inventory.entity.ComputeProfileEntity;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolCreateSpecV2;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolCreateSpecV2.DesktopPoolProvisioningSettingsV2;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolType;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolInfoV6;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolUpdateSpec;

public class DesktopPoolWriteOperationV2<C extends DesktopPoolCreateSpecV2, U extends DesktopPoolUpdateSpec, I extends DesktopPoolInfoV6>
      extends DesktopPoolWriteOperationV1<C, U, I>
{
   public DesktopPoolWriteOperationV2(DefaultDALContext defaultDALContext,
         RestEventLogger eventLogger, DesktopPoolHelper desktopPoolHelper,
         PermissionHelper permissionHelper,
         DesktopPoolValidationHelper desktopPoolValidationHelper,
         InventoryValidationHelper inventoryValidationHelper,
         DesktopPoolInitHelper desktopPoolInitHelper, InventoryHelper inventoryHelper,
         LicenseHelper licenseHelper, GlobalAssignmentHelper globalAssignmentHelper,
         SettingsHelper settingsHelper, DesktopPoolMachineHelper desktopPoolMachineHelper,
         VDIContext vdiContext)
   {
      super(defaultDALContext, eventLogger, desktopPoolHelper, permissionHelper, desktopPoolValidationHelper,
            inventoryValidationHelper, desktopPoolInitHelper, inventoryHelper, licenseHelper, globalAssignmentHelper,
            settingsHelper, desktopPoolMachineHelper, vdiContext);
   }

   @Override
   protected void preprocessForCreateDesktopPool(C desktopPoolCreateSpec,
         DALPartialObject serverPO, DALPartialObject appPO)
   {
      super.preprocessForCreateDesktopPool(desktopPoolCreateSpec, serverPO, appPO);
      // Runs after the inherited no-op, so the compute profile rule is the only check this version
      // adds to create; a BadPayloadException from it propagates out of this hook.
      validateComputeProfileSpec(desktopPoolCreateSpec);
   }

   @Override
   protected void postprocessForCreateDesktopPool(C desktopPoolCreateSpec,
         DALPartialObject serverPO, DALPartialObject appPO)
   {
      super.postprocessForCreateDesktopPool(desktopPoolCreateSpec, serverPO, appPO);
      
      // RDS pools skip this block, so PENDING_COMPUTE_PROFILE is neither set nor cleared for them.
      if (desktopPoolCreateSpec.getType() != DesktopPoolType.RDS)
      {
         DesktopPoolProvisioningSettingsV2 provisioningSettings = desktopPoolCreateSpec.getProvisioningSettings();
         // The CPU count alone decides whether a compute profile is present; RAM and cores per
         // socket are copied as given, even if null.
         if (provisioningSettings != null
                  && provisioningSettings.getComputeProfileNumCpus() != null)
         {
            serverPO.set(PENDING_COMPUTE_PROFILE,
                  new ComputeProfileEntity(provisioningSettings.getComputeProfileNumCpus(),
                        provisioningSettings.getComputeProfileRamMb(),
                        provisioningSettings.getComputeProfileNumCoresPerSocket()));
         }
         else
         {
            // Non-RDS pools without a CPU count get PENDING_COMPUTE_PROFILE written as null
            // explicitly.
            serverPO.set(PENDING_COMPUTE_PROFILE, null);
         }
      }
   }

   private void validateComputeProfileSpec(C desktopPoolCreateSpec)
   {
      // Accepts when the pool is automated with an instant clone source, or when no CPU count is
      // supplied. For example, an automated instant clone pool with 4 CPUs returns here, an
      // automated pool with another source and 4 CPUs falls through to the throw, and any pool
      // with null provisioning settings returns.
      if ((AUTOMATED == desktopPoolCreateSpec.getType()
            && INSTANT_CLONE == desktopPoolCreateSpec.getSource())
            || desktopPoolCreateSpec.getProvisioningSettings() == null 
            || desktopPoolCreateSpec.getProvisioningSettings().getComputeProfileNumCpus() == null)
      {
         //valid for automated instant clone pools or when no compute profile is given
         return;
      }
      // Reports the error by message key, with null as the second argument.
      throw new BadPayloadException("inventory.compute_profile_data.non.instant.clone.set.error", null); //$NON-NLS-1$
   }
}
