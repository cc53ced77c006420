/*
 * Binds the base farm read logic to FarmInfoV3, then derives the customization type for automated
 * farms for which isAWSFarmSource is false. SYS_PREP is chosen when the partial object carries a
 * sysprep spec id, and CLONE_PREP otherwise. V4 and the later readers extend this class and call
 * this step before their own, so every later version inherits this type rule.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.inventory.entity.FarmEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.FarmReadOperationsContextV2;
import com.solbevo.vdi.rest.inventory.model.FarmEnums;
import com.solbevo.vdi.rest.inventory.model.FarmInfoV3;

public class FarmReadOperationV3<T extends FarmInfoV3, S extends FarmReadOperationsContextV2>
      extends AbstractFarmReadOperation<T, S>
{
   public FarmReadOperationV3(DefaultDALContext defaultDALContext,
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
      return (Class<T>) FarmInfoV3.class;
   }

   @Override
   protected T createModel()
   {
      return (T) new FarmInfoV3();
   }

   @Override
   protected void postProcessInfo(T info,
         DALObjectStore.DALPartialObject po,
         PoolInformation poolInfo,
         S context)
   {
      // Manual farms, and farms for which isAWSFarmSource returns true, are left untouched; the
      // branch assumes the model already holds automated and customization settings.
      if (info.getType() == FarmEnums.FarmType.AUTOMATED && !isAWSFarmSource(po)) {
         // A non-null sysprep spec id is the only signal for SYS_PREP. Example: with an id
         // present, the type becomes SYS_PREP and the id is copied; with the id absent, the type
         // becomes CLONE_PREP and the spec id stays unset.
         if (po.get(FarmEntityDefinition.IC_SYSPREP_CUSTOMIZATION_SPEC_ID) != null) {
            info.getAutomatedFarmSettings().getCustomizationSettings().setCustomizationType(FarmEnums.FarmCustomizationType.SYS_PREP);
            info.getAutomatedFarmSettings().getCustomizationSettings().setSysprepCustomizationSpecId(po.get(FarmEntityDefinition.IC_SYSPREP_CUSTOMIZATION_SPEC_ID));
         } else {
            info.getAutomatedFarmSettings().getCustomizationSettings().setCustomizationType(FarmEnums.FarmCustomizationType.CLONE_PREP);
         }
      }
   }
}
