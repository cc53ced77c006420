/*
 * Reads desktop pools into the DesktopPoolInfoV6 model, building on the V5 read operation.
 * postProcessInfo first lets the whole superclass chain fill the info. It then adds compute
 * profile figures to the provisioning settings and, for automated pools, the V2 provisioning
 * status data, all taken from the same stored pool object.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.inventory.entity.ComputeProfileEntity;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolReadOperationsContextV3;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolInfoV6;

public class DesktopPoolReadOperationV6<T extends DesktopPoolInfoV6, S extends DesktopPoolReadOperationsContextV3>
      extends DesktopPoolReadOperationV5<T, S> {

   public DesktopPoolReadOperationV6(DefaultDALContext context, VDIContext vdiContext,
         DalFilterHelper dalFilterHelper, DesktopPoolHelper desktopPoolHelper,
         GlobalAssignmentHelper globalAssignmentHelper, PermissionHelper permissionHelper,
         InventoryHelper inventoryHelper) {
      super(context, vdiContext, dalFilterHelper, desktopPoolHelper, globalAssignmentHelper,
            permissionHelper, inventoryHelper);
   }

   @Override
   protected Class<T> getModelClass() {
      // The double cast through raw Class turns the V6 class literal into Class<T>, and it is
      // unchecked.
      return (Class<T>) (Class) DesktopPoolInfoV6.class;
   }

   @Override
   protected T createModel() {
      return (T) new DesktopPoolInfoV6();
   }

   @Override
   protected void postProcessInfo(T info, DALObjectStore.DALPartialObject po, PoolInformation poolInfo,
         S context, boolean populateAdditionalAwsFields) {

      // Super runs first, so the provisioning settings and type read below reflect whatever the
      // earlier versions set.
      super.postProcessInfo(info, po, poolInfo, context, populateAdditionalAwsFields);
      
      DesktopPoolInfoV6.DesktopPoolProvisioningSettingsV2 provisioningSettings = info.getProvisioningSettings();
      // Without a settings object there is nowhere to store compute profile data, so that step is
      // skipped.
      if (provisioningSettings != null) {
         populateComputeProfileData(provisioningSettings,po);
      }
      // Provisioning status data is copied only for automated pools, and other types keep whatever
      // value the model already holds.
      if (info.getType() == DesktopPoolEnums.DesktopPoolType.AUTOMATED) {
         @SuppressWarnings("unchecked")
         DesktopPoolInfoV6.DesktopPoolProvisioningStatusDataV2 data = po
               .get(DesktopPoolEntityDefinition.PROVISIONING_STATUS_DATA_V2);
         info.setProvisioningStatusData(data);
      }
   }

   /**
    * Copies cores per socket, CPU count and RAM in MB from the pool's compute profile, and leaves
    * the settings unchanged when the pool has no profile.
    */
   private void populateComputeProfileData(DesktopPoolInfoV6.DesktopPoolProvisioningSettingsV2 provisioningSettings,
         DALObjectStore.DALPartialObject po) {
      ComputeProfileEntity computeProfileEntity = po.get(DesktopPoolEntityDefinition.COMPUTE_PROFILE);
      if(computeProfileEntity != null) {
         provisioningSettings.setComputeProfileNumCoresPerSocket(computeProfileEntity.getNumCoresPerSocket());
         provisioningSettings.setComputeProfileNumCpus(computeProfileEntity.getNumCpus());
         provisioningSettings.setComputeProfileRamMb(computeProfileEntity.getRamMb());
      }
   }
}
