/*
 * Validates desktop pool create and update payloads one rule at a time, throwing
 * BadPayloadException with a message key and the offending field names at the first rule broken.
 * Checks branch on pool type (AUTOMATED, MANUAL, RDS) or source (VIRTUAL_CENTER, INSTANT_CLONE)
 * and pass deeper rules to the two validation helper fields. Update checks compare the incoming
 * update spec with the stored pool info (oldInfo), so both must be populated. The only state is
 * those two final helpers. Because each check stops at its first failure, the order of checks
 * decides which error a client sees.
 */
package com.vmware.vdi.rest.inventory.helper;

import com.vmware.vdi.dal.DALObjectStore;
import com.vmware.vdi.desktoptracker.MachineInformation;
import com.vmware.vdi.rest.common.exception.BadPayloadException;
import com.vmware.vdi.rest.common.utils.RestStringUtils;
import com.vmware.vdi.rest.inventory.model.DesktopPoolCloudStatesUpdateSpec;
import com.vmware.vdi.rest.inventory.model.DesktopPoolCreateSpec;
import com.vmware.vdi.rest.inventory.model.DesktopPoolEnums;
import com.vmware.vdi.rest.inventory.model.DesktopPoolInfoV2;
import com.vmware.vdi.rest.inventory.model.DesktopPoolInfoV4;
import com.vmware.vdi.rest.inventory.model.DesktopPoolUpdateSpec;
import com.vmware.vdi.rest.inventory.model.InventoryEnums;
import com.vmware.vdi.rest.inventory.util.DesktopPoolUtil;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public abstract class AbstractDesktopPoolWriteOperation<C extends DesktopPoolCreateSpec, U extends DesktopPoolUpdateSpec, I extends DesktopPoolInfoV4, T extends DesktopPoolCloudStatesUpdateSpec> implements DesktopPoolWriteOperation<C, U, I, T> {

   /**
    * Protected so subclasses can reuse it. Pool-specific rules are delegated to it, such as user
    * assignment, cloud-managed settings, entitlements, duplicate names and session type
    * transitions.
    */
   protected final DesktopPoolValidationHelper desktopPoolValidationHelper;

   /**
    * Handles checks that look up inventory: access groups, sysprep customization specs and instant
    * clone domain account and AD container settings.
    */
   private final InventoryValidationHelper inventoryValidationHelper;


   /**
    * Expects the update spec's customization settings and oldInfo's customization and provisioning
    * settings to be non-null, since each is dereferenced without a check. The general per-source
    * rules use the stored source from oldInfo. The instant clone branch below tests the source in
    * the update spec instead.
    */
   private void validateCustomizationSettingsForUpdate(U desktopPoolUpdateSpec, I oldInfo) {
      DesktopPoolUpdateSpec.DesktopPoolCustomizationSettings customizationSettings = desktopPoolUpdateSpec.getCustomizationSettings();
      /*
       * Validations that apply to all pool types
       */
      validateCustomizationSettings(oldInfo.getSource(),
                                    customizationSettings.getCustomizationType(),
                                    customizationSettings.getInstantCloneDomainAccountId(),
                                    customizationSettings.getAdContainerRDN(),
                                    customizationSettings.getDoNotPowerOnVMsAfterCreation());

      // The domain account and AD container check runs when the update spec's source is an instant
      // clone engine. It also runs when isAdBindingEnabledForDesktopPool reports true for the new
      // customization type and AD container. A full clone pool can therefore reach it too.
      if (DesktopPoolUtil.isInstantCloneEngineSource(desktopPoolUpdateSpec.getSource())
          || isAdBindingEnabledForDesktopPool(desktopPoolUpdateSpec.getSource(),
                                              customizationSettings.getCustomizationType(),
                                              customizationSettings.getAdContainerRDN())) {
         // The source test is repeated so the pending-image rule applies only to instant clone
         // pools and not to full clones that reach this block through AD binding.
         if (DesktopPoolUtil.isInstantCloneEngineSource(desktopPoolUpdateSpec.getSource())) {
            /*
             * IC pools only: customization type and sysprep spec cannot change while an image publish is pending.
             */
            validateCustomizationSettingsUpdateForICPool(desktopPoolUpdateSpec, oldInfo);
         }
         /*
          * Validation if AD Binding is enabled (instant clones or full clones).
          */
         inventoryValidationHelper.validateICCustomizationSettings(customizationSettings.getInstantCloneDomainAccountId(),
                                                                   oldInfo.getCustomizationSettings().getInstantCloneDomainAccountId(),
                                                                   customizationSettings.getAdContainerRDN());
      }
      // The sysprep spec is checked against the stored vCenter and parent VM and the VM template
      // id from the update spec. The update spec's provisioning settings must be non-null whenever
      // the new type is SYS_PREP.
      if (customizationSettings.getCustomizationType() == DesktopPoolEnums.DesktopPoolCustomizationType.SYS_PREP) {
         /*
          * Sysprep specific validation if customization type is SysPrep.
          */
         inventoryValidationHelper.validateCustomizationSpec(oldInfo.getVcenterId(),
                                                             customizationSettings.getSysprepCustomizationSpecId(),
                                                             oldInfo.getProvisioningSettings().getParentVmId(),
                                                             desktopPoolUpdateSpec.getProvisioningSettings().getVmTemplateId());
      }
   }

   /**
    * Sources other than the two listed are rejected with "type" as the message argument. A null
    * source makes the enum switch throw NullPointerException before any case runs.
    */
   private void validateCustomizationSettings(DesktopPoolEnums.DesktopPoolSource source,
                                              DesktopPoolEnums.DesktopPoolCustomizationType customizationType,
                                              String instantCloneDomainAccountId, String adContainer,
                                              Boolean doNotPowerOnVMsAfterCreation) {
      switch (source) {
         case VIRTUAL_CENTER:
            validateCustomizationSettingsForFullClonePool(customizationType, instantCloneDomainAccountId, adContainer,
                                                          doNotPowerOnVMsAfterCreation);
            break;
         case INSTANT_CLONE:
            validateCustomizationSettingsForInstantClonePool(customizationType, instantCloneDomainAccountId,
                                                             adContainer);
            break;
         default:
            throw new BadPayloadException("inventory.desktop-pool.type.customization.unsupported.error",
                                          new Object[] {"type"});
      }
   }

   /**
    * A null customization type fails the first test because null equals neither CLONE_PREP nor
    * SYS_PREP. Both AD fields must also be non-blank. For example, SYS_PREP with account "a" and a
    * blank container passes the first two tests and fails on ad_container_rdn.
    */
   private void validateCustomizationSettingsForInstantClonePool(DesktopPoolEnums.DesktopPoolCustomizationType customizationType,
                                                                 String instantCloneDomainAccountId,
                                                                 String adContainer) {
      if (customizationType != DesktopPoolEnums.DesktopPoolCustomizationType.CLONE_PREP
          && customizationType != DesktopPoolEnums.DesktopPoolCustomizationType.SYS_PREP) {
         throw new BadPayloadException("inventory.desktop-pool.customization_type.instant.clone.supported.error",
                                       new Object[] {DesktopPoolEnums.DesktopPoolCustomizationType.CLONE_PREP,
                                                     DesktopPoolEnums.DesktopPoolCustomizationType.SYS_PREP, "customization_type"});
      }
      if (RestStringUtils.isBlank(instantCloneDomainAccountId)) {
         throw new BadPayloadException("inventory.desktop-pool.instant_clone_domain_account_id.instant.clone.unset.error",
                                       new Object[] {"instant_clone_domain_account_id"});
      }
      if (RestStringUtils.isBlank(adContainer)) {
         throw new BadPayloadException("inventory.desktop-pool.ad_container_rdn.instant.clone.unset.error",
                                       new Object[] {"ad_container_rdn"});
      }
   }

   /**
    * Rules for full clone pools, in order. CLONE_PREP is never allowed. Without SYS_PREP, neither
    * AD field may be set. With SYS_PREP, the AD fields must be set together or left out together.
    * The power-on flag may be set only for NONE. These tests use null rather than blankness, so an
    * empty string counts as set.
    */
   private void validateCustomizationSettingsForFullClonePool(DesktopPoolEnums.DesktopPoolCustomizationType customizationType,
                                                              String instantCloneDomainAccountId,
                                                              String adContainer,
                                                              Boolean doNotPowerOnVMsAfterCreation) {
      if (customizationType == DesktopPoolEnums.DesktopPoolCustomizationType.CLONE_PREP) {
         throw new BadPayloadException("inventory.desktop-pool.customization_type.full.clone.supported.error",
                                       new Object[] {DesktopPoolEnums.DesktopPoolCustomizationType.NONE,
                                                     DesktopPoolEnums.DesktopPoolCustomizationType.SYS_PREP, "customization_type"});
      }
      // This also covers a null customization type, since null is not SYS_PREP. For example, type
      // null with container "ou" fails here.
      if (customizationType != DesktopPoolEnums.DesktopPoolCustomizationType.SYS_PREP && adContainer != null) {
         throw new BadPayloadException("inventory.customization_type.not.sys_prep.ad_container_rdn.full.clone.set.error",
                                       new Object[] {"ad_container_rdn", "customization_type",
                                                     DesktopPoolEnums.DesktopPoolCustomizationType.SYS_PREP});
      }
      if (customizationType != DesktopPoolEnums.DesktopPoolCustomizationType.SYS_PREP && instantCloneDomainAccountId != null) {
         throw new BadPayloadException("inventory.customization_type.not.sys_prep.instant_clone_domain_account_id.full.clone.set.error",
                                       new Object[] {"instant_clone_domain_account_id", "customization_type",
                                                     DesktopPoolEnums.DesktopPoolCustomizationType.SYS_PREP});
      }
      // Exclusive-or on presence. For SYS_PREP, container "ou" with a null account fails, and both
      // null or both set passes.
      if ((customizationType == DesktopPoolEnums.DesktopPoolCustomizationType.SYS_PREP)
          && ((adContainer != null && instantCloneDomainAccountId == null)
              || (adContainer == null && instantCloneDomainAccountId != null))) {
         throw new BadPayloadException("inventory.desktop-pool.instant_clone_domain_account_id.ad_container_rdn.full.clone.set.unset.error",
                                       new Object[] {"instant_clone_domain_account_id", "ad_container_rdn", "customization_type",
                                                     DesktopPoolEnums.DesktopPoolCustomizationType.SYS_PREP});
      }
      // The flag must stay null unless the type is NONE, so even false is rejected for SYS_PREP. A
      // null type with the flag set also fails, because null is not NONE.
      if ((customizationType != DesktopPoolEnums.DesktopPoolCustomizationType.NONE)
          && (doNotPowerOnVMsAfterCreation != null)) {
         throw new BadPayloadException("inventory.desktop-pool.do_not_power_on_vms_after_creation.customization_type.none.only.set.error",
                                       new Object[] {"do_not_power_on_vms_after_creation", DesktopPoolEnums.DesktopPoolCustomizationType.NONE});
      }
   }

   /*
    * Validates that during an IC pool update with a pending, not failed, image publish the
    * customization type and the sysprep customization spec are left unchanged.
    */
   private void validateCustomizationSettingsUpdateForICPool(U desktopPoolUpdateSpec, I oldInfo) {

      // The new values come from the update spec and the existing ones from the stored pool. Both
      // settings objects must be non-null.
      DesktopPoolUpdateSpec.DesktopPoolCustomizationSettings newCustomizationSettings = desktopPoolUpdateSpec.getCustomizationSettings();
      DesktopPoolInfoV2.DesktopPoolCustomizationSettings existingCustomizationSettings = oldInfo.getCustomizationSettings();

      DesktopPoolInfoV2.DesktopPoolProvisioningStatusData provisioningStatusData = oldInfo.getProvisioningStatusData();

      // An image publish counts as pending when a pending parent VM id exists and the pending
      // state is anything but FAILED, null included. After a failed publish, both settings may
      // change.
      if (provisioningStatusData.getInstantClonePendingImageParentVmId() != null
          && provisioningStatusData.getInstantClonePendingImageState() != InventoryEnums.InstantClonePendingImageState.FAILED) {

         // Enum constants are compared by identity. Going from SYS_PREP to null, or the reverse,
         // counts as a change and is rejected.
         if (newCustomizationSettings.getCustomizationType() != existingCustomizationSettings.getCustomizationType()) {
            throw new BadPayloadException("inventory.desktop-pool.customization_type.image.publish.update.error",
                                          new Object[] {"customization_type"});
         }
         if (newCustomizationSettings.getCustomizationType() == DesktopPoolEnums.DesktopPoolCustomizationType.SYS_PREP) {
            // Either id may be null; a null id counts as a change unless both are null.
            if (!Objects.equals(newCustomizationSettings.getSysprepCustomizationSpecId(),
                                existingCustomizationSettings.getSysprepCustomizationSpecId())) {
               throw new BadPayloadException("inventory.desktop-pool.sysprep_customization_spec_id.image.publish.update.error",
                                             new Object[] {"sysprep_customization_spec_id"});
            }
         }
      }
   }

   /**
    * A null type makes the switch throw NullPointerException. Types other than the three listed
    * pass with no checks.
    */
   private void validateUserAssignment(DesktopPoolEnums.DesktopPoolType type,
                                       DesktopPoolEnums.DesktopPoolUserAssignment userAssignment,
                                       Boolean automaticUserAssignment, boolean isUpdate) {
      switch (type) {
         case AUTOMATED:
         case MANUAL:
            // AUTOMATED and MANUAL pools must name an assignment before the helper checks how it
            // combines with automatic assignment. The isUpdate flag is passed through to that
            // helper.
            if (userAssignment == null) {
               throw new BadPayloadException("inventory.desktop-pool.user_assignment.automated.manual.unset.error",
                                             new Object[] {"user_assignment"});
            }
            desktopPoolValidationHelper.validateUserAssignment(userAssignment, automaticUserAssignment, isUpdate);
            break;
         case RDS:
            // RDS pools must leave both assignment fields null. Even automatic_user_assignment set
            // to false is rejected.
            if (userAssignment != null) {
               throw new BadPayloadException("inventory.desktop-pool.user_assignment.rds.set.error",
                                             new Object[] {"user_assignment"});
            }
            if (automaticUserAssignment != null) {
               throw new BadPayloadException("inventory.desktop-pool.automatic_user_assignment.rds.set.error",
                                             new Object[] {"automatic_user_assignment"});
            }
            break;
         default:
            break;
      }
   }

   /**
    * AUTOMATED and MANUAL pools need a non-blank access group that the inventory helper then
    * checks. RDS pools must leave it blank. Other types are not checked.
    */
   private void validateAccessGroupId(DesktopPoolEnums.DesktopPoolType type, String accessGroupId) {
      switch (type) {
         case AUTOMATED:
         case MANUAL:
            if (RestStringUtils.isBlank(accessGroupId)) {
               throw new BadPayloadException("inventory.desktop-pool.access_group_id.automated.manual.unset.error",
                                             new Object[] {"access_group_id"});
            }
            inventoryValidationHelper.validateAccessGroup(accessGroupId);
            break;
         case RDS:
            if (!RestStringUtils.isBlank(accessGroupId)) {
               throw new BadPayloadException("inventory.desktop-pool.access_group_id.rds.set.error",
                                             new Object[] {"access_group_id"});
            }
            break;
         default:
            break;
      }
   }

   /**
    * Whether a session type exists cannot change on update. If the stored type is null, the new
    * one must be null, and if the stored one is set, the new one must be set. Only then are
    * transitions checked.
    */
   private void validateSupportedSessionTypeForUpdate(I oldInfo, String gdeId, boolean hasAssociatedLocalApplicationPools,
                                                      Set<String> memberSids, U desktopPoolUpdateSpec) {
      DesktopPoolEnums.DesktopPoolSessionType existingSessionType = oldInfo.getSessionType();
      if (existingSessionType == null && desktopPoolUpdateSpec.getSessionType() != null) {
         throw new BadPayloadException("inventory.desktop-pool.session_type.rds.unmanaged.update.error",
                                       new Object[] {"session_type"});
      }
      if (existingSessionType != null && desktopPoolUpdateSpec.getSessionType() == null) {
         throw new BadPayloadException("inventory.desktop-pool.session_type.automated.manual.unset.error",
                                       new Object[] {"session_type"});
      }

      DesktopPoolEnums.DesktopPoolSessionType newSessionType = desktopPoolUpdateSpec.getSessionType();

      // Moving from an application-capable type to DESKTOP depends on whether local application
      // pools are attached. For example, APPLICATION to DESKTOP runs this check, while DESKTOP to
      // DESKTOP skips it.
      if (DesktopPoolEnums.DesktopPoolSessionType.DESKTOP == newSessionType
          && (DesktopPoolEnums.DesktopPoolSessionType.DESKTOP_AND_APPLICATION == existingSessionType
              || DesktopPoolEnums.DesktopPoolSessionType.APPLICATION == existingSessionType)) {
         desktopPoolValidationHelper.validateUpdateFromApplicationToDesktopSessionType(hasAssociatedLocalApplicationPools);
      }
      // Moving to APPLICATION from a desktop-capable type is checked against the global
      // entitlement id and member SIDs. A new value of DESKTOP_AND_APPLICATION triggers neither
      // transition check.
      if (DesktopPoolEnums.DesktopPoolSessionType.APPLICATION == newSessionType
          && (DesktopPoolEnums.DesktopPoolSessionType.DESKTOP_AND_APPLICATION == existingSessionType
              || DesktopPoolEnums.DesktopPoolSessionType.DESKTOP == existingSessionType)) {
         desktopPoolValidationHelper.validateUpdateFromDesktopToApplicationSessionType(gdeId, memberSids);
      }
   }

   private void validateSupportedSessionTypeForCreate(DesktopPoolEnums.DesktopPoolSessionType sessionType, DesktopPoolEnums.DesktopPoolType type, DesktopPoolEnums.DesktopPoolSource source) {
      // RDS pools, and pools that DesktopPoolUtil.isManagedDesktop reports as unmanaged, must omit
      // the session type. Managed non-RDS pools accept any value here, null included.
      if (type == DesktopPoolEnums.DesktopPoolType.RDS || !DesktopPoolUtil.isManagedDesktop(type, source)) {
         if (sessionType != null) {
            throw new BadPayloadException("inventory.desktop-pool.session_type.rds.unmanaged.set.error",
                                          new Object[] {"session_type"});
         }
      }
   }

   private void validateDisplayAssignedName(DesktopPoolEnums.DesktopPoolType type,
                                            DesktopPoolEnums.DesktopPoolUserAssignment userAssignment,
                                            boolean displayAssignedMachineName) {
      // For AUTOMATED and MANUAL pools the helper checks the flag against the user assignment. RDS
      // pools reject only true. A null type throws NullPointerException from the switch.
      switch (type) {
         case AUTOMATED:
         case MANUAL:
            desktopPoolValidationHelper.validateDisplayAssignedName(userAssignment, displayAssignedMachineName);
            break;
         case RDS:
            if (displayAssignedMachineName) {
               throw new BadPayloadException("inventory.desktop-pool.display_assigned_machine_name.rds.true.error",
                                             new Object[] {"display_assigned_machine_name", displayAssignedMachineName});
            }
            break;
         default:
            break;
      }
   }

   /*
    * Validates that the pool name is not already used by a desktop pool or a desktop application
    */
   private void validateDuplicateName(String name,
                                      DALObjectStore desktopPoolCreateStore,
                                      DALObjectStore desktopApplicationCreateStore) {
      // Both stores are passed through unchanged, so the helper can search desktop pools and
      // desktop applications for the same name.
      desktopPoolValidationHelper.validateForDuplicateName(name, desktopPoolCreateStore, desktopApplicationCreateStore);
   }

   private void validateDisplayMachineAlias(DesktopPoolEnums.DesktopPoolUserAssignment userAssignment,
                                            Boolean displayMachineAlias) {
      // Pure delegation. The user assignment is passed so the helper can judge whether a machine
      // alias may be shown.
      desktopPoolValidationHelper.validateDisplayMachineAlias(userAssignment, displayMachineAlias);
   }

   /**
    * A null cloud_managed is treated like false. In that case cloud_assigned true is rejected,
    * while false or null passes on.
    */
   private void validateCloudManagedPoolForCreateSpec(C createSpec, Boolean isPodCloudManaged) {
      Boolean cloudManaged = createSpec.isCloudManaged();
      DesktopPoolEnums.DesktopPoolType type = createSpec.getType();
      Boolean cloudAssigned = createSpec.isCloudAssigned();
      Boolean enabled = createSpec.isEnabled();
      List<String> csRestrictionTags = createSpec.getCsRestrictionTags();
      DesktopPoolEnums.DesktopPoolUserAssignment userAssignment = createSpec.getUserAssignment();
      Boolean automaticUserAssignment = createSpec.getAutomaticUserAssignment();
      DesktopPoolEnums.DesktopPoolSessionType sessionType = createSpec.getSessionType();

      if (Boolean.TRUE.equals(cloudManaged)) {
         // The type check comes before the helper calls, so a MANUAL or RDS pool gets this error
         // before any entitlement or settings error.
         if (DesktopPoolEnums.DesktopPoolType.MANUAL == type || DesktopPoolEnums.DesktopPoolType.RDS == type) {
            throw new BadPayloadException("inventory.desktop-pool.cloud_managed.manual.rds.true.error",
                                          new Object[] {"cloud_managed", Boolean.TRUE});
         }
         desktopPoolValidationHelper.validateCloudManaged(enabled, csRestrictionTags, userAssignment,
                                                          automaticUserAssignment, sessionType,
                                                          isPodCloudManaged);
         desktopPoolValidationHelper.validateEntitlementsForCloudManagedPoolCreateSpec(createSpec);
      } else if (Boolean.TRUE.equals(cloudAssigned)) {
         throw new BadPayloadException("inventory.desktop-pool.cloud_managed.false.cloud_assigned.true.error",
                                       new Object[] {"cloud_assigned", Boolean.TRUE, "cloud_managed", Boolean.FALSE});
      }
      // Runs on every path that gets this far, whether or not the pool is cloud managed, so admin
      // access is enforced even when cloud_assigned is null.
      desktopPoolValidationHelper.enforceCloudAdminAccess(cloudAssigned);
   }

   private void validateCloudManagedPoolForUpdateSpec(U desktopPoolUpdateSpec, I oldInfo,
                                                      Boolean isPodCloudManaged,
                                                      boolean hasAssociatedGAE, String gdeId,
                                                      Set<String> memberSids,
                                                      Set<MachineInformation> machineInfos) {
      // Only the changeable fields are read from the update spec. The pool type and user
      // assignment used by the shared rules come from oldInfo inside
      // validateCloudManagedPoolSettings.
      Boolean cloudManaged = desktopPoolUpdateSpec.getCloudManaged();
      Boolean cloudAssigned = desktopPoolUpdateSpec.getCloudAssigned();
      Boolean enabled = desktopPoolUpdateSpec.getEnabled();
      List<String> csRestrictionTags = desktopPoolUpdateSpec.getCsRestrictionTags();
      Boolean automaticUserAssignment = desktopPoolUpdateSpec.getAutomaticUserAssignment();
      DesktopPoolEnums.DesktopPoolSessionType sessionType = desktopPoolUpdateSpec.getSessionType();

      validateCloudManagedPoolSettings(oldInfo, cloudManaged, cloudAssigned, enabled, csRestrictionTags,
                                       automaticUserAssignment, sessionType, isPodCloudManaged,
                                       hasAssociatedGAE, gdeId, memberSids, machineInfos);
      // The entitlement check on the update spec runs only after all shared settings rules have
      // passed.
      if (Boolean.TRUE.equals(cloudManaged)) {
         desktopPoolValidationHelper.validateEntitlementsForCloudManagedPoolUpdateSpec(desktopPoolUpdateSpec);
      }
   }

   private void validateCloudManagedPoolSettings(I oldInfo, Boolean cloudManaged, Boolean cloudAssigned, Boolean enabled,
                                                 List<String> csRestrictionTags, Boolean automaticUserAssignment,
                                                 DesktopPoolEnums.DesktopPoolSessionType sessionType, Boolean isPodCloudManaged,
                                                 boolean hasAssociatedGAE, String gdeId, Set<String> memberSids,
                                                 Set<MachineInformation> machineInfos) {
      // The stored type and user assignment drive the rules, so an update is judged against what
      // the pool already is. The old cloud-managed and cloud-assigned values let the helpers tell
      // whether a flag is being turned on.
      Boolean cloudManagedOld = oldInfo.getCloudManaged();
      DesktopPoolEnums.DesktopPoolType type = oldInfo.getType();
      Boolean cloudAssignedOld = oldInfo.getCloudAssigned();
      DesktopPoolEnums.DesktopPoolUserAssignment userAssignment = oldInfo.getUserAssignment();

      if (Boolean.TRUE.equals(cloudManaged)) {
         if (DesktopPoolEnums.DesktopPoolType.MANUAL == type || DesktopPoolEnums.DesktopPoolType.RDS == type) {
            throw new BadPayloadException("inventory.desktop-pool.cloud_managed.manual.rds.true.error",
                                          new Object[] {"cloud_managed", Boolean.TRUE});
         }
         desktopPoolValidationHelper.validateCloudManaged(enabled, csRestrictionTags, userAssignment,
                                                          automaticUserAssignment, sessionType,
                                                          isPodCloudManaged);
         // When a pool becomes cloud managed, these checks run in order: global entitlements, then
         // local entitlements by member SID, then machines already assigned to users. The old
         // cloud-managed value is passed to the machine check.
         desktopPoolValidationHelper.validateGlobalEntitlements(hasAssociatedGAE, gdeId);
         desktopPoolValidationHelper.validateIfLocalEntitlementExistsForUpdate(memberSids);
         desktopPoolValidationHelper.validateIfAnyMachineIsAssignedToUserForUpdate(machineInfos, cloudManagedOld,
                                                                                   userAssignment);
      } else if (Boolean.TRUE.equals(cloudAssigned)) {
         throw new BadPayloadException("inventory.desktop-pool.cloud_managed.false.cloud_assigned.true.error",
                                       new Object[] {"cloud_assigned", Boolean.TRUE, "cloud_managed", Boolean.FALSE});
      }
      // Runs on every non-throwing path, so a change to cloud_assigned is checked against the old
      // value, the new cloud_managed value and the member SIDs even when cloud_managed is null.
      desktopPoolValidationHelper.validateCloudAssignedForUpdate(cloudAssigned, cloudAssignedOld, cloudManaged,
                                                                 memberSids);
   }

   private void validateCloudBrokeredSettings(DesktopPoolEnums.DesktopPoolType type, Boolean cloudBrokered,
      Boolean isPodCloudManaged, boolean isUpdate) {
      // AUTOMATED and MANUAL pools must leave cloud_brokered null, false included. RDS pools defer
      // to the helper, which also receives the pod's cloud-managed state and whether this is an
      // update. A null type throws NullPointerException.
      switch (type) {
         case AUTOMATED:
         case MANUAL:
            if (cloudBrokered != null) {
               throw new BadPayloadException("inventory.desktop-pool.cloud_brokered.manual.automated.set.error",
                                             new Object[] {"cloud_brokered"});
            }
            break;
         case RDS:
            desktopPoolValidationHelper.validateCloudBrokered(cloudBrokered, isPodCloudManaged, isUpdate);
            break;
         default:
            break;
      }
   }

   private void validateAllowMultipleAssignmentsForCreate(DesktopPoolEnums.DesktopPoolType type,
                                                          Boolean allowMultipleUserAssignments,
                                                          DesktopPoolEnums.DesktopPoolUserAssignment userAssignment,
                                                          Boolean automaticUserAssignment,
                                                          boolean cloudManaged, boolean cloudAssigned) {
      // Only RDS pools are refused the field outright. Every other type, including RDS when the
      // field is null, still goes through the helper. The helper weighs the field against user
      // assignment, automatic assignment and the cloud flags.
      if (type == DesktopPoolEnums.DesktopPoolType.RDS && allowMultipleUserAssignments != null) {
         throw new BadPayloadException("inventory.desktop-pool.allow_multiple_user_assignments.rds.set.error",
                                       new Object[] {"allow_multiple_user_assignments"});
      }
      desktopPoolValidationHelper.validateAllowMultipleAssignments(allowMultipleUserAssignments,
                                                                   userAssignment, automaticUserAssignment,
                                                                   cloudManaged, cloudAssigned);
   }

}
