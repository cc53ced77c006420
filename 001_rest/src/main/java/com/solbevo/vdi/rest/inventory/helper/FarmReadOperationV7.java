/*
 * Extends the V6 reader to produce FarmInfoV7. loadContext first stores on the shared context a
 * map of application counts, which setApplicationCount reads by each farm's lower-cased object id.
 * After V6 processing, automated farms for which isAWSFarmSource is false get the sysprep domain
 * join flag, the script settings, the provisioning status data, the provisioning paths, and the
 * names of the image management stream and tag. Every farm then gets its timestamps, source, type,
 * access group name, linked desktop pool name and application count.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.config.model.ImageManagementStreamInfo;
import com.solbevo.vdi.rest.config.model.ImageManagementTagInfo;
import com.solbevo.vdi.rest.config.service.ImageManagementStreamService;
import com.solbevo.vdi.rest.config.service.ImageManagementTagService;
import com.solbevo.vdi.rest.config.util.AccessGroupUtil;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.FarmEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.FarmReadOperationsContextV2;
import com.solbevo.vdi.rest.inventory.entity.InventoryEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.FarmEnums;
import com.solbevo.vdi.rest.inventory.model.FarmInfoV7;
import com.solbevo.vdi.rest.inventory.util.ApplicationPoolUtil;

import io.netty.util.internal.StringUtil;

import java.util.Optional;

public class FarmReadOperationV7<T extends FarmInfoV7, S extends FarmReadOperationsContextV2>
      extends FarmReadOperationV6<T, S>
{
   /**
    * Both services are built in the constructor from the same DAL context and helpers, and are
    * used only to turn stream and tag ids into names.
    */
   private final ImageManagementStreamService imageManagementStreamService;
   private final ImageManagementTagService imageManagementTagService;
   private final ApplicationPoolUtil applicationPoolUtil;

   public FarmReadOperationV7(DefaultDALContext defaultDALContext,
         VDIContext vdiContext,
         DalFilterHelper dalFilterHelper,
         FarmHelper farmHelper,
         PermissionHelper permissionHelper,
         InventoryHelper inventoryHelper,
         ApplicationPoolUtil applicationPoolUtil)
   {
      super(defaultDALContext, vdiContext, dalFilterHelper, farmHelper, permissionHelper, inventoryHelper);
      this.applicationPoolUtil = applicationPoolUtil;
      this.imageManagementStreamService = new ImageManagementStreamService(defaultDALContext,
            permissionHelper,
            dalFilterHelper,
            vdiContext);
      this.imageManagementTagService = new ImageManagementTagService(dalFilterHelper,
            defaultDALContext,
            permissionHelper);
   }

   @Override
   protected void loadContext(S context)
   {
      super.loadContext(context);
      // Stored on the context, so all farms read with it share one bulk lookup instead of querying
      // per farm.
      context.setFarmNormalizedCnToAppCountMap(applicationPoolUtil.getServerDnToAppCountMap());
   }

   @Override
   protected Class<T> getModelClass()
   {
      return (Class<T>) FarmInfoV7.class;
   }

   @Override
   protected T createModel()
   {
      return (T) new FarmInfoV7();
   }

   @Override
   protected void postProcessInfo(T info,
         DALObjectStore.DALPartialObject po,
         PoolInformation poolInfo,
         S context)
   {
      super.postProcessInfo(info, po, poolInfo, context);

      if (po.get(FarmEntityDefinition.FARM_TYPE) == FarmEnums.FarmType.AUTOMATED && !isAWSFarmSource(po)) {
         // The flag and the script settings are copied only when present, so a missing attribute
         // keeps the model's existing value.
         Boolean enableSPDJ = po.get(FarmEntityDefinition.ENABLE_SYSPREP_DOMAIN_JOIN);
         if (enableSPDJ != null) {
            info.getAutomatedFarmSettings().setEnableSysprepDomainJoin(enableSPDJ);
         }

         FarmInfoV7.FarmCustomizationScriptSettings scriptSettings = po.get(FarmEntityDefinition.CUSTOMIZATION_SCRIPT_SETTINGS);
         if (scriptSettings != null) {
            info.getAutomatedFarmSettings().setCustomizationScriptSettings(scriptSettings);
         }

         // Replaces the provisioning status data that V4 stored from the V2 definition with the V3
         // definition.
         setProvisioningStatusData(info, po, poolInfo);
         setProvisioningSettings(info, po, poolInfo);
      }

      info.setCreatedAt(po.get(FarmEntityDefinition.CREATED_AT));
      info.setUpdatedAt(po.get(FarmEntityDefinition.UPDATED_AT));

      // Runs for every farm type, after the automated branch, and overwrites source and type from
      // the partial object.
      setBaseData(info, po, context);
   }

   private void setBaseData(T info, DALObjectStore.DALPartialObject po, S context)
   {
      // The RDS desktop pool linked to this farm's object id supplies the pool name; with no
      // linked pool the name stays unset.
      DALObjectStore.DALPartialObject desktopPO = farmHelper.getAssociatedRDSDesktopPO(po.getObjectId());
      if (desktopPO != null) {
         info.setDesktopPoolName(desktopPO.get(DesktopPoolEntityDefinition.DISPLAY_NAME));
      }

      info.setSource(po.get(FarmEntityDefinition.FARM_SOURCE));
      info.setType(po.get(FarmEntityDefinition.FARM_TYPE));

      String accessGroupDN = po.get(FarmEntityDefinition.FARM_ACCESS_GROUP_DN);
      if (!StringUtil.isNullOrEmpty(accessGroupDN)) {
         String groupName = AccessGroupUtil.getAccessGroupNameFromFolderDn(accessGroupDN);
         info.setAccessGroupName(groupName);
      }

      setApplicationCount(info, po, context);
   }

   private void setApplicationCount(T info, DALObjectStore.DALPartialObject po, S context)
   {
      // An empty map triggers a per-farm query by id. Otherwise a farm that is absent from the map
      // counts as 0. Example: object id "Farm1" is looked up as "farm1".
      if (context.getFarmNormalizedCnToAppCountMap().isEmpty()) {
         info.setApplicationCount(applicationPoolUtil.getApplicationCountAssociatedWithFarm(info.getId()));
      } else {
         String farmCn = po.getObjectId().toLowerCase();
         info.setApplicationCount(context.getFarmNormalizedCnToAppCountMap().getOrDefault(farmCn, 0));
      }
   }



   /**
    * Uses the second "/"-separated segment of the VM folder path as the data center name. Example:
    * "/DC1/vm/Farms" splits into "", "DC1", "vm" and "Farms", giving "DC1". A null path, or one
    * with no "/", gives null.
    */
   private void setDataCenterName(FarmInfoV7.FarmProvisioningSettingsV3 provisioningSettings)
   {
      String vmFolderPath = provisioningSettings.getVmFolderPath();
      String dataCenterName = Optional.ofNullable(vmFolderPath)
            .map(str -> str.split("/"))
            .filter(parts -> parts.length > 1)
            .map(parts -> parts[1])
            .orElse(null);
      provisioningSettings.setDatacenterName(dataCenterName);
   }

   /**
    * Guarded again on type and automated settings because it checks info rather than the partial
    * object.
    */
   private void setProvisioningSettings(T info, DALObjectStore.DALPartialObject po, PoolInformation poolInfo)
   {
      if (FarmEnums.FarmType.AUTOMATED == info.getType() && info.getAutomatedFarmSettings() != null) {
         FarmInfoV7.FarmProvisioningSettingsV3 provisioningSettings = info.getAutomatedFarmSettings().getProvisioningSettings();
         provisioningSettings.setResourcePoolPath(po.get(FarmEntityDefinition.RESOURCEPOOL_PATH));
         provisioningSettings.setVmFolderPath(po.get(FarmEntityDefinition.VM_FOLDER_PATH));
         provisioningSettings.setParentVmPath(po.get(FarmEntityDefinition.IC_CURRENT_PARENT_VM_PATH));
         provisioningSettings.setSnapshotPath(po.get(FarmEntityDefinition.IC_CURRENT_SNAPSHOT_PATH));
         provisioningSettings.setHostOrClusterPath(po.get(FarmEntityDefinition.HOST_CLUSTER_PATH));
         // Must follow setVmFolderPath, since the data center name is parsed from that path.
         setDataCenterName(provisioningSettings);
         provisioningSettings.setCustomizationSpecName(po.get(InventoryEntityDefinition.IC_CUSTOM_SPEC_NAME));

         // A name is set only when the id is present and the service returns a record; a null at
         // any step leaves the name unset.
         Optional.ofNullable(provisioningSettings.getImStreamId())
               .map(imageManagementStreamService::getIMStream)
               .map(ImageManagementStreamInfo::getName)
               .ifPresent(provisioningSettings::setImageManagementStreamName);
         Optional.ofNullable(provisioningSettings.getImTagId())
               .map(imageManagementTagService::getIMTag)
               .map(ImageManagementTagInfo::getName)
               .ifPresent(provisioningSettings::setImageManagementTagName);
      }
   }

   private void setProvisioningStatusData(T info, DALObjectStore.DALPartialObject po, PoolInformation poolInfo)
   {
      if (FarmEnums.FarmType.AUTOMATED == info.getType() && info.getAutomatedFarmSettings() != null) {
         info.getAutomatedFarmSettings().setProvisioningStatusData(po.get(FarmEntityDefinition.PROVISIONING_STATUS_DATA_READ_V3));
      }
   }
}
