/*
 * Extends the V3 desktop pool write operation with four hooks that the parent calls around pool
 * creation and update, each calling the parent's version first. The pre-hooks validate the used VM
 * policy and the "allow users to choose machines" flag. The post-hooks copy values from the spec
 * into two partial objects: serverPO gets the instant-clone customization settings and the used VM
 * policy, and appPO gets the machine selection flag. Some checks read the user assignment from
 * serverPO rather than from the spec, so they depend on the parent having already put it there.
 */
package com.vmware.vdi.rest.inventory.helper;

import com.vmware.vdi.dal.DALObjectStore.DALPartialObject;
import com.vmware.vdi.dal.DefaultDALContext;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.common.utils.RestEventLogger;
import com.vmware.vdi.rest.config.helper.LicenseHelper;
import com.vmware.vdi.rest.config.helper.SettingsHelper;
import com.vmware.vdi.rest.inventory.entity.DesktopPoolEntityDefinition;
import com.vmware.vdi.rest.inventory.model.DesktopPoolCloudStatesUpdateSpec;
import com.vmware.vdi.rest.inventory.model.DesktopPoolCreateSpecV4;
import com.vmware.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolSource;
import com.vmware.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolType;
import com.vmware.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolUserAssignment;
import com.vmware.vdi.rest.inventory.model.DesktopPoolEnums.UsedVMPolicy;
import com.vmware.vdi.rest.inventory.model.DesktopPoolInfoV8;
import com.vmware.vdi.rest.inventory.model.DesktopPoolUpdateSpecV3;
import com.vmware.vdi.rest.inventory.util.DesktopPoolUtil;

/**
 * The type parameters narrow the parent's spec and info types to their V4/V3/V8 forms, so the
 * hooks can read getters those versions add.
 */
