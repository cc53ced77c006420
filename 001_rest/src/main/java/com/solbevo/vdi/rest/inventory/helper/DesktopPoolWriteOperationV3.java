/*
 * Adds persistent disk and Active Directory site handling to desktop pool create and update. The
 * pre hooks validate persistent disk specs through PersistentDiskHelper and, for non-RDS instant
 * clone pools, check the AD site name against the LDAP DN of the instant clone domain account
 * fetched by GUID from readICDAStore. The post hooks write a persistent disk spec to
 * SVI_PERSISTENT_DISK_SPEC, and the site name to IC_AD_SITE_NAME. The disk spec is written when
 * Windows profile redirection is requested on create, or when a spec already exists on update.
 * Every hook calls its parent first, so V2's compute profile steps run before these.
 */
package com.solbevo.vdi.rest.inventory.helper;

import static com.solbevo.vdi.rest.config.entity.InstantCloneDomainAccountEntityDefinition.ATTR_LDAP_DN;
import static com.solbevo.vdi.rest.config.entity.InstantCloneDomainAccountEntityDefinition.ICD_ACCOUNT_READ_ENTITY;
import static com.solbevo.vdi.rest.inventory.entity.DesktopPoolEntityDefinition.IC_AD_SITE_NAME;
import static com.solbevo.vdi.rest.inventory.entity.DesktopPoolEntityDefinition.MACHINE_DNS;
import static com.solbevo.vdi.rest.inventory.entity.DesktopPoolEntityDefinition.SVI_PERSISTENT_DISK_SPEC;
import static com.solbevo.vdi.rest.inventory.util.InventoryUtil.enforcePersistentDiskFeatureEnabled;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.helper.LicenseHelper;
import com.solbevo.vdi.rest.config.helper.SettingsHelper;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolCreateSpecV3;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolSource;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolType;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolInfoV7;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolUpdateSpecV2;

import java.util.Collection;

