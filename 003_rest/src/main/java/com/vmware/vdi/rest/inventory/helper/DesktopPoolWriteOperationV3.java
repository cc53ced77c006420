/*
 * Extends the V2 operation with persistent disk and Active Directory site handling for both create
 * and update. Preprocess hooks validate persistent disk settings and, for non-RDS instant clone
 * pools, look up the instant clone domain account in a read store opened at construction and check
 * the requested AD site against that account's LDAP DN. Postprocess hooks write the persistent
 * disk spec and the AD site name onto the server partial object. On update, the pool's existing
 * persistent disk spec decides whether disk fields are accepted and whether the stored spec is
 * replaced. Every hook calls super first, so V1 and V2 logic runs before these checks.
 */
package com.vmware.vdi.rest.inventory.helper;

import com.vmware.vdi.dal.DALObjectStore;
import com.vmware.vdi.dal.DefaultDALContext;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.common.exception.BadPayloadException;
import com.vmware.vdi.rest.common.utils.RestEventLogger;
import com.vmware.vdi.rest.config.entity.InstantCloneDomainAccountEntityDefinition;
import com.vmware.vdi.rest.config.helper.LicenseHelper;
import com.vmware.vdi.rest.config.helper.SettingsHelper;
import com.vmware.vdi.rest.inventory.entity.DesktopPoolEntityDefinition;
import com.vmware.vdi.rest.inventory.model.DesktopPoolCloudStatesUpdateSpec;
import com.vmware.vdi.rest.inventory.model.DesktopPoolCreateSpecV3;
import com.vmware.vdi.rest.inventory.model.DesktopPoolEnums;
import com.vmware.vdi.rest.inventory.model.DesktopPoolInfoV7;
import com.vmware.vdi.rest.inventory.model.DesktopPoolUpdateSpecV2;
import com.vmware.vdi.rest.inventory.util.InventoryUtil;

import java.util.Collection;

/**
 * Narrows the create spec to V3, the update spec to V2 and the info model to V7, so the update
 * hooks here can read storage and customization settings.
 */
