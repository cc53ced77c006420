/*
 * Forms the first concrete layer of desktop pool create and update handling: the constructor hands
 * all thirteen collaborators to AbstractDesktopPoolWriteOperation unchanged, and the four create
 * and update hooks have empty bodies. Later versions override these hooks and call super first, so
 * these empty bodies are where each such chain ends.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.helper.LicenseHelper;
import com.solbevo.vdi.rest.config.helper.SettingsHelper;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolCreateSpec;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolInfoV4;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolUpdateSpec;

public class DesktopPoolWriteOperationV1<C extends DesktopPoolCreateSpec, U extends DesktopPoolUpdateSpec, I extends DesktopPoolInfoV4>
      extends AbstractDesktopPoolWriteOperation<C, U, I>
{

   public DesktopPoolWriteOperationV1(DefaultDALContext defaultDALContext,
         RestEventLogger eventLogger, DesktopPoolHelper desktopPoolHelper,
         PermissionHelper permissionHelper,
         DesktopPoolValidationHelper desktopPoolValidationHelper,
         InventoryValidationHelper inventoryValidationHelper,
         DesktopPoolInitHelper desktopPoolInitHelper, InventoryHelper inventoryHelper,
         LicenseHelper licenseHelper, GlobalAssignmentHelper globalAssignmentHelper,
         SettingsHelper settingsHelper, DesktopPoolMachineHelper desktopPoolMachineHelper,
         VDIContext vdiContext)
   {
      // Arguments go to the base in the same order as this constructor's parameters, and this
      // class keeps no state of its own.
      super(defaultDALContext, eventLogger, desktopPoolHelper, permissionHelper, desktopPoolValidationHelper,
            inventoryValidationHelper, desktopPoolInitHelper, inventoryHelper, licenseHelper, globalAssignmentHelper,
            settingsHelper, desktopPoolMachineHelper, vdiContext);
   }

   @Override
   protected void preprocessForCreateDesktopPool(C desktopPoolCreateSpec,
         DALPartialObject serverPO, DALPartialObject appPO)
   {
      //do nothing
   }

   @Override
   protected void postprocessForCreateDesktopPool(C desktopPoolCreateSpec,
         DALPartialObject serverPO, DALPartialObject appPO)
   {
      //do nothing
   }

   /**
    * This version ignores oldInfo, and V3 only forwards it to super.
    */
   @Override
   protected void preprocessForUpdateDesktopPool(U desktopPoolUpdateSpec,
         DALPartialObject serverPO, DALPartialObject appPO, I oldInfo)
   {
      //do nothing
   }

   @Override
   protected void postprocessForUpdateDesktopPool(U desktopPoolUpdateSpec,
         DALPartialObject serverPO, DALPartialObject appPO)
   {
      //do nothing
   }
}
