/*
 * Extends the V8 write operation with AWS core bundle, directory and encryption-key handling. On
 * update it refuses to change the bundle of a stored AWS core pool unless that pool's running mode
 * is MANUAL, then writes any bundle and directory IDs the request carries. On create it validates
 * a supplied encrypted workspace key after the V8 checks and stores that key for capacity provider
 * pools. Every override calls its V8 version first.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.helper.LicenseHelper;
import com.solbevo.vdi.rest.config.helper.SettingsHelper;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolCreateSpecV9;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolInfoV13;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolUpdateSpecV8;
import com.solbevo.vdi.rest.inventory.util.InventoryUtil;

/**
 * The bounds move to the V9 create spec, V8 update spec and V13 info models, which supply the
 * bundle, directory and encryption-key getters used here.
 */
public class DesktopPoolWriteOperationV9<T extends DesktopPoolCreateSpecV9, S extends DesktopPoolUpdateSpecV8, U extends DesktopPoolInfoV13>
        extends DesktopPoolWriteOperationV8<T, S, U> {

    public DesktopPoolWriteOperationV9(DefaultDALContext defaultDALContext, RestEventLogger eventLogger, DesktopPoolHelper desktopPoolHelper,
                                       PermissionHelper permissionHelper, DesktopPoolValidationHelper desktopPoolValidationHelper, InventoryValidationHelper inventoryValidationHelper,
                                       DesktopPoolInitHelper desktopPoolInitHelper, InventoryHelper inventoryHelper, LicenseHelper licenseHelper,
                                       GlobalAssignmentHelper globalAssignmentHelper, SettingsHelper settingsHelper, DesktopPoolMachineHelper desktopPoolMachineHelper, PersistentDiskHelper persistentDiskHelper,
                                       final VDIContext vdiContext) {
        super(defaultDALContext, eventLogger, desktopPoolHelper, permissionHelper, desktopPoolValidationHelper, inventoryValidationHelper, desktopPoolInitHelper, inventoryHelper, licenseHelper, globalAssignmentHelper, settingsHelper, desktopPoolMachineHelper, persistentDiskHelper, vdiContext);
    }

    @Override
    protected void preprocessForUpdateDesktopPool(S desktopPoolUpdateSpec, DALObjectStore.DALPartialObject serverPO, DALObjectStore.DALPartialObject appPO, U oldInfo) {

        super.preprocessForUpdateDesktopPool(desktopPoolUpdateSpec, serverPO, appPO, oldInfo);

        // Source and running mode both come from the stored pool, so a request cannot switch to
        // MANUAL and change the bundle in the same update.
        if (isAWSCoreSource(oldInfo.getSource()) && isBundleUpdateRequested(desktopPoolUpdateSpec, oldInfo)) {
            // This reads the stored AWS core settings without a null check, so a stored AWS core
            // pool is expected to have them.
            if (!DesktopPoolEnums.AWSCoreWorkspaceRunningMode.MANUAL.equals(oldInfo.getAwsCoreDesktopSettings().getRunningMode())) {
                throw new BadPayloadException("inventory.aws.core.desktop.bundle.update.error", null);
            }
        }
    }

    // Check if the updated desktop pool is provided with a bundle different from the one configured.
    boolean isBundleUpdateRequested(S desktopPoolUpdateSpec, U oldInfo) {
        // Only a bundle ID present in the request counts: stored b-1 with requested b-2 is a
        // change, requested b-1 is not, and with no stored settings any requested ID counts as a
        // change.
        if (desktopPoolUpdateSpec.getAwsCoreDesktopSettings() != null && desktopPoolUpdateSpec.getAwsCoreDesktopSettings().getBundleId() != null) {
            final String requestedBundleId = desktopPoolUpdateSpec.getAwsCoreDesktopSettings().getBundleId();
            final String existingBundleId = oldInfo.getAwsCoreDesktopSettings() == null ? null : oldInfo.getAwsCoreDesktopSettings().getBundleId();
            return !requestedBundleId.equals(existingBundleId);
        }
        return false;
    }

    @Override
    protected void postprocessForUpdateDesktopPool(S desktopPoolUpdateSpec, DALObjectStore.DALPartialObject serverPO, DALObjectStore.DALPartialObject appPO) {

        super.postprocessForUpdateDesktopPool(desktopPoolUpdateSpec, serverPO, appPO);

        // Runs for every source, and an omitted bundle or directory ID is not written, so the
        // request only sets what it names.
        if (desktopPoolUpdateSpec.getAwsCoreDesktopSettings() != null) {
            final DesktopPoolUpdateSpecV8.AwsCoreDesktopSettingsV3 awsCoreDesktopSettings = desktopPoolUpdateSpec.getAwsCoreDesktopSettings();
            if (awsCoreDesktopSettings.getBundleId() != null) {
                serverPO.set(DesktopPoolEntityDefinition.BUNDLE, desktopPoolUpdateSpec.getAwsCoreDesktopSettings().getBundleId());
            }
            if (awsCoreDesktopSettings.getDirectoryId() != null) {
                serverPO.set(DesktopPoolEntityDefinition.DIRECTORY, desktopPoolUpdateSpec.getAwsCoreDesktopSettings().getDirectoryId());
            }
        }
    }

    @Override
    protected void postprocessForCreateDesktopPool(T desktopPoolCreateSpec, DALObjectStore.DALPartialObject serverPO, DALObjectStore.DALPartialObject appPO) {

        super.postprocessForCreateDesktopPool(desktopPoolCreateSpec, serverPO, appPO);

        // Only capacity provider pools store the key; the settings are read without a null check,
        // so such pools are expected to carry AWS core settings.
        if (isCapacityProviderSource(desktopPoolCreateSpec.getSource())) {
            handleAwsWorkspaceEncryptedWorkspacesForCreate(desktopPoolCreateSpec.getAwsCoreDesktopSettings().getAwsEncryptedWorkspaceKey(), serverPO);
        }
    }

    @Override
    protected void preprocessForCreateDesktopPool(T desktopPoolCreateSpec, DALObjectStore.DALPartialObject serverPO, DALObjectStore.DALPartialObject appPO) {

        super.preprocessForCreateDesktopPool(desktopPoolCreateSpec, serverPO, appPO);

        // Runs after the V8 checks and for any source, but only when a key is supplied; a request
        // without AWS core settings skips it.
        if (desktopPoolCreateSpec.getAwsCoreDesktopSettings() != null && desktopPoolCreateSpec.getAwsCoreDesktopSettings().getAwsEncryptedWorkspaceKey() != null) {
            InventoryUtil.validateAwsEncryptedWorkspaceKey(desktopPoolCreateSpec.getAwsCoreDesktopSettings().getAwsEncryptedWorkspaceKey());
        }
    }

    private void handleAwsWorkspaceEncryptedWorkspacesForCreate(String awsVolumeEncryptionKey, DALObjectStore.DALPartialObject serverPO) {
        // An empty key is stored as null, the same as no key; any other value is stored as given.
        serverPO.set(DesktopPoolEntityDefinition.AWS_ENCRYPTED_WORKSPACE_CUSTOM_KEY, (awsVolumeEncryptionKey != null && awsVolumeEncryptionKey.isEmpty()) ? null : awsVolumeEncryptionKey);
    }

}
