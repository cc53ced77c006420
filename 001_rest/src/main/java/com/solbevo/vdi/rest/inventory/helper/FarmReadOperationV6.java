/*
 * Extends the V5 reader to produce FarmInfoV6 and resolves the AD site name for automated farms
 * for which isAWSFarmSource is false. The farm's own site name wins. When that name is empty, the
 * site name is taken from the instant clone domain account that the farm's customization settings
 * point to, read through an object store opened once in the constructor. The store is protected so
 * subclasses can reuse it.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.config.entity.InstantCloneDomainAccountEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.FarmEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.FarmReadOperationsContextV2;
import com.solbevo.vdi.rest.inventory.model.FarmEnums;
import com.solbevo.vdi.rest.inventory.model.FarmInfoV6;

import org.apache.commons.lang3.StringUtils;

public class FarmReadOperationV6<T extends FarmInfoV6, S extends FarmReadOperationsContextV2>
      extends FarmReadOperationV5<T, S>
{
   /**
    * Store for reading instant clone domain accounts, built from the same DAL context as the farm
    * reads.
    */
   protected final DALObjectStore readICDAStore;

   public FarmReadOperationV6(DefaultDALContext defaultDALContext,
         VDIContext vdiContext,
         DalFilterHelper dalFilterHelper,
         FarmHelper farmHelper,
         PermissionHelper permissionHelper,
         InventoryHelper inventoryHelper)
   {
      super(defaultDALContext, vdiContext, dalFilterHelper, farmHelper, permissionHelper, inventoryHelper);
      readICDAStore = InstantCloneDomainAccountEntityDefinition.ICD_ACCOUNT_READ_ENTITY.getObjectStore(defaultDALContext);
   }

   @Override
   protected Class<T> getModelClass()
   {
      return (Class<T>) FarmInfoV6.class;
   }

   @Override
   protected T createModel()
   {
      return (T) new FarmInfoV6();
   }

   @Override
   protected void postProcessInfo(T info,
         DALObjectStore.DALPartialObject po,
         PoolInformation poolInfo,
         S context)
   {
      super.postProcessInfo(info, po, poolInfo, context);
      // The farm type is read from the partial object here rather than from info.
      if (po.get(FarmEntityDefinition.FARM_TYPE) == FarmEnums.FarmType.AUTOMATED && !isAWSFarmSource(po)) {
         String adSiteName = po.get(FarmEntityDefinition.IC_AD_SITE_NAME);
         if (!StringUtils.isEmpty(adSiteName)) {
            info.getAutomatedFarmSettings().getCustomizationSettings().setAdSiteName(adSiteName);
         } else {
            // Fallback lookup by the account GUID already mapped into the customization settings;
            // if both the farm's and the account's names are empty, adSiteName stays unset.
            DALObjectStore.DALPartialObject icdaPo = readICDAStore.getByObjectGUID(info.getAutomatedFarmSettings().getCustomizationSettings().getInstantCloneDomainAccountId());
            String ngvcAdSiteName = icdaPo.get(InstantCloneDomainAccountEntityDefinition.NGVC_AD_DOMAIN_SITE);
            if (!StringUtils.isEmpty(ngvcAdSiteName)) {
               info.getAutomatedFarmSettings().getCustomizationSettings().setAdSiteName(ngvcAdSiteName);
            }
         }
      }
   }
}