public class DesktopPoolWriteOperationV4<C extends DesktopPoolCreateSpecV4, U extends DesktopPoolUpdateSpecV3, I extends DesktopPoolInfoV8, T extends DesktopPoolCloudStatesUpdateSpec>
      extends DesktopPoolWriteOperationV3<C, U, I, T> {

   public DesktopPoolWriteOperationV4(DefaultDALContext defaultDALContext, RestEventLogger eventLogger, DesktopPoolHelper desktopPoolHelper,
         PermissionHelper permissionHelper, DesktopPoolValidationHelper desktopPoolValidationHelper,
         InventoryValidationHelper inventoryValidationHelper, DesktopPoolInitHelper desktopPoolInitHelper, InventoryHelper inventoryHelper,
         LicenseHelper licenseHelper, GlobalAssignmentHelper globalAssignmentHelper, SettingsHelper settingsHelper,
         DesktopPoolMachineHelper desktopPoolMachineHelper, PersistentDiskHelper persistentDiskHelper) {
      super(defaultDALContext, eventLogger, desktopPoolHelper, permissionHelper, desktopPoolValidationHelper, inventoryValidationHelper,
            desktopPoolInitHelper, inventoryHelper, licenseHelper, globalAssignmentHelper, settingsHelper, desktopPoolMachineHelper,
            persistentDiskHelper);
   }

   /**
    * Runs the parent's post-processing first, so any field written below overwrites a value the
    * parent may have set on the same key.
    */
   @Override
   protected void postprocessForCreateDesktopPool(C desktopPoolCreateSpec, DALPartialObject serverPO,
         DALPartialObject appPO) {
      super.postprocessForCreateDesktopPool(desktopPoolCreateSpec, serverPO, appPO);

      // The sysprep domain-join flag and the create-time script settings only apply to instant
      // clones; other sources leave those keys as the parent left them.
      if (desktopPoolCreateSpec.getSource() == DesktopPoolSource.INSTANT_CLONE) {
         DesktopPoolCreateSpecV4.DesktopPoolCustomizationSettingsV3 custSettingsV3 = desktopPoolCreateSpec.getCustomizationSettings();
         if(custSettingsV3 != null) {
            serverPO.set(DesktopPoolEntityDefinition.ENABLE_SYSPREP_DOMAIN_JOIN, custSettingsV3.getEnableSysprepDomainJoin());
            serverPO.set(DesktopPoolEntityDefinition.CUSTOMIZATION_SCRIPT_SETTINGS_CREATE, custSettingsV3.getCustomizationScriptSettings());
         }
      }
      
      // The policy is only written for automated pools whose serverPO already holds a FLOATING
      // user assignment. If the key is missing or holds another value, the comparison is false and
      // nothing is written.
      if (desktopPoolCreateSpec.getType() == DesktopPoolType.AUTOMATED &&
          serverPO.get(DesktopPoolEntityDefinition.USER_ASSIGNMENT) == DesktopPoolUserAssignment.FLOATING) {
          DesktopPoolCreateSpecV4.DesktopPoolSessionSettingsV2 sessionSettings = desktopPoolCreateSpec.getSessionSettings();
          if (sessionSettings != null) {
              serverPO.set(DesktopPoolEntityDefinition.USED_VM_POLICY, sessionSettings.getUsedVmPolicy());
          }
      }
      // Written on every create, with whatever value the spec holds, and for any pool type.
      appPO.set(DesktopPoolEntityDefinition.MACHINE_SELECTION_ALLOWED,desktopPoolCreateSpec.getAllowUsersToChooseMachines());
   }

   /**
    * Validates against the pool's existing state. The user assignment is read from serverPO rather
    * than from the update spec, so it reflects what the parent's pre-processing left there.
    */
   @Override
   protected void preprocessForUpdateDesktopPool(U desktopPoolUpdateSpec, DALPartialObject serverPO, DALPartialObject appPO) {
      super.preprocessForUpdateDesktopPool(desktopPoolUpdateSpec, serverPO, appPO);
      DesktopPoolUpdateSpecV3.DesktopPoolSessionSettingsV2 sessionSettings = desktopPoolUpdateSpec.getSessionSettings();
      DesktopPoolType type = desktopPoolUpdateSpec.getType();
      DesktopPoolSource source = desktopPoolUpdateSpec.getSource();
      boolean isFloatingUserAssignment = DesktopPoolUserAssignment.FLOATING == serverPO.get(DesktopPoolEntityDefinition.USER_ASSIGNMENT);
      boolean isAutomatedDesktop = DesktopPoolUtil.isAutomatedDesktopPool(type);
      // The automated and full-clone flags come from the update spec's type and source. These are
      // the same inputs the create path uses, so both paths feed validateUsedVMPolicy the same
      // way.
      boolean isFullClone = DesktopPoolUtil.isFullClone(type, source);
      
      // An update without session settings leaves the used VM policy as it is, so there is
      // nothing to check.
      if (sessionSettings != null) {
         UsedVMPolicy usedVmPolicy = sessionSettings.getUsedVmPolicy();
         desktopPoolValidationHelper.validateUsedVMPolicy(isAutomatedDesktop, isFloatingUserAssignment, isFullClone, usedVmPolicy,
               sessionSettings.getDeleteOrRefreshMachineAfterLogoff());
      }
      // A missing assignment in serverPO makes this false, just as it makes
      // isFloatingUserAssignment false above.
      boolean isDedicatedUserAssignment = DesktopPoolUserAssignment.DEDICATED == serverPO.get(DesktopPoolEntityDefinition.USER_ASSIGNMENT);
      // Uses the update-specific check, unlike the create path, which calls
      // validateMachineSelection.
      desktopPoolValidationHelper.validateMachineSelectionUpdate(isDedicatedUserAssignment, desktopPoolUpdateSpec.getAllowUsersToChooseMachines());
   }

   /**
    * Unlike the update path, the user assignment here comes straight from the create spec, because
    * the pool does not exist yet.
    */
   @Override
   protected void preprocessForCreateDesktopPool(C desktopPoolCreateSpec, DALPartialObject serverPO, DALPartialObject appPO) {
      super.preprocessForCreateDesktopPool(desktopPoolCreateSpec, serverPO, appPO);
      DesktopPoolType type = desktopPoolCreateSpec.getType();
      DesktopPoolSource source = desktopPoolCreateSpec.getSource();
      boolean isAutomatedDesktop = DesktopPoolUtil.isAutomatedDesktopPool(type);
      boolean isFullClone = DesktopPoolUtil.isFullClone(type, source);
      boolean isFloatingUserAssignment = DesktopPoolUserAssignment.FLOATING == desktopPoolCreateSpec.getUserAssignment();
     
      // Session settings are optional here (RDS pools carry none), and without them there is no
      // used VM policy to check.
      if (desktopPoolCreateSpec.getSessionSettings() != null) {
         UsedVMPolicy usedVmPolicy = desktopPoolCreateSpec.getSessionSettings().getUsedVmPolicy();
         desktopPoolValidationHelper.validateUsedVMPolicy(isAutomatedDesktop, isFloatingUserAssignment, isFullClone, usedVmPolicy,
               desktopPoolCreateSpec.getSessionSettings().getDeleteOrRefreshMachineAfterLogoff());
      }
     
      boolean isDedicatedUserAssignment = DesktopPoolUserAssignment.DEDICATED == desktopPoolCreateSpec.getUserAssignment();
      // Runs even when session settings are absent, so the machine selection rule is checked for
      // every create.
      desktopPoolValidationHelper.validateMachineSelection(isDedicatedUserAssignment, desktopPoolCreateSpec.getAllowUsersToChooseMachines());
   }
   
   
   /**
    * Mirrors the create post-hook with three differences: it uses the update key for the script
    * settings, and it writes the used VM policy for any automated pool without checking for a
    * floating assignment.
    */
   @Override
   protected void postprocessForUpdateDesktopPool(U desktopPoolUpdateSpec, DALPartialObject serverPO, DALPartialObject appPO) {
      super.postprocessForUpdateDesktopPool(desktopPoolUpdateSpec, serverPO, appPO);

      if (desktopPoolUpdateSpec.getSource() == DesktopPoolSource.INSTANT_CLONE) {
         DesktopPoolUpdateSpecV3.DesktopPoolCustomizationSettingsV3 custSettingsV3 = desktopPoolUpdateSpec
               .getCustomizationSettings();
         if (custSettingsV3 != null) {
            serverPO.set(DesktopPoolEntityDefinition.ENABLE_SYSPREP_DOMAIN_JOIN,
                  custSettingsV3.getEnableSysprepDomainJoin());
            serverPO.set(DesktopPoolEntityDefinition.CUSTOMIZATION_SCRIPT_SETTINGS_UPDATE,
                  custSettingsV3.getCustomizationScriptSettings());
         }
      }
      // If the spec's type is not AUTOMATED, including when it is unset, the stored used VM policy
      // is left unchanged.
      if (desktopPoolUpdateSpec.getType() == DesktopPoolType.AUTOMATED) {
         DesktopPoolUpdateSpecV3.DesktopPoolSessionSettingsV2 sessionSettings = desktopPoolUpdateSpec
               .getSessionSettings();
         if (sessionSettings != null) {
            serverPO.set(DesktopPoolEntityDefinition.USED_VM_POLICY,
                  sessionSettings.getUsedVmPolicy());
         }
      }
      // As on create, the flag is written unconditionally, so an update spec that leaves it unset
      // still writes that value.
      appPO.set(DesktopPoolEntityDefinition.MACHINE_SELECTION_ALLOWED,desktopPoolUpdateSpec.getAllowUsersToChooseMachines());
   }

}
