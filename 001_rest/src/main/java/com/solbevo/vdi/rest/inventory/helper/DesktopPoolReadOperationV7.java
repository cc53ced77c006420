/*
 * Reads desktop pools into the DesktopPoolInfoV7 model on top of the V6 read operation, adding the
 * Active Directory site name to the customization settings of instant clone, non-RDS pools. The
 * site comes from the pool record when it has one. Otherwise it comes from the instant clone
 * domain account the pool refers to, looked up through a store opened once per instance.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.config.entity.InstantCloneDomainAccountEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolReadOperationsContextV3;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolInfoV7;
import com.solbevo.vdi.rest.inventory.util.DesktopPoolUtil;

import org.apache.commons.lang3.StringUtils;

public class DesktopPoolReadOperationV7<T extends DesktopPoolInfoV7, S extends DesktopPoolReadOperationsContextV3>
      extends DesktopPoolReadOperationV6<T, S> {
   /**
    * Object store for instant clone domain account records, built from the DAL context in the
    * constructor and reused for every pool processed.
    */
   protected final DALObjectStore readICDAStore;

   public DesktopPoolReadOperationV7(DefaultDALContext context, VDIContext vdiContext, DalFilterHelper dalFilterHelper,
          DesktopPoolHelper desktopPoolHelper, GlobalAssignmentHelper globalAssignmentHelper, 
          PermissionHelper permissionHelper, InventoryHelper inventoryHelper) {
      super(context, vdiContext, dalFilterHelper, desktopPoolHelper, globalAssignmentHelper,
         permissionHelper, inventoryHelper);
      this.readICDAStore = InstantCloneDomainAccountEntityDefinition.ICD_ACCOUNT_READ_ENTITY.getObjectStore(context);
   }

   @Override
   protected Class<T> getModelClass() {
      return (Class<T>) (Class) DesktopPoolInfoV7.class;
   }

   @Override
   protected T createModel() {
      return (T) new DesktopPoolInfoV7();
   }
   
   @Override
   protected void postProcessInfo(T info, DALObjectStore.DALPartialObject po, PoolInformation poolInfo,
         S context, boolean populateAdditionalAwsFields) {
      super.postProcessInfo(info, po, poolInfo, context, populateAdditionalAwsFields);
      // All three conditions must hold: an instant clone source, a pool type that is not RDS, and
      // existing customization settings to write into.
      if(DesktopPoolUtil.isInstantCloneEngineSource(po.get(DesktopPoolEntityDefinition.POOL_SOURCE)) && !DesktopPoolUtil.isRDSDesktopPool(po.get(DesktopPoolEntityDefinition.POOL_TYPE)) &&  info.getCustomizationSettings()!=null) {
         String adSiteName = po.get(DesktopPoolEntityDefinition.IC_AD_SITE_NAME);
         // StringUtils.isEmpty is true for both null and the empty string, so either counts as no
         // site on the pool, while a pool site such as SiteA is used as is.
         if(!StringUtils.isEmpty(adSiteName)) {
            info.getCustomizationSettings().setAdSiteName(adSiteName);
         }else {
            // Fall back to the AD site configured on the instant clone domain account
            DALObjectStore.DALPartialObject icdaPo = readICDAStore.getByObjectGUID(info.getCustomizationSettings().getInstantCloneDomainAccountId());
            String ngvcAdSiteName = icdaPo.get(InstantCloneDomainAccountEntityDefinition.NGVC_AD_DOMAIN_SITE);
            // If the account has no site either, the customization settings keep their current
            // site name.
            if(!StringUtils.isEmpty(ngvcAdSiteName)) {
               info.getCustomizationSettings().setAdSiteName(ngvcAdSiteName);
            }
         }
      }
   }
}
