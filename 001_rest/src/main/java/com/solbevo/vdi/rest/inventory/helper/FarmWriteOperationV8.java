/*
 * Extends the V7 farm write steps with an optional AWS volume encryption key for AWS core farms.
 * Before creation, after all parent checks, a supplied key is checked by InventoryUtil. After
 * creation, the key is written to the farm record, with a blank key stored as null. Updates pass
 * through to V7 unchanged.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.helper.LicenseHelper;
import com.solbevo.vdi.rest.inventory.entity.FarmEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.FarmCreateSpecV8;
import com.solbevo.vdi.rest.inventory.model.FarmInfoV10;
import com.solbevo.vdi.rest.inventory.model.FarmUpdateSpecV6;
import com.solbevo.vdi.rest.inventory.util.ApplicationPoolUtil;
import com.solbevo.vdi.rest.inventory.util.InventoryUtil;

public class FarmWriteOperationV8<T extends FarmCreateSpecV8, S extends FarmUpdateSpecV6, U extends FarmInfoV10>
    extends
        FarmWriteOperationV7<T, S, U> {

    public FarmWriteOperationV8(DefaultDALContext defaultDALContext, VDIContext vdiContext,
        FarmHelper farmPoolHelper, InventoryHelper inventoryHelper, PermissionHelper permissionHelper,
        RestEventLogger eventLogger, FarmValidationHelper farmValidationHelper, FarmInitHelper farmInitHelper,
        LicenseHelper licenseHelper, InventoryValidationHelper inventoryValidationHelper,
        ApplicationPoolUtil applicationPoolUtil, GlobalAssignmentHelper globalAssignmentHelper) {
        super(defaultDALContext, vdiContext, farmPoolHelper, inventoryHelper, permissionHelper, eventLogger,
            farmValidationHelper, farmInitHelper, licenseHelper, inventoryValidationHelper, applicationPoolUtil,
            globalAssignmentHelper);
    }

    @Override
    protected void preProcessForCreateFarm(T farmCreateSpec, DALObjectStore.DALPartialObject po) {
        super.preProcessForCreateFarm(farmCreateSpec, po);

        // Each level of the chain can be null; only a non-null key reaches validation, so farms
        // without a key skip this check.
        if (this.isAwsSource(farmCreateSpec) && farmCreateSpec.getAutomatedFarmSettings() != null
            && farmCreateSpec.getAutomatedFarmSettings().getAwsCoreFarmSettings() != null
            && farmCreateSpec.getAutomatedFarmSettings()
                .getAwsCoreFarmSettings()
                .getAwsEncryptedWorkspaceKey() != null) {
            InventoryUtil
                .validateAwsEncryptedWorkspaceKey(farmCreateSpec.getAutomatedFarmSettings()
                    .getAwsCoreFarmSettings()
                    .getAwsEncryptedWorkspaceKey());
        }
    }

    @Override
    protected void postProcessForCreateFarm(T farmCreateSpec, DALObjectStore.DALPartialObject po) {
        super.postProcessForCreateFarm(farmCreateSpec, po);

        // Unlike the check before creation, this step stores the key field even when no key was
        // supplied.
        if (this.isAwsSource(farmCreateSpec)) {
            handleAwsWorkspaceEncryptedWorkspacesForCreate(farmCreateSpec.getAutomatedFarmSettings()
                .getAwsCoreFarmSettings()
                .getAwsEncryptedWorkspaceKey(), po);
        }
    }

    /**
     * Store or clear the supplied AWS volume encryption key on the farm record. Blank/null means no key.
     */
    private void handleAwsWorkspaceEncryptedWorkspacesForCreate(String awsVolumeEncryptionKey,
        DALObjectStore.DALPartialObject po) {
        // Only the emptiness test trims: "   " becomes null, while " abc " is stored as given,
        // spaces included.
        String normalizedAwsVolumeEncryptionKey = awsVolumeEncryptionKey;
        if (normalizedAwsVolumeEncryptionKey != null && normalizedAwsVolumeEncryptionKey.trim().isEmpty()) {
            normalizedAwsVolumeEncryptionKey = null;
        }

        // Setting null here writes an empty key field, so the stored farm records that no custom
        // key was chosen.
        po.set(FarmEntityDefinition.AWS_ENCRYPTED_WORKSPACE_CUSTOM_KEY, normalizedAwsVolumeEncryptionKey);
    }

}
