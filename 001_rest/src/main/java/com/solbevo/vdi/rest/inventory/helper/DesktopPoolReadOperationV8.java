/*
 * Reads desktop pools into the DesktopPoolInfoV8 model on top of the V7 read operation. After the
 * superclass chain has filled the info, postProcessInfo copies creation and update times for every
 * pool. It then adds sysprep domain join and customization script settings for automated instant
 * clone pools, the used VM policy for automated pools, and the machine selection flag for pools
 * not assigned as dedicated.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolReadOperationsContextV3;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolInfoV8;
import com.solbevo.vdi.rest.inventory.util.DesktopPoolUtil;

public class DesktopPoolReadOperationV8<T extends DesktopPoolInfoV8, S extends DesktopPoolReadOperationsContextV3>
      extends DesktopPoolReadOperationV7<T, S> {

   public DesktopPoolReadOperationV8(DefaultDALContext defaultDALContext, VDIContext vdiContext,
         DalFilterHelper dalFilterHelper, DesktopPoolHelper desktopPoolHelper,
         GlobalAssignmentHelper globalAssignmentHelper, PermissionHelper permissionHelper,
         InventoryHelper inventoryHelper) {
      super(defaultDALContext, vdiContext, dalFilterHelper, desktopPoolHelper, globalAssignmentHelper,
            permissionHelper, inventoryHelper);
   }

   @Override
   protected Class<T> getModelClass() {
      return (Class<T>) (Class) DesktopPoolInfoV8.class;
   }

   @Override
   protected T createModel() {
      return (T) new DesktopPoolInfoV8();
   }

   @Override
   protected void postProcessInfo(T info, DALObjectStore.DALPartialObject po, PoolInformation poolInfo,
         S context, boolean populateAdditionalAwsFields) {

      super.postProcessInfo(info, po, poolInfo, context, populateAdditionalAwsFields);
      
      // Timestamps are copied for every pool, whatever its type or source.
      info.setCreatedAt(po.get(DesktopPoolEntityDefinition.CREATED_AT));
      info.setUpdatedAt(po.get(DesktopPoolEntityDefinition.UPDATED_AT));
      // Both conditions are needed, automated type and instant clone source, and customization
      // settings must also exist to be written to.
      if(DesktopPoolUtil.isAutomatedDesktopPool(info.getType()) && DesktopPoolUtil.isInstantCloneEngineSource(po.get(DesktopPoolEntityDefinition.POOL_SOURCE))) {
         if(info.getCustomizationSettings() != null) {
            Boolean spdj = po.get(DesktopPoolEntityDefinition.ENABLE_SYSPREP_DOMAIN_JOIN);
            // A null flag is not written, so the value already on the settings stays in place.
            if(spdj != null) {
               info.getCustomizationSettings().setEnableSysprepDomainJoin(spdj);
            }
            DesktopPoolInfoV8.DesktopPoolCustomizationScriptSettings customizationScriptSettings = po.get(DesktopPoolEntityDefinition.CUSTOMIZATION_SCRIPT_SETTINGS);
            if(customizationScriptSettings!=null)
               info.getCustomizationSettings().setCustomizationScriptSettings(po.get(DesktopPoolEntityDefinition.CUSTOMIZATION_SCRIPT_SETTINGS));
         }
      }
      if(info.getType() == DesktopPoolEnums.DesktopPoolType.AUTOMATED) {
         // Set for automated pools only, and a null policy from the record is still written.
         DesktopPoolEnums.UsedVMPolicy policy =  po.get(DesktopPoolEntityDefinition.USED_VM_POLICY);
         info.getSessionSettings().setUsedVmPolicy(policy);
      }
      // Any assignment other than DEDICATED, including null, gets the machine selection flag,
      // while dedicated pools keep the model's existing value.
      if(info.getUserAssignment()!= DesktopPoolEnums.DesktopPoolUserAssignment.DEDICATED) {
         info.setAllowUsersToChooseMachines(po.get(DesktopPoolEntityDefinition.MACHINE_SELECTION_ALLOWED));
      }

   }
}
