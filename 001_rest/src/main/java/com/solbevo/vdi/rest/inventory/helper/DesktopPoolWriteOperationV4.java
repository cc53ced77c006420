/*
 * Extends the V3 desktop pool write operation with checks and stored fields for the used VM
 * policy, user machine selection and instant clone customization. Each of the four overridden
 * hooks calls the V3 hook first and then adds its own work, so the V3 checks and writes come
 * before these. The pre hooks only validate through desktopPoolValidationHelper. The post hooks
 * copy spec values onto two partial objects, serverPO and appPO. Create takes the user assignment
 * from the spec when validating, while update reads it from the value stored on serverPO.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.helper.LicenseHelper;
import com.solbevo.vdi.rest.config.helper.SettingsHelper;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolCreateSpecV4;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolInfoV8;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolUpdateSpecV3;
import com.solbevo.vdi.rest.inventory.util.DesktopPoolUtil;

/**
 * The type bounds tie create specs to V4, update specs to V3 and info to V8, so the session,
 * customization and machine-selection getters used below are available.
 */
public class DesktopPoolWriteOperationV4<C extends DesktopPoolCreateSpecV4, U extends DesktopPoolUpdateSpecV3, I extends DesktopPoolInfoV8>
      extends DesktopPoolWriteOperationV3<C, U, I> {

   /**
    * Passes every collaborator to the V3 constructor unchanged; desktopPoolValidationHelper is
    * then used here as the inherited field.
    */
   public DesktopPoolWriteOperationV4(DefaultDALContext defaultDALContext, RestEventLogger eventLogger,
         DesktopPoolHelper desktopPoolHelper, PermissionHelper permissionHelper,
         DesktopPoolValidationHelper desktopPoolValidationHelper,
         InventoryValidationHelper inventoryValidationHelper, DesktopPoolInitHelper desktopPoolInitHelper,
         InventoryHelper inventoryHelper, LicenseHelper licenseHelper, GlobalAssignmentHelper globalAssignmentHelper,
         SettingsHelper settingsHelper, DesktopPoolMachineHelper desktopPoolMachineHelper,
         PersistentDiskHelper persistentDiskHelper, VDIContext vdiContext) {
      super(defaultDALContext, eventLogger, desktopPoolHelper, permissionHelper, desktopPoolValidationHelper,
            inventoryValidationHelper, desktopPoolInitHelper, inventoryHelper, licenseHelper, globalAssignmentHelper,
            settingsHelper, desktopPoolMachineHelper, persistentDiskHelper, vdiContext);

   }

   /**
    * After the V3 writes, copies instant clone customization and the used VM policy to serverPO,
    * and the machine selection flag to appPO.
    */
   @Override
   protected void postprocessForCreateDesktopPool(C desktopPoolCreateSpec, DALObjectStore.DALPartialObject serverPO,
         DALObjectStore.DALPartialObject appPO) {

      super.postprocessForCreateDesktopPool(desktopPoolCreateSpec, serverPO, appPO);

      // Add instant customization variables
      if (desktopPoolCreateSpec.getSource() == DesktopPoolEnums.DesktopPoolSource.INSTANT_CLONE) {
         DesktopPoolCreateSpecV4.DesktopPoolCustomizationSettingsV3 custSettingsV3 = desktopPoolCreateSpec
               .getCustomizationSettings();
         if (custSettingsV3 != null) {
            serverPO.set(DesktopPoolEntityDefinition.ENABLE_SYSPREP_DOMAIN_JOIN,
                  custSettingsV3.getEnableSysprepDomainJoin());
            // Create stores script settings under the CREATE key, while the update hook uses the
            // UPDATE key for the same getter.
            serverPO.set(DesktopPoolEntityDefinition.CUSTOMIZATION_SCRIPT_SETTINGS_CREATE,
                  custSettingsV3.getCustomizationScriptSettings());
         }
      }

      // The floating test reads USER_ASSIGNMENT from serverPO, not from the spec, so the policy is
      // written only if that value is already FLOATING at this point; a dedicated or non-automated
      // pool gets no used VM policy here.
      if (desktopPoolCreateSpec.getType() == DesktopPoolEnums.DesktopPoolType.AUTOMATED
            && serverPO.get(DesktopPoolEntityDefinition.USER_ASSIGNMENT) == DesktopPoolEnums.DesktopPoolUserAssignment.FLOATING) {
         final DesktopPoolCreateSpecV4.DesktopPoolSessionSettingsV2 sessionSettings = desktopPoolCreateSpec
               .getSessionSettings();
         if (sessionSettings != null) {
            serverPO.set(DesktopPoolEntityDefinition.USED_VM_POLICY, sessionSettings.getUsedVmPolicy());
         }

      }

      // Written for every pool type and source, with whatever value the spec holds and no null
      // check.
      appPO.set(DesktopPoolEntityDefinition.MACHINE_SELECTION_ALLOWED, desktopPoolCreateSpec.getAllowUsersToChooseMachines());
   }

   /**
    * Adds checks only and writes nothing itself.
    */
   @Override
   protected void preprocessForUpdateDesktopPool(U desktopPoolUpdateSpec, DALObjectStore.DALPartialObject serverPO,
         DALObjectStore.DALPartialObject appPO, I oldInfo) {
      super.preprocessForUpdateDesktopPool(desktopPoolUpdateSpec, serverPO, appPO, oldInfo);

      // With no serverPO there is no stored user assignment to test, so both the used VM policy
      // check and the machine selection check are skipped.
      if (serverPO != null) {
         final DesktopPoolUpdateSpecV3.DesktopPoolSessionSettingsV2 sessionSettings = desktopPoolUpdateSpec.getSessionSettings();
         final DesktopPoolEnums.DesktopPoolType type = desktopPoolUpdateSpec.getType();
         final DesktopPoolEnums.DesktopPoolSource source = desktopPoolUpdateSpec.getSource();
         // The user assignment comes from serverPO, not from the update spec. If that key holds
         // neither FLOATING nor DEDICATED, both assignment flags below are false.
         final boolean isFloatingUserAssigment = DesktopPoolEnums.DesktopPoolUserAssignment.FLOATING == serverPO
               .get(DesktopPoolEntityDefinition.USER_ASSIGNMENT);
         final boolean isAutomatedDesktop = DesktopPoolUtil.isAutomatedDesktopPool(type);
         final boolean isFullClone = DesktopPoolUtil.isFullClone(type, source);
         // An update without session settings (as for RDS pools) leaves the used VM policy as it
         // is, so there is nothing to check.
         if (sessionSettings != null) {
            final DesktopPoolEnums.UsedVMPolicy usedVmPolicy = sessionSettings.getUsedVmPolicy();

            desktopPoolValidationHelper.validateUsedVMPolicy(isAutomatedDesktop, isFloatingUserAssigment, isFullClone,
                  usedVmPolicy, sessionSettings.getDeleteOrRefreshMachineAfterLogoff());
         }

         final boolean isDedicatedUserAssignment = DesktopPoolEnums.DesktopPoolUserAssignment.DEDICATED == serverPO
               .get(DesktopPoolEntityDefinition.USER_ASSIGNMENT);

         // Uses the update variant of the machine selection check; create calls
         // validateMachineSelection with the assignment taken from the spec.
         desktopPoolValidationHelper.validateMachineSelectionUpdate(isDedicatedUserAssignment,
               desktopPoolUpdateSpec.getAllowUsersToChooseMachines());
      }
   }

   /**
    * Validates the create spec after the V3 checks. The machine selection check runs for every
    * pool type, and the used VM policy check runs only outside RDS.
    */
   @Override
   protected void preprocessForCreateDesktopPool(C desktopPoolCreateSpec, DALObjectStore.DALPartialObject serverPO,
         DALObjectStore.DALPartialObject appPO) {
      super.preprocessForCreateDesktopPool(desktopPoolCreateSpec, serverPO, appPO);

      final DesktopPoolEnums.DesktopPoolType type = desktopPoolCreateSpec.getType();
      if (!DesktopPoolUtil.isRDSDesktopPool(type)) {
         // For non-RDS pools the session settings are dereferenced without a null check, so such a
         // create spec must carry them.
         final DesktopPoolEnums.UsedVMPolicy usedVmPolicy = desktopPoolCreateSpec.getSessionSettings().getUsedVmPolicy();
         final DesktopPoolEnums.DesktopPoolSource source = desktopPoolCreateSpec.getSource();
         final boolean isAutomatedDesktop = DesktopPoolUtil.isAutomatedDesktopPool(type);
         final boolean isFullClone = DesktopPoolUtil.isFullClone(type, source);
         // Unlike update, floating and dedicated are taken from the create spec itself.
         final boolean isFloatingUserAssigment = DesktopPoolEnums.DesktopPoolUserAssignment.FLOATING == desktopPoolCreateSpec
               .getUserAssignment();

         desktopPoolValidationHelper.validateUsedVMPolicy(isAutomatedDesktop, isFloatingUserAssigment, isFullClone,
               usedVmPolicy, desktopPoolCreateSpec.getSessionSettings().getDeleteOrRefreshMachineAfterLogoff());
      }

      final boolean isDedicatedUserAssignment = DesktopPoolEnums.DesktopPoolUserAssignment.DEDICATED == desktopPoolCreateSpec
            .getUserAssignment();

      desktopPoolValidationHelper.validateMachineSelection(isDedicatedUserAssignment,
            desktopPoolCreateSpec.getAllowUsersToChooseMachines());
   }

   /**
    * Mirrors the create post hook with two differences: script settings go to the UPDATE key, and
    * the used VM policy is written for any automated pool, with no floating check.
    */
   @Override
   protected void postprocessForUpdateDesktopPool(U desktopPoolUpdateSpec, DALObjectStore.DALPartialObject serverPO,
         DALObjectStore.DALPartialObject appPO) {
      super.postprocessForUpdateDesktopPool(desktopPoolUpdateSpec, serverPO, appPO);

      // Add instant customization variables
      if (desktopPoolUpdateSpec.getSource() == DesktopPoolEnums.DesktopPoolSource.INSTANT_CLONE) {
         DesktopPoolUpdateSpecV3.DesktopPoolCustomizationSettingsV3 custSettingsV3 = desktopPoolUpdateSpec
               .getCustomizationSettings();
         if (custSettingsV3 != null) {
            serverPO.set(DesktopPoolEntityDefinition.ENABLE_SYSPREP_DOMAIN_JOIN,
                  custSettingsV3.getEnableSysprepDomainJoin());
            serverPO.set(DesktopPoolEntityDefinition.CUSTOMIZATION_SCRIPT_SETTINGS_UPDATE,
                  custSettingsV3.getCustomizationScriptSettings());
         }
      }

      // Pool specific properties
      if (desktopPoolUpdateSpec.getType() == DesktopPoolEnums.DesktopPoolType.AUTOMATED) {
         final DesktopPoolUpdateSpecV3.DesktopPoolSessionSettingsV2 sessionSettings = desktopPoolUpdateSpec
               .getSessionSettings();
         // A missing sessionSettings leaves USED_VM_POLICY untouched on serverPO.
         if (sessionSettings != null) {
            serverPO.set(DesktopPoolEntityDefinition.USED_VM_POLICY, sessionSettings.getUsedVmPolicy());
         }
      }
      
      // As on create, this is written with no null check, whatever the pool type.
      appPO.set(DesktopPoolEntityDefinition.MACHINE_SELECTION_ALLOWED, desktopPoolUpdateSpec.getAllowUsersToChooseMachines());
   }
}
