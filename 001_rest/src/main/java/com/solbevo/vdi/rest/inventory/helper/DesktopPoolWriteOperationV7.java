/*
 * Extends the V6 desktop pool write path with allowed access path, strong authentication and
 * proactive data collection handling. Each hook calls the parent version first and then does its
 * own work. Create and update postprocessing copy the access path and strong-auth flag from the
 * spec into the application partial object. Update preprocessing checks the forensics privilege
 * and validates proactive data collection settings when the spec carries them, and update
 * postprocessing passes those settings to the init helper along with the server partial object.
 * The list of update event field names is widened so the new fields appear in update events.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.helper.LicenseHelper;
import com.solbevo.vdi.rest.config.helper.SettingsHelper;
import com.solbevo.vdi.rest.inventory.entity.InventoryEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolCreateSpecV7;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolInfoV11;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolUpdateSpecV6;

import java.util.List;

public class DesktopPoolWriteOperationV7<T extends DesktopPoolCreateSpecV7, S extends DesktopPoolUpdateSpecV6, U extends DesktopPoolInfoV11>
              extends DesktopPoolWriteOperationV6<T, S, U> {

       /**
        * Every collaborator goes unchanged to the V6 constructor; this class has no fields of its
        * own and uses inherited ones such as permissionHelper and desktopPoolInitHelper.
        */
       public DesktopPoolWriteOperationV7(DefaultDALContext defaultDALContext, RestEventLogger eventLogger,
                     DesktopPoolHelper desktopPoolHelper, PermissionHelper permissionHelper,
                     DesktopPoolValidationHelper desktopPoolValidationHelper, InventoryValidationHelper inventoryValidationHelper,
                     DesktopPoolInitHelper desktopPoolInitHelper, InventoryHelper inventoryHelper, LicenseHelper licenseHelper,
                     GlobalAssignmentHelper globalAssignmentHelper, SettingsHelper settingsHelper,
                     DesktopPoolMachineHelper desktopPoolMachineHelper, PersistentDiskHelper persistentDiskHelper,
                     VDIContext vdiContext) {
              super(defaultDALContext, eventLogger, desktopPoolHelper, permissionHelper, desktopPoolValidationHelper,
                            inventoryValidationHelper, desktopPoolInitHelper, inventoryHelper, licenseHelper,
                            globalAssignmentHelper, settingsHelper, desktopPoolMachineHelper, persistentDiskHelper,
                            vdiContext);
       }

       @Override
       protected void postprocessForCreateDesktopPool(T desktopPoolCreateSpec, DALObjectStore.DALPartialObject serverPO,
                     DALObjectStore.DALPartialObject appPO) {
              super.postprocessForCreateDesktopPool(desktopPoolCreateSpec, serverPO, appPO);
              // These writes come after the parent's postprocessing, and both values are copied
              // from the spec as they are, with no check here.
              appPO.set(InventoryEntityDefinition.ALLOWED_ACCESS_PATH, desktopPoolCreateSpec.getAllowedAccessPath());
              appPO.set(InventoryEntityDefinition.REQUIRE_STRONG_AUTH, desktopPoolCreateSpec.isRequireStrongAuth());

       }

       @Override
       protected void preprocessForCreateDesktopPool(T desktopPoolCreateSpec, DALObjectStore.DALPartialObject serverPO,
                     DALObjectStore.DALPartialObject appPO) {
              // Adds nothing to the parent's preprocessing.
              super.preprocessForCreateDesktopPool(desktopPoolCreateSpec, serverPO, appPO);

       }

       @Override
       protected void preprocessForUpdateDesktopPool(S desktopPoolUpdateSpec, DALObjectStore.DALPartialObject serverPO,
                     DALObjectStore.DALPartialObject appPO, U oldInfo) {
              super.preprocessForUpdateDesktopPool(desktopPoolUpdateSpec, serverPO, appPO, oldInfo);
              var proactiveDataCollectionSettings = desktopPoolUpdateSpec.getProactiveDataCollectionSettings();
              // When the update spec has no proactive data collection settings, both the privilege
              // check and the validation are skipped, so such an update needs no forensics
              // privilege.
              if (proactiveDataCollectionSettings != null) {
                     // The forensics privilege is checked for the spec's vCenter ID before
                     // validation runs, so the settings are only validated once the caller's
                     // privilege has been enforced.
                     permissionHelper.enforcePrivileges("config.virtual-center.forensics.permission.error", null,
                                   desktopPoolUpdateSpec.getVcenterId(), List.of(AdminPrivilege.FORENSICS));
                     desktopPoolValidationHelper.validateProactiveDataCollectionSettings(desktopPoolUpdateSpec);
              }
       }

       @Override
       protected void postprocessForUpdateDesktopPool(S desktopPoolUpdateSpec, DALObjectStore.DALPartialObject serverPO,
                     DALObjectStore.DALPartialObject appPO) {
              super.postprocessForUpdateDesktopPool(desktopPoolUpdateSpec, serverPO, appPO);
              // On update both fields are written whatever the spec holds, with no check for
              // whether the caller set them.
              appPO.set(InventoryEntityDefinition.ALLOWED_ACCESS_PATH, desktopPoolUpdateSpec.getAllowedAccessPath());
              appPO.set(InventoryEntityDefinition.REQUIRE_STRONG_AUTH, desktopPoolUpdateSpec.isRequireStrongAuth());
              // This runs even when the spec has no proactive data collection settings; the helper
              // receives the whole spec and the server partial object and deals with that case
              // itself.
              desktopPoolInitHelper.handleProactiveDataCollectionSettings(desktopPoolUpdateSpec, serverPO);
       }

       @Override
       protected List<String> getUpdateEventFieldNames() {
              // The parent's list is changed in place, so it must be modifiable; dotted names
              // refer to nested properties of the update spec.
              List<String> additionalEventFieldNames = super.getUpdateEventFieldNames();
              additionalEventFieldNames.add("allowedAccessPath");
              additionalEventFieldNames.add("proactiveDataCollectionSettings.enableProactiveDataCollection");
              additionalEventFieldNames.add("proactiveDataCollectionSettings.cluster");
              additionalEventFieldNames.add("proactiveDataCollectionSettings.datastore");
              additionalEventFieldNames.add("proactiveDataCollectionSettings.archiveFolderPath");
              additionalEventFieldNames.add("proactiveDataCollectionSettings.storageThreshold");
              additionalEventFieldNames.add("requireStrongAuth");
              return additionalEventFieldNames;
       }
}
