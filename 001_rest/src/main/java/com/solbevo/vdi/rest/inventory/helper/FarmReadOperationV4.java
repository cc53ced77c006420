/*
 * Extends the V3 reader to produce FarmInfoV4. It runs the V3 customization step first, then
 * copies the session timeout policy and the load balancer settings for every farm. For automated
 * farms for which isAWSFarmSource is false, it also fills the compute profile sizes and the
 * provisioning status data into the automated settings. populateComputeProfileData is the private
 * helper for the compute profile part.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.inventory.entity.ComputeProfileEntity;
import com.solbevo.vdi.rest.inventory.entity.FarmEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.FarmReadOperationsContextV2;
import com.solbevo.vdi.rest.inventory.model.FarmEnums;
import com.solbevo.vdi.rest.inventory.model.FarmInfoV4;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums;

public class FarmReadOperationV4<T extends FarmInfoV4, S extends FarmReadOperationsContextV2>
      extends FarmReadOperationV3<T, S>
{
   public FarmReadOperationV4(DefaultDALContext defaultDALContext,
         VDIContext vdiContext,
         DalFilterHelper dalFilterHelper,
         FarmHelper farmHelper,
         PermissionHelper permissionHelper,
         InventoryHelper inventoryHelper)
   {
      super(defaultDALContext, vdiContext, dalFilterHelper, farmHelper, permissionHelper, inventoryHelper);
   }

   @Override
   protected Class<T> getModelClass()
   {
      return (Class<T>) FarmInfoV4.class;
   }

   @Override
   protected T createModel()
   {
      return (T) new FarmInfoV4();
   }

   @Override
   protected void postProcessInfo(T info,
         DALObjectStore.DALPartialObject po,
         PoolInformation poolInfo,
         S context)
   {
      // Must run first, so the V3 customization type is in place before V4 fields are added; V5 to
      // V7 chain their own steps the same way.
      super.postProcessInfo(info, po, poolInfo, context);
      // Applied to every farm type, which assumes the model already has session settings.
      info.getSessionSettings().setSessionTimeoutPolicy(po.get(FarmEntityDefinition.SESSION_TIMEOUT_POLICY));
      info.setLoadBalancerSettings(po.get(FarmEntityDefinition.LOAD_BALANCER_SETTINGS_READ_V2));
      // Fetched before the type check and may be null for non-automated farms, but it is only used
      // inside the automated branch.
      FarmInfoV4.FarmAutomatedSettingsV3 automatedFarmSettings = info.getAutomatedFarmSettings();
      if (FarmEnums.FarmType.AUTOMATED == info.getType() && !isAWSFarmSource(po)) {
         populateComputeProfileData(automatedFarmSettings.getProvisioningSettings(), po);
         info.getAutomatedFarmSettings().setProvisioningStatusData(po.get(FarmEntityDefinition.PROVISIONING_STATUS_DATA_READ_V2));
      }
   }

   /**
    * Copies the cores per socket, the CPU count and the RAM in MB from the compute profile; when
    * the profile is absent, all three keep their prior values.
    */
   private void populateComputeProfileData(FarmInfoV4.FarmProvisioningSettingsV2 provisioningSettings,
         DALObjectStore.DALPartialObject po)
   {
      ComputeProfileEntity computeProfileEntity = po.get(FarmEntityDefinition.COMPUTE_PROFILE);
      if (computeProfileEntity != null) {
         provisioningSettings.setComputeProfileNumCoresPerSocket(computeProfileEntity.getNumCoresPerSocket());
         provisioningSettings.setComputeProfileNumCpus(computeProfileEntity.getNumCpus());
         provisioningSettings.setComputeProfileRamMb(computeProfileEntity.getRamMb());
      }
   }
}
