/*
 * Base logic shared by desktop pool write operations, generic over the create, update, info and
 * cloud-state spec types. Create requests go through a chain of checks that throw
 * BadPayloadException or InsufficientPermissionException on the first rule broken, while
 * initCreateSpec fills defaults and trims names, and initCreatePo copies spec values into DAL
 * partial objects. The pool type picks the DAL entity definition for create and update, and an
 * ADMIN_DESKTOP_ADDED event is sent for a new pool. For updates of automated pools, a list of
 * dotted attribute paths is built from the stored pool info together with the incoming update
 * spec.
 */
package com.vmware.vdi.rest.inventory.helper;
import com.vmware.vdi.common.winauth.license.LicenseCheckResult;
import com.vmware.vdi.dal.DALEntityDefinition;
import com.vmware.vdi.dal.DALObjectStore;
import com.vmware.vdi.events.enums.EventAttribute;
import com.vmware.vdi.events.enums.EventType;
import com.vmware.vdi.rest.auth.exception.InsufficientPermissionException;
import com.vmware.vdi.rest.common.exception.BadPayloadException;
import com.vmware.vdi.rest.common.utils.RestEventLogger;
import com.vmware.vdi.rest.common.utils.RestStringUtils;
import com.vmware.vdi.rest.config.helper.LicenseHelper;
import com.vmware.vdi.rest.config.helper.SettingsHelper;
import com.vmware.vdi.rest.inventory.entity.DesktopPoolEntityDefinition;
import com.vmware.vdi.rest.inventory.model.DesktopPoolCloudStatesUpdateSpec;
import com.vmware.vdi.rest.inventory.model.DesktopPoolCreateSpec;
import com.vmware.vdi.rest.inventory.model.DesktopPoolEnums;
import com.vmware.vdi.rest.inventory.model.DesktopPoolInfoV4;
import com.vmware.vdi.rest.inventory.model.DesktopPoolUpdateSpec;
import com.vmware.vdi.rest.inventory.model.InventoryEnums;
import com.vmware.vdi.rest.inventory.util.DesktopPoolUtil;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.springframework.util.CollectionUtils;

/**
 * Subclasses fix the four spec and info types; the final collaborators below are shared by every
 * create, update and event path and are never reassigned.
 */