public class DesktopPoolWriteOperationV3<C extends DesktopPoolCreateSpecV3, U extends DesktopPoolUpdateSpecV2, I extends DesktopPoolInfoV7>
      extends DesktopPoolWriteOperationV2<C, U, I>
{
   /**
    * Validates persistent disk create and update specs, builds the spec objects stored in
    * SVI_PERSISTENT_DISK_SPEC, and updates persistent disk folders.
    */
   private final PersistentDiskHelper persistentDiskHelper;
   /**
    * Object store for instant clone domain accounts, obtained once from the DAL context in the
    * constructor and shared by the create and update pre hooks.
    */
   protected final DALObjectStore readICDAStore;

   public DesktopPoolWriteOperationV3(DefaultDALContext defaultDALContext,
         RestEventLogger eventLogger, DesktopPoolHelper desktopPoolHelper,
         PermissionHelper permissionHelper,
         DesktopPoolValidationHelper desktopPoolValidationHelper,
         InventoryValidationHelper inventoryValidationHelper,
         DesktopPoolInitHelper desktopPoolInitHelper, InventoryHelper inventoryHelper,
         LicenseHelper licenseHelper, GlobalAssignmentHelper globalAssignmentHelper,
         SettingsHelper settingsHelper, DesktopPoolMachineHelper desktopPoolMachineHelper,
         PersistentDiskHelper persistentDiskHelper, VDIContext vdiContext)
   {
      // Every collaborator except persistentDiskHelper goes to the V2 constructor;
      // persistentDiskHelper is held only by this class.
      super(defaultDALContext, eventLogger, desktopPoolHelper, permissionHelper, desktopPoolValidationHelper,
            inventoryValidationHelper, desktopPoolInitHelper, inventoryHelper, licenseHelper, globalAssignmentHelper,
            settingsHelper, desktopPoolMachineHelper, vdiContext);
      this.persistentDiskHelper = persistentDiskHelper;
      this.readICDAStore = ICD_ACCOUNT_READ_ENTITY.getObjectStore(defaultDALContext);
   }

   @Override
   protected void preprocessForCreateDesktopPool(C desktopPoolCreateSpec,
         DALPartialObject serverPO, DALPartialObject appPO)
   {
      super.preprocessForCreateDesktopPool(desktopPoolCreateSpec, serverPO, appPO);

      // Persistent disk create validation runs for every pool type, after V2's compute profile
      // check.
      persistentDiskHelper.validatePersistentDiskCreateSpec(desktopPoolCreateSpec);
      
      // The domain account lookup and site check apply only to non-RDS instant clone pools.
      if (desktopPoolCreateSpec.getSource() == DesktopPoolSource.INSTANT_CLONE
            && desktopPoolCreateSpec.getType() != DesktopPoolType.RDS)
      {
		// Retrieve the instant clone domain account by ID
    	String instantCloneEngineDomainAdministratorId =
    			desktopPoolCreateSpec.getCustomizationSettings().getInstantCloneDomainAccountId();
		DALPartialObject icdaPo = readICDAStore.getByObjectGUID(instantCloneEngineDomainAdministratorId);
		// The account's LDAP DN is passed along with the site name to validateADSiteName.
		String ngvcAdDN = icdaPo.get(ATTR_LDAP_DN);
		String adSiteName = desktopPoolCreateSpec.getCustomizationSettings().getAdSiteName();
		// A null site name skips validation; the post hook still writes it to IC_AD_SITE_NAME as
		// null.
		if (adSiteName != null)
		{
			// Validate the ad site name
			desktopPoolValidationHelper.validateADSiteName(adSiteName, ngvcAdDN);
		}
      }
   }

   @Override
   protected void postprocessForCreateDesktopPool(C desktopPoolCreateSpec,
         DALPartialObject serverPO, DALPartialObject appPO)
   {
      super.postprocessForCreateDesktopPool(desktopPoolCreateSpec, serverPO, appPO);
      DesktopPoolCreateSpecV3.DesktopPoolStorageSettingsV2 storageSettings = desktopPoolCreateSpec.getStorageSettings();

      // Boolean.TRUE.equals treats a null redirect flag as false, so only an explicit true leads
      // to a persistent disk spec.
      if (storageSettings != null && Boolean.TRUE.equals(storageSettings.isRedirectWindowsProfile()))
      {
         // The feature check comes before the spec is written, so an exception from it leaves
         // SVI_PERSISTENT_DISK_SPEC unset.
         enforcePersistentDiskFeatureEnabled();
         serverPO.set(SVI_PERSISTENT_DISK_SPEC, persistentDiskHelper.getPersistentDiskCreateSpec(desktopPoolCreateSpec.getStorageSettings()));
      }
      
      // Uses the same condition as the create pre hook, so the site name stored here either passed
      // validation or was null.
      if (desktopPoolCreateSpec.getSource() == DesktopPoolSource.INSTANT_CLONE
            && desktopPoolCreateSpec.getType() != DesktopPoolType.RDS)
      {
         serverPO.set(IC_AD_SITE_NAME, desktopPoolCreateSpec.getCustomizationSettings().getAdSiteName());
      }
   }

   @Override
   protected void preprocessForUpdateDesktopPool(U desktopPoolUpdateSpec, 
         DALPartialObject serverPO, DALPartialObject appPO, I oldInfo)
   {
      super.preprocessForUpdateDesktopPool(desktopPoolUpdateSpec, serverPO, appPO, oldInfo);

      DesktopPoolUpdateSpecV2.DesktopPoolStorageSettingsV2 storageSettings = desktopPoolUpdateSpec.getStorageSettings();
      // Drive letter or size changes are rejected when the pool has no stored persistent disk
      // spec. For example, a size of 2048 MB on a pool whose SVI_PERSISTENT_DISK_SPEC is null
      // throws, while the same request on a pool that has a spec goes on to the validation below.
      if (storageSettings != null
            && serverPO.get(SVI_PERSISTENT_DISK_SPEC) == null
            && (storageSettings.getPersistentDiskDriveLetter() != null
                  || storageSettings.getPersistentDiskSizeMb() != null))
      {
         throw new BadPayloadException("inventory.persistent-disk.not.enabled.for.the.pool.error", null);
      }

      // Update validation applies only to pools that already carry a persistent disk spec, whether
      // or not the request touches storage.
      if (serverPO != null && serverPO.get(SVI_PERSISTENT_DISK_SPEC) != null)
      {
         persistentDiskHelper.validatePersistentDiskUpdateSpec(desktopPoolUpdateSpec);
      }
      
      // Performs the same account lookup and site check as the create pre hook, driven by the
      // update spec's type, source and customization settings.
      if (desktopPoolUpdateSpec.getSource() == DesktopPoolSource.INSTANT_CLONE
            && desktopPoolUpdateSpec.getType() != DesktopPoolType.RDS)
      {
    	String instantCloneEngineDomainAdministratorId = desktopPoolUpdateSpec.getCustomizationSettings().getInstantCloneDomainAccountId();
  		DALPartialObject icdaPo = readICDAStore.getByObjectGUID(instantCloneEngineDomainAdministratorId);
  		String ngvcAdDN = icdaPo.get(ATTR_LDAP_DN);
  		String adSiteName = desktopPoolUpdateSpec.getCustomizationSettings().getAdSiteName();
  		if (adSiteName != null) 
  		{
			desktopPoolValidationHelper.validateADSiteName(adSiteName, ngvcAdDN);
  		}
      }
   }

   @Override
   protected void postprocessForUpdateDesktopPool(U desktopPoolUpdateSpec,
         DALPartialObject serverPO, DALPartialObject appPO)
   {
      super.postprocessForUpdateDesktopPool(desktopPoolUpdateSpec, serverPO, appPO);

      DesktopPoolUpdateSpecV2.DesktopPoolStorageSettingsV2 storageSettings = desktopPoolUpdateSpec.getStorageSettings();
      // Without storage settings, the persistent disk spec is left as it is.
      if (storageSettings != null)
      {
         // The feature check runs only when the update names a drive letter or size.
         if (storageSettings.getPersistentDiskDriveLetter() != null
               || storageSettings.getPersistentDiskSizeMb() != null)
         {
            enforcePersistentDiskFeatureEnabled();
         }

         // Only an existing spec is replaced, so an update never adds persistent disk to a pool
         // that had none; the pre hook has already rejected disk fields for such pools.
         if(serverPO.get(SVI_PERSISTENT_DISK_SPEC) != null)
         {
            serverPO.set(SVI_PERSISTENT_DISK_SPEC, persistentDiskHelper.getPersistentDiskUpdateSpec(desktopPoolUpdateSpec.getStorageSettings()));
            if(DesktopPoolType.AUTOMATED.equals(desktopPoolUpdateSpec.getType()))
            {
               // Automated pools also refresh the persistent disk folder, using the access group
               // DN resolved from the spec's access group GUID and the machine DNs held in
               // MACHINE_DNS.
               String accessGroupDn = inventoryHelper.getAccessGroupDnFromGuid(desktopPoolUpdateSpec.getAccessGroupId());
               persistentDiskHelper.updatePersistentDiskFolder(accessGroupDn, (Collection) serverPO.get(MACHINE_DNS));
            }
         }
      }
      
      if (desktopPoolUpdateSpec.getSource() == DesktopPoolSource.INSTANT_CLONE
            && desktopPoolUpdateSpec.getType() != DesktopPoolType.RDS)
      {
         // The site name is written even when null, as in the create post hook.
         serverPO.set(IC_AD_SITE_NAME, desktopPoolUpdateSpec.getCustomizationSettings().getAdSiteName());
      }
   }
}