public class DesktopPoolWriteOperationV3<C extends DesktopPoolCreateSpecV3, U extends DesktopPoolUpdateSpecV2, I extends DesktopPoolInfoV7, T extends DesktopPoolCloudStatesUpdateSpec>
extends DesktopPoolWriteOperationV2<C, U, I, T> {

   private final PersistentDiskHelper persistentDiskHelper;
   /**
    * Opened once from the context in the constructor and reused for every account lookup; it is
    * protected so subclasses can use it as well.
    */
   protected final DALObjectStore readICDAStore;

   public DesktopPoolWriteOperationV3(DefaultDALContext context,
         RestEventLogger eventLogger, DesktopPoolHelper desktopPoolHelper,
         PermissionHelper permissionHelper,
         DesktopPoolValidationHelper desktopPoolValidationHelper,
         InventoryValidationHelper inventoryValidationHelper,
         DesktopPoolInitHelper desktopPoolInitHelper,
         InventoryHelper inventoryHelper, LicenseHelper licenseHelper,
         GlobalAssignmentHelper globalAssignmentHelper,
         SettingsHelper settingsHelper,
         DesktopPoolMachineHelper desktopPoolMachineHelper,
         PersistentDiskHelper persistentDiskHelper) {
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
      this.persistentDiskHelper = persistentDiskHelper;
      this.readICDAStore = InstantCloneDomainAccountEntityDefinition.ICD_ACCOUNT_READ_ENTITY.getObjectStore(context);
   }

   @Override
   protected void preprocessForCreateDesktopPool(C desktopPoolCreateSpec, DALObjectStore.DALPartialObject serverPO,
         DALObjectStore.DALPartialObject appPO) {
      super.preprocessForCreateDesktopPool(desktopPoolCreateSpec, serverPO, appPO);

      // Persistent disk create validation runs for every pool type, before the instant clone site
      // check.
      persistentDiskHelper.validatePersistentDiskCreateSpec(desktopPoolCreateSpec);
      if (desktopPoolCreateSpec.getSource() == DesktopPoolEnums.DesktopPoolSource.INSTANT_CLONE
            && desktopPoolCreateSpec.getType() != DesktopPoolEnums.DesktopPoolType.RDS) {
         // Customization settings are dereferenced without a null check, so instant clone non-RDS
         // create specs are expected to carry them along with an account id.
         String instantCloneEngineDomainAdministratorId = desktopPoolCreateSpec.getCustomizationSettings()
               .getInstantCloneDomainAccountId();
         DALObjectStore.DALPartialObject icdaPo = readICDAStore.getByObjectGUID(instantCloneEngineDomainAdministratorId);
         // The account's LDAP DN is the reference that the AD site name is validated against.
         String ngvcAdDN = (String) icdaPo.get(InstantCloneDomainAccountEntityDefinition.ATTR_LDAP_DN);
         String adSiteName = desktopPoolCreateSpec.getCustomizationSettings().getAdSiteName();
         // The site name is optional, and validation runs only when one is given; the account
         // lookup above still runs when it is null.
         if (adSiteName != null) {
            this.desktopPoolValidationHelper.validateADSiteName(adSiteName, ngvcAdDN);
         }
      }
   }

   @Override
   protected void postprocessForCreateDesktopPool(C desktopPoolCreateSpec, DALObjectStore.DALPartialObject serverPO,
         DALObjectStore.DALPartialObject appPO) {
      super.postprocessForCreateDesktopPool(desktopPoolCreateSpec, serverPO, appPO);

      DesktopPoolCreateSpecV3.DesktopPoolStorageSettingsV2 storageSettings = desktopPoolCreateSpec.getStorageSettings();
      // Boolean.TRUE.equals treats a null redirect flag as false, so the disk spec is only written
      // when the flag is explicitly true.
      if (storageSettings != null && Boolean.TRUE.equals(storageSettings.isRedirectWindowsProfile())) {
         // The feature check runs before the spec is written, so if it fails, no disk spec is set.
         InventoryUtil.enforcePersistentDiskFeatureEnabled();
         serverPO.set(DesktopPoolEntityDefinition.SVI_PERSISTENT_DISK_SPEC,
               persistentDiskHelper.getPersistentDiskCreateSpec(desktopPoolCreateSpec.getStorageSettings()));
      }

      if (desktopPoolCreateSpec.getSource() == DesktopPoolEnums.DesktopPoolSource.INSTANT_CLONE
            && desktopPoolCreateSpec.getType() != DesktopPoolEnums.DesktopPoolType.RDS) {
         // The site name is stored even when null, so an instant clone pool created without one
         // gets an empty attribute.
         serverPO.set(DesktopPoolEntityDefinition.IC_AD_SITE_NAME,
               desktopPoolCreateSpec.getCustomizationSettings().getAdSiteName());
      }
   }

   @Override
   protected void preprocessForUpdateDesktopPool(U spec, DALObjectStore.DALPartialObject serverPO,
         DALObjectStore.DALPartialObject appPO) {
      super.preprocessForUpdateDesktopPool(spec, serverPO, appPO);
      DesktopPoolUpdateSpecV2.DesktopPoolStorageSettingsV2 storageSettings = spec.getStorageSettings();
      if (storageSettings != null) {
         // Rejects disk fields for a pool that has no stored disk spec. For example, updating such
         // a pool with drive letter P throws, while an update with no storage settings passes.
         if (serverPO.get(DesktopPoolEntityDefinition.SVI_PERSISTENT_DISK_SPEC) == null
               && (storageSettings.getPersistentDiskDriveLetter() != null
                     || storageSettings.getPersistentDiskSizeMb() != null)) {
            throw new BadPayloadException("inventory.persistent-disk.not.enabled.for.the.pool.error", null);
         }
      }
      // Update validation of disk fields applies only to pools that already have a disk spec.
      if (serverPO.get(DesktopPoolEntityDefinition.SVI_PERSISTENT_DISK_SPEC) != null) {
         persistentDiskHelper.validatePersistentDiskUpdateSpec(spec);
      }
      // Repeats the create-time site check, using the account id and site name from the update
      // spec.
      if (spec.getSource() == DesktopPoolEnums.DesktopPoolSource.INSTANT_CLONE
            && spec.getType() != DesktopPoolEnums.DesktopPoolType.RDS) {
         String instantCloneEngineDomainAdministratorId = spec.getCustomizationSettings()
               .getInstantCloneDomainAccountId();
         DALObjectStore.DALPartialObject icdaPo = readICDAStore.getByObjectGUID(instantCloneEngineDomainAdministratorId);
         String ngvcAdDN = (String) icdaPo.get(InstantCloneDomainAccountEntityDefinition.ATTR_LDAP_DN);
         String adSiteName = spec.getCustomizationSettings().getAdSiteName();
         if (adSiteName != null) {
            this.desktopPoolValidationHelper.validateADSiteName(adSiteName, ngvcAdDN);
         }
      }
   }

   /**
    * The unchecked suppression covers the raw Collection cast of the machine DN attribute below.
    */
   @SuppressWarnings("unchecked")
   @Override
   protected void postprocessForUpdateDesktopPool(U spec,
         DALObjectStore.DALPartialObject serverPO, DALObjectStore.DALPartialObject appPO) {
      super.postprocessForUpdateDesktopPool(spec, serverPO, appPO);
      DesktopPoolUpdateSpecV2.DesktopPoolStorageSettingsV2 storageSettings = spec.getStorageSettings();
      if (storageSettings != null) {
         // Enforces the feature whenever either disk field is set; preprocessing has already
         // rejected such fields for pools without a disk spec.
         if (storageSettings.getPersistentDiskDriveLetter() != null
               || storageSettings.getPersistentDiskSizeMb() != null) {
            InventoryUtil.enforcePersistentDiskFeatureEnabled();
         }
         if (serverPO.get(DesktopPoolEntityDefinition.SVI_PERSISTENT_DISK_SPEC) != null) {
            // Replaces the stored disk spec with one the helper builds from the update's storage
            // settings.
            serverPO.set(DesktopPoolEntityDefinition.SVI_PERSISTENT_DISK_SPEC,
                  persistentDiskHelper.getPersistentDiskUpdateSpec(spec.getStorageSettings()));
            // Automated pools also have their disk folder updated for the access group resolved
            // from the spec, using the machine DNs stored on the pool.
            if (DesktopPoolEnums.DesktopPoolType.AUTOMATED.equals(spec.getType())) {
               String accessGroupDn = inventoryHelper.getAccessGroupDnFromGuid(spec.getAccessGroupId());
               persistentDiskHelper.updatePersistentDiskFolder(accessGroupDn,
                     (Collection) serverPO.get(DesktopPoolEntityDefinition.MACHINE_DNS));
            }

         }
      }
      if (spec.getSource() == DesktopPoolEnums.DesktopPoolSource.INSTANT_CLONE  && spec.getType() != DesktopPoolEnums.DesktopPoolType.RDS) {
         // Writes the site name from the update spec, so an update with no site name stores null.
         serverPO.set(DesktopPoolEntityDefinition.IC_AD_SITE_NAME, spec.getCustomizationSettings().getAdSiteName());
      }
   }
}