public abstract class AbstractDesktopPoolWriteOperation<C extends DesktopPoolCreateSpec, U extends DesktopPoolUpdateSpec, I extends DesktopPoolInfoV4, T extends DesktopPoolCloudStatesUpdateSpec>
        implements DesktopPoolWriteOperation<C, U, I, T> {
   /**
    * Used together with desktopApplicationCreateStore, both in the duplicate-name check and when
    * an RDS pool's partial object is initialised.
    */
   private final DALObjectStore desktopPoolCreateStore;
   private final RestEventLogger eventLogger;
   private final DALObjectStore desktopApplicationCreateStore;
   /**
    * Protected, so subclasses can call the same provisioning and version checks used during create
    * validation.
    */
   protected final DesktopPoolValidationHelper desktopPoolValidationHelper;
   private final InventoryValidationHelper inventoryValidationHelper;
   private final DesktopPoolInitHelper desktopPoolInitHelper;
   private final LicenseHelper licenseHelper;
   private final SettingsHelper settingsHelper;

   /*
    * Collects the attribute paths checked for an automated desktop pool update.
    */
   private List<String> getListOfAttributesForAutomatedDesktopPool(I oldInfo, U desktopPoolUpdateSpec) {
      // The list starts as a mutable copy so each helper below can append to it in place; every
      // path is appended and none is removed or deduplicated.
      List<String> fieldNames = getListOfNonRDSAttributes();
      fieldNames.add("storageSettings.useSeparateDatastoresReplicaAndOsDisks");
      fieldNames.add("storageSettings.useVsan");
      fieldNames.add("customizationSettings.reusePreExistingAccounts");
      fieldNames.add("customizationSettings.customizationType");
      fieldNames.add("provisioningSettings.vmTemplateId");
      fieldNames.add("provisioningSettings.hostOrClusterId");
      fieldNames.add("displayProtocolSettings.vramSizeMb");
      fieldNames.add("displayProtocolSettings.maxNumberOfMonitors");
      fieldNames.add("displayProtocolSettings.maxResolutionOfAnyOneMonitor");

      // User assignment is read from the stored pool (oldInfo), not from the update spec, so the
      // dedicated-only paths depend on how the pool was created.
      if (DesktopPoolEnums.DesktopPoolUserAssignment.DEDICATED == oldInfo.getUserAssignment()) {
         getListOfAttributesForDedicatedDesktopPool(fieldNames);
      }

      // Naming method comes from the update spec; any value other than PATTERN, null included,
      // takes the specified-naming branch. Example: a dedicated pool updated with PATTERN naming
      // and ON_DEMAND provisioning gains the four dedicated paths plus numberOfSpareMachines,
      // maxNumberOfMachines and minNumberOfMachines, but not deleteOrRefreshMachineAfterLogoff,
      // which is for floating pools only.
      if (DesktopPoolEnums.DesktopPoolNamingMethod.PATTERN == desktopPoolUpdateSpec.getNamingMethod()) {
         getListOfAttributesForDesktopPoolWithPatternNamingMethod(oldInfo, desktopPoolUpdateSpec, fieldNames);
      } else {
         getListOfAttributesForDesktopPoolWithSpecifiedNamingMethod(fieldNames);
      }

      getListOfAttributesForDesktopPoolWithApplicationEnabledSessionType(fieldNames);
      getListOfAttributesForRefreshOsDiskAfterLogoff(desktopPoolUpdateSpec, fieldNames);
      // Takes both the update spec (for the source) and oldInfo (for user assignment and image
      // source).
      getListOfAttributesDependentOnPoolSource(desktopPoolUpdateSpec, fieldNames, oldInfo);
      // Uses the update spec's customization settings, which must not be null because their getter
      // is dereferenced straight away.
      getListOfCustomizationAttributesForAutomatedDesktopPool(fieldNames,
            desktopPoolUpdateSpec.getCustomizationSettings());
      // The update spec's storage, accelerator and session settings are all dereferenced without
      // null checks, so they must be present.
      getListOfAttributesForStorageAndStorageAcceleratorSettings(desktopPoolUpdateSpec, fieldNames);

      return fieldNames;
   }

   /**
    * Wrapped in ArrayList because List.of is immutable, and the later add calls would throw
    * UnsupportedOperationException on it.
    */
   private List<String> getListOfNonRDSAttributes() {
      return new ArrayList<>(
            List.of("accessGroupId", "sessionSettings.disconnectedSessionTimeoutMinutes",
                  "displayProtocolSettings.defaultDisplayProtocol", "displayProtocolSettings.renderer3d",
                  "displayProtocolSettings.allowUsersToChooseProtocol"));
   }

   private void getListOfAttributesDependentOnPoolSource(U desktopPoolUpdateSpec, List<String> fieldNames, I oldInfo) {
      // The source is read from the update spec, so the branch follows the source sent in the
      // request.
      final boolean isInstantCloneSource = DesktopPoolUtil.isInstantCloneEngineSource(desktopPoolUpdateSpec.getSource());

      if (!isInstantCloneSource) {
         fieldNames.add("viewStorageAcceleratorSettings.useViewStorageAccelerator");
         // Image-catalog stream and tag ids are added only for pools stored with IMAGE_CATALOG as
         // their image source, and only on the non-instant-clone branch.
         if (InventoryEnums.ImageSource.IMAGE_CATALOG == oldInfo.getImageSource()) {
            fieldNames.add("provisioningSettings.imStreamId");
            fieldNames.add("provisioningSettings.imTagId");
         }
      } else {
         // useViewStorageAccelerator cannot be modified for instant clone desktops
         if (DesktopPoolEnums.DesktopPoolUserAssignment.DEDICATED == oldInfo.getUserAssignment()) {
            // reclaimVmDiskSpace can only be modified for dedicated instant clones
            fieldNames.add("storageSettings.reclaimVmDiskSpace");
         }
      }

      // These two customization paths are added whatever the source is.
      fieldNames.add("customizationSettings.instantCloneDomainAccountId");
      fieldNames.add("customizationSettings.adContainerRDN");
   }

   private void getListOfAttributesForStorageAndStorageAcceleratorSettings(U desktopPoolUpdateSpec, List<String> fieldNames) {
      // Boolean.TRUE.equals treats a null flag as false, so a dependent path is added only when
      // its flag is explicitly true.
      if (Boolean.TRUE.equals(desktopPoolUpdateSpec.getStorageSettings().getUseSeparateDatastoresReplicaAndOsDisks())) {
         fieldNames.add("storageSettings.replicaDiskDatastoreId");
      }

      if (Boolean.TRUE.equals(desktopPoolUpdateSpec.getStorageSettings().getReclaimVmDiskSpace())) {
         fieldNames.add("storageSettings.reclamationThresholdMB");
      }

      if (Boolean.TRUE.equals(desktopPoolUpdateSpec.getViewStorageAcceleratorSettings().getUseViewStorageAccelerator())) {
         fieldNames.add("viewStorageAcceleratorSettings.regenerateViewStorageAcceleratorDays");
      }
   }

   private void getListOfAttributesForRefreshOsDiskAfterLogoff(U desktopPoolUpdateSpec, List<String> fieldNames) {
      // The refresh period and the threshold percentage exclude each other: EVERY adds only the
      // period, AT_SIZE adds only the threshold, and any other value adds neither.
      if (DesktopPoolEnums.DesktopPoolRefreshOsDiskAfterLogoff.EVERY == desktopPoolUpdateSpec.getSessionSettings().getRefreshOsDiskAfterLogoff()) {
         fieldNames.add("sessionSettings.refreshPeriodDaysForReplicaOsDisk");
      }

      if (DesktopPoolEnums.DesktopPoolRefreshOsDiskAfterLogoff.AT_SIZE == desktopPoolUpdateSpec.getSessionSettings().getRefreshOsDiskAfterLogoff()) {
         fieldNames.add("sessionSettings.refreshThresholdPercentageForReplicaOsDisk");
      }
   }

   /**
    * Despite the name, the four session timeout paths are appended unconditionally.
    */
   private void getListOfAttributesForDesktopPoolWithApplicationEnabledSessionType(List<String> fieldNames) {
      fieldNames.add("sessionSettings.emptySessionTimeoutMinutes");
      fieldNames.add("sessionSettings.preLaunchSessionTimeoutMinutes");
      fieldNames.add("sessionSettings.logoffAfterTimeout");
      fieldNames.add("sessionSettings.sessionTimeoutPolicy");
   }

   private void getListOfAttributesForDesktopPoolWithSpecifiedNamingMethod(List<String> fieldNames) {
      fieldNames.add("specificNamingSettings.numUnassignedMachinesKeptPoweredOn");
      fieldNames.add("specificNamingSettings.startMachinesInMaintenanceMode");
   }

   /**
    * Takes oldInfo for the stored user assignment and the update spec for the provisioning time,
    * which must carry non-null pattern naming settings.
    */
   private void getListOfAttributesForDesktopPoolWithPatternNamingMethod(I oldInfo, U desktopPoolUpdateSpec,
         List<String> fieldNames) {
      fieldNames.add("patternNamingSettings.numberOfSpareMachines");
      fieldNames.add("patternNamingSettings.maxNumberOfMachines");
      if (DesktopPoolEnums.DesktopPoolUserAssignment.FLOATING == oldInfo.getUserAssignment()) {
         fieldNames.add("sessionSettings.deleteOrRefreshMachineAfterLogoff");
      }

      // minNumberOfMachines is only relevant when machines are provisioned on demand.
      if (DesktopPoolEnums.DesktopPoolProvisioningTime.ON_DEMAND == desktopPoolUpdateSpec.getPatternNamingSettings()
            .getProvisioningTime()) {
         fieldNames.add("patternNamingSettings.minNumberOfMachines");
      }
   }

   private void getListOfAttributesForDedicatedDesktopPool(List<String> fieldNames) {
      fieldNames.add("displayMachineAlias");
      fieldNames.add("displayAssignedMachineName");
      fieldNames.add("allowMultipleUserAssignments");
      fieldNames.add("automaticUserAssignment");
   }

   /**
    * A null customization type makes the switch throw NullPointerException; types without a case
    * add no paths.
    */
   private void getListOfCustomizationAttributesForAutomatedDesktopPool(List<String> fieldNames,
         DesktopPoolUpdateSpec.DesktopPoolCustomizationSettings customizationSettings) {
      DesktopPoolEnums.DesktopPoolCustomizationType customizationType = customizationSettings.getCustomizationType();

      switch (customizationType) {
         case NONE:
            fieldNames.add("customizationSettings.doNotPowerOnVMsAfterCreation");
            break;
         case CLONE_PREP:
            fieldNames.add("customizationSettings.cloneprepCustomizationSettings.primingComputerAccount");
            fieldNames.add("customizationSettings.cloneprepCustomizationSettings.powerOffScriptName");
            fieldNames.add("customizationSettings.cloneprepCustomizationSettings.powerOffScriptParameters");
            fieldNames.add("customizationSettings.cloneprepCustomizationSettings.postSynchronizationScriptName");
            fieldNames.add("customizationSettings.cloneprepCustomizationSettings.postSynchronizationScriptParameters");
            break;
         case SYS_PREP:
            fieldNames.add("customizationSettings.sysprepCustomizationSpecId");
            break;
         default:
            break;
      }
   }

   /**
    * Returns an immutable list, so callers cannot append to it.
    */
   private List<String> getListOfAttributesForRDSDesktopPool() {
      return List.of("cloudBrokered");
   }

   /**
    * Only AUTOMATED and MANUAL map to a create entity definition; every other type, RDS included,
    * raises BadPayloadException naming the type field.
    */
   private DALEntityDefinition getDALEntityDefinitionForCreate(DesktopPoolCreateSpec createSpec) {
      switch (createSpec.getType()) {
         case AUTOMATED:
            return DesktopPoolEntityDefinition.DESKTOP_POOL_CREATE_AUTOMATED_ENTITY;
         case MANUAL:
            return DesktopPoolEntityDefinition.DESKTOP_POOL_CREATE_MANUAL_ENTITY;
         default:
            throw new BadPayloadException(
                  "inventory.desktop-pool.type.unsupported.error", new Object[] { "type" });
      }
   }

   /**
    * Reads the stored pool type from the partial object instead of a spec; a missing value makes
    * the switch throw NullPointerException, and types other than AUTOMATED and MANUAL are rejected
    * as in the create case.
    */
   private DALEntityDefinition getDALEntityDefinitionForUpdate(DALObjectStore.DALPartialObject po) {
      switch ((DesktopPoolEnums.DesktopPoolType) po.get(DesktopPoolEntityDefinition.POOL_TYPE)) {
         case AUTOMATED:
            return DesktopPoolEntityDefinition.DESKTOP_POOL_UPDATE_AUTOMATED_ENTITY;
         case MANUAL:
            return DesktopPoolEntityDefinition.DESKTOP_POOL_UPDATE_MANUAL_ENTITY;
         default:
            throw new BadPayloadException(
                  "inventory.desktop-pool.type.unsupported.error", new Object[] { "type" });
      }
   }

   /*
    * Sends the event for a newly added desktop pool.
    */
   private void handleDesktopPoolEventsForCreate(String id, DALObjectStore.DALPartialObject po) {
      // The event attributes are built from the new pool's id and the display name held in the
      // partial object.
      Map<EventAttribute, String> attrs = DesktopPoolUtil.getDesktopPoolAttributes(id, po, DesktopPoolEntityDefinition.DISPLAY_NAME);
      eventLogger.createAndSendEvent(EventType.ADMIN_DESKTOP_ADDED, attrs);
   }

   /*
    * Validates the create spec before the pool is created.
    */
   private void validateCreateSpec(C createSpec) {
      // The licence check comes first, so an unlicensed instant-clone request fails with a
      // permission error before any payload rule is checked.
      if (DesktopPoolUtil.isInstantCloneEngineSource(createSpec.getSource())
            && !licenseHelper.isFeatureLicensed(LicenseCheckResult.FeatureFlag.INSTANT_CLONE)) {
         throw new InsufficientPermissionException("inventory.desktop-pool.instant.clone.license.unsupported.error",
               null);
      }

      // A vCenter id may not be given for RDS pools or unmanaged sources; for example, an RDS spec
      // with vcenterId set fails here and names vcenter_id.
      if (createSpec.getVcenterId() != null && (DesktopPoolEnums.DesktopPoolType.RDS == createSpec.getType()
            || DesktopPoolEnums.DesktopPoolSource.UNMANAGED == createSpec.getSource())) {
         throw new BadPayloadException("inventory.desktop-pool.vcenter_id.unmanaged.rds.set.error",
               new Object[] { "vcenter_id" });
      }

      // The following checks run in a fixed order, each throwing on failure, so only the first
      // rule broken is reported.
      validateAccessGroupId(createSpec.getType(), createSpec.getAccessGroupId());

      // The name is checked against both the desktop pool store and the application store.
      validateDuplicateName(createSpec.getName(), desktopPoolCreateStore, desktopApplicationCreateStore);

      // validate user assignment
      validateUserAssignment(createSpec.getType(), createSpec.getUserAssignment(),
            createSpec.getAutomaticUserAssignment(), false);

      validateDisplayAssignedName(createSpec.getType(), createSpec.getUserAssignment(),
            createSpec.isDisplayAssignedMachineName());

      validateSupportedSessionTypeForCreate(createSpec.getSessionType(), createSpec.getType(), createSpec.getSource());

      validateDisplayMachineAlias(createSpec.getUserAssignment(), createSpec.isDisplayMachineAlias());

      // The pod's cloud-managed setting is read once and passed to both cloud checks, so they see
      // the same value.
      Boolean isPodCloudManaged = settingsHelper.getCloudManaged();
      validateCloudManagedPoolForCreateSpec(createSpec, isPodCloudManaged);
      validateCloudBrokeredSettings(createSpec.getType(), createSpec.getCloudBrokered(), isPodCloudManaged, false);

      // Passes user assignment together with the cloud-managed and cloud-assigned flags so the
      // multiple-assignment rule can depend on them.
      validateAllowMultipleAssignmentsForCreate(createSpec.getType(), createSpec.getAllowMultipleUserAssignments(),
            createSpec.getUserAssignment(), createSpec.getAutomaticUserAssignment(), createSpec.isCloudManaged(),
            createSpec.isCloudAssigned());

      validateAllowRdsPoolMultipleSessionPerUser(createSpec.getAllowRdsPoolMultiSessionPerUser(), createSpec.getType(),
            false);

      validateResourceTags(createSpec.getCsRestrictionTags());

      validateNamingSettingsForCreate(createSpec);

      validateStorageAcceleratorSettingsForCreate(createSpec);

      validateSessionSettingsForCreate(createSpec);

      validateDisplayProtocolSettingsForCreate(createSpec);

      validateProvisioningAndCustomizationSettingsForCreate(createSpec);

      validateTransparentPageSharingScope(createSpec.getType(), createSpec.getSource(),
            createSpec.getTransparentPageSharingScope(), false);

      // For AUTOMATED pools a null storage settings object has already been rejected in
      // validateProvisioningAndCustomizationSettingsForCreate, so this guard only matters for
      // other pool types.
      final DesktopPoolCreateSpec.DesktopPoolStorageSettings storageSettings = createSpec.getStorageSettings();
      final List<DesktopPoolCreateSpec.DesktopPoolNetworkInterfaceCardSettings> nicSettingsList = createSpec.getNics();

      if (storageSettings != null) {
         validateStorageSettingsForCreate(createSpec);
      }

      // CollectionUtils.isEmpty is true for both null and empty lists, so an absent NIC list skips
      // per-NIC validation.
      if (!CollectionUtils.isEmpty(nicSettingsList)) {
         validateNICSettingsForCreate(createSpec);
      }

      // without NIC settings, instant clones are checked against the networking settings of the parent vm
      if (CollectionUtils.isEmpty(nicSettingsList) && createSpec.getSource() == DesktopPoolEnums.DesktopPoolSource.INSTANT_CLONE) {
         inventoryValidationHelper.validateNetworkingSettingsForParentVm(createSpec.getProvisioningSettings().getParentVmId(),
               createSpec.getProvisioningSettings().getHostOrClusterId(), createSpec.getVcenterId(),
               createSpec.getProvisioningSettings().getDatacenterId());
      }
   }

   /**
    * Fills defaults and normalises strings in the create spec; the setters change the caller's
    * spec object directly.
    */
   private void initCreateSpec(C createSpec) {
      if (createSpec.getType() == DesktopPoolEnums.DesktopPoolType.AUTOMATED) {
         initializeAutomatedCreateSpec(createSpec);
      }

      // RDS pools default to FLOATING user assignment, no cloud brokering and no multiple sessions
      // per user, and only when the caller left these null.
      if (DesktopPoolEnums.DesktopPoolType.RDS == createSpec.getType()) {
         if (createSpec.getUserAssignment() == null) {
            createSpec.setUserAssignment(DesktopPoolEnums.DesktopPoolUserAssignment.FLOATING);
         }
         if (createSpec.getCloudBrokered() == null) {
            createSpec.setCloudBrokered(false);
         }
         if (createSpec.getAllowRdsPoolMultiSessionPerUser() == null) {
            createSpec.setAllowRdsPoolMultiSessionPerUser(false);
         }
      } else {
         initializeNonRdsCreateSpec(createSpec);
      }

      // Only a non-blank category folder name is trimmed; a blank one is left unchanged.
      if (!RestStringUtils.isBlank(createSpec.getCategoryFolderName())) {
         String categoryFolderName = createSpec.getCategoryFolderName().trim();
         createSpec.setCategoryFolderName(categoryFolderName);
      }

      // A non-blank display name is trimmed, so " Sales " becomes "Sales"; otherwise the display
      // name is set to the pool name, which is not trimmed here.
      if (!RestStringUtils.isBlank(createSpec.getDisplayName())) {
         String displayName = createSpec.getDisplayName().trim();
         createSpec.setDisplayName(displayName);
      } else {
         createSpec.setDisplayName(createSpec.getName());
      }
   }

   /*
    * Initialize the PO object with data from create spec
    */
   private void initCreatePo(C createSpec, DALObjectStore.DALPartialObject serverPO, DALObjectStore.DALPartialObject appPo) {
      // set the common attributes
      appPo.set(DesktopPoolEntityDefinition.DISPLAY_MACHINE_ALIAS, createSpec.isDisplayMachineAlias());
      // Common attributes go into appPo for every pool type; serverPO is used only on the non-RDS
      // path.
      appPo.set(DesktopPoolEntityDefinition.USER_ASSIGNMENT_WRITE, createSpec.getUserAssignment());
      appPo.set(DesktopPoolEntityDefinition.NAMING_METHOD, createSpec.getNamingMethod());

      // RDS pools get cloud brokering on appPo, and the RDS init helper receives both create
      // stores.
      if (createSpec.getType() == DesktopPoolEnums.DesktopPoolType.RDS) {
         appPo.set(DesktopPoolEntityDefinition.RDS_POOL_CLOUD_BROKERED, createSpec.getCloudBrokered());
         appPo.set(DesktopPoolEntityDefinition.USER_ASSIGNMENT_WRITE, createSpec.getUserAssignment());
         desktopPoolInitHelper.initPOForRDSDesktopPool(createSpec, appPo, desktopPoolCreateStore,
               desktopApplicationCreateStore);
      } else {
         initializeNonRDSCreatePo(createSpec, serverPO, appPo);
      }
   }

   /*
    * validate the provisioning and customization settings.
    */
   private void validateProvisioningAndCustomizationSettingsForCreate(C createSpec) {
      // Provisioning and customization settings are read once here and checked for null before the
      // AUTOMATED branch passes them on.
      DesktopPoolCreateSpec.DesktopPoolProvisioningSettings provisioningSettings = createSpec.getProvisioningSettings();
      DesktopPoolCreateSpec.DesktopPoolCustomizationSettings customizationSettings = createSpec
            .getCustomizationSettings();

      switch (createSpec.getType()) {
         case AUTOMATED:
            // The three null checks come before the helper calls, which are given these settings
            // or dereference the storage settings directly.
            if (provisioningSettings == null) {
               throw new BadPayloadException(
                     "inventory.desktop-pool.provisioning_settings.automated.unset.error",
                     new Object[] { "provisioning_settings" });
            }

            if (customizationSettings == null) {
               throw new BadPayloadException(
                     "inventory.desktop-pool.customization_settings.automated.unset.error",
                     new Object[] { "customization_settings" });
            }

            if (createSpec.getStorageSettings() == null) {
               throw new BadPayloadException(
                     "inventory.desktop-pool.storage_settings.automated.unset.error",
                     new Object[] { "storage_settings" });
            }

            // The vCenter version check runs before any provisioning resources are resolved.
            desktopPoolValidationHelper.validateVcVersionForInstantCloneDesktopPools(createSpec.getVcenterId(),
                  createSpec.getSource());

            // Called on the provisioning settings before they reach the provisioning validation
            // below; that call also dereferences the accelerator and display protocol settings, so
            // these must be present.
            desktopPoolValidationHelper.populateCreateSpecWithVCResourcesUsingIMResources(
                  createSpec.getProvisioningSettings(), createSpec.getVcenterId(), createSpec.getSource());

            desktopPoolValidationHelper.validateDesktopPoolProvisioningSettingsForCreate(
                  createSpec.getSource(), createSpec.getVcenterId(), provisioningSettings, createSpec.getViewStorageAcceleratorSettings().isUseViewStorageAccelerator(),
                  createSpec.getStorageSettings().getUseVsan(), createSpec.getDisplayProtocolSettings().isGridVgpusEnabled());

            validateCustomizationSettingsForCreate(createSpec);
            break;
         // MANUAL and RDS pools must leave provisioning, customization and enable_provisioning
         // unset; sending any of them is rejected with an error naming that field.
         case MANUAL:
         case RDS:
            if (provisioningSettings != null) {
               throw new BadPayloadException(
                     "inventory.desktop-pool.provisioning_settings.automated.only.set.error",
                     new Object[] { "provisioning_settings" });
            }

            if (customizationSettings != null) {
               throw new BadPayloadException(
                     "inventory.desktop-pool.customization_settings.automated.only.set.error",
                     new Object[] { "customization_settings" });
            }

            if (createSpec.getEnableProvisioning() != null) {
               throw new BadPayloadException(
                     "inventory.desktop-pool.enable_provisioning.automated.only.set.error",
                     new Object[] { "enable_provisioning" });
            }
            break;
         // Any other pool type passes here without checks; such types are rejected later by
         // getDALEntityDefinitionForCreate.
         default:
            break;
      }
   }

}
