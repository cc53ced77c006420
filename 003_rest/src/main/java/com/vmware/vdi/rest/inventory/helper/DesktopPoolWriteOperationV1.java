/*
 * Supplies the first concrete desktop pool write operation, binding the create, update, info and
 * cloud state spec types and passing every collaborator straight to the abstract base. Its four
 * create and update hooks have empty bodies, which gives the V2 and V3 subclasses a base to chain
 * to. Each of those subclasses calls super before running its own checks, so anything added here
 * runs ahead of their logic.
 */
package com.vmware.vdi.rest.inventory.helper;

import com.vmware.vdi.dal.DALObjectStore;
import com.vmware.vdi.dal.DefaultDALContext;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.common.utils.RestEventLogger;
import com.vmware.vdi.rest.config.helper.LicenseHelper;
import com.vmware.vdi.rest.config.helper.SettingsHelper;
import com.vmware.vdi.rest.inventory.model.DesktopPoolCloudStatesUpdateSpec;
import com.vmware.vdi.rest.inventory.model.DesktopPoolCreateSpec;
import com.vmware.vdi.rest.inventory.model.DesktopPoolInfoV4;
import com.vmware.vdi.rest.inventory.model.DesktopPoolUpdateSpec;

/**
 * Fixes the four type parameters to the oldest create spec and V4 info models; subclasses narrow
 * them to newer spec versions.
 */
public class DesktopPoolWriteOperationV1<C extends DesktopPoolCreateSpec, U extends DesktopPoolUpdateSpec, I extends DesktopPoolInfoV4, T extends DesktopPoolCloudStatesUpdateSpec>
      extends AbstractDesktopPoolWriteOperation<C, U, I, T> {

   /**
    * Forwards all twelve collaborators to the base unchanged and in the same order; it adds no
    * state of its own.
    */
   public DesktopPoolWriteOperationV1(DefaultDALContext context,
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

   /**
    * Empty hook; V2 and V3 call this first, so code placed here would run before their validation.
    */
   @Override
   protected void preprocessForCreateDesktopPool(C spec,
         DALObjectStore.DALPartialObject serverPO, DALObjectStore.DALPartialObject appPO) {
      // no-op
   }

   @Override
   protected void postprocessForCreateDesktopPool(C spec,
         DALObjectStore.DALPartialObject serverPO, DALObjectStore.DALPartialObject appPO) {
      // no-op
   }

   @Override
   protected void preprocessForUpdateDesktopPool(U spec,
         DALObjectStore.DALPartialObject serverPO, DALObjectStore.DALPartialObject appPO) {
      // no-op
   }

   @Override
   protected void postprocessForUpdateDesktopPool(U spec,
         DALObjectStore.DALPartialObject serverPO, DALObjectStore.DALPartialObject appPO) {
      // no-op
   }
}
