/*
 * Extends the V4 farm write operation so that creating or updating a farm also stores the
 * automated-farm sysprep domain-join flag and customization script settings. Each override first
 * runs the inherited post-processing on the partial object and then adds these two values.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.helper.LicenseHelper;
import com.solbevo.vdi.rest.inventory.entity.FarmEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.FarmCreateSpecV5;
import com.solbevo.vdi.rest.inventory.model.FarmInfoV7;
import com.solbevo.vdi.rest.inventory.model.FarmUpdateSpecV5;
import com.solbevo.vdi.rest.inventory.util.ApplicationPoolUtil;

/**
 * Only the two post-processing hooks are overridden. The constructor passes every collaborator
 * unchanged to the V4 parent, so all other create and update behaviour is inherited.
 */
public class FarmWriteOperationV5<C extends FarmCreateSpecV5, U extends FarmUpdateSpecV5, I extends FarmInfoV7>
        extends FarmWriteOperationV4<C, U, I> {
    public FarmWriteOperationV5(final DefaultDALContext defaultDALContext, final VDIContext vdiContext,
            final FarmHelper farmPoolHelper, final InventoryHelper inventoryHelper,
            final PermissionHelper permissionHelper, final RestEventLogger eventLogger,
            final FarmValidationHelper farmValidationHelper, final FarmInitHelper farmInitHelper,
            final LicenseHelper licenseHelper, final InventoryValidationHelper inventoryValidationHelper,
            final ApplicationPoolUtil applicationPoolUtil, final GlobalAssignmentHelper globalAssignmentHelper) {
        super(defaultDALContext, vdiContext, farmPoolHelper, inventoryHelper, permissionHelper, eventLogger,
                farmValidationHelper, farmInitHelper, licenseHelper, inventoryValidationHelper, applicationPoolUtil,
                globalAssignmentHelper);
    }

    @Override
    protected void postProcessForCreateFarm(final C farmCreateSpec, final DALObjectStore.DALPartialObject po) {
        // The inherited processing runs first, so the V5 values below are written after whatever
        // the parent put on the partial object.
        super.postProcessForCreateFarm(farmCreateSpec, po);
        final FarmCreateSpecV5.FarmAutomatedSettingsV5 autoSettingsV5 = farmCreateSpec
                .getAutomatedFarmSettings();

        // A spec without automated settings leaves both keys unset here, whatever the parent did
        // with them is kept.
        if (autoSettingsV5 != null) {
            po.set(FarmEntityDefinition.ENABLE_SYSPREP_DOMAIN_JOIN, autoSettingsV5.getEnableSysprepDomainJoin());
            // Creation writes the script settings under the create-specific key, while the update
            // path below uses a separate update key.
            po.set(FarmEntityDefinition.CUSTOMIZATION_SCRIPT_SETTINGS_CREATE,
                    autoSettingsV5.getCustomizationScriptSettings());
        }
    }

    @Override
    protected void postProcessForUpdateFarm(final U farmUpdateSpec, final DALObjectStore.DALPartialObject po,
            final DALObjectStore.DALPartialObject oldPo) {
        // The old partial object is only handed to the parent; the V5 fields are taken from the
        // update spec alone.
        super.postProcessForUpdateFarm(farmUpdateSpec, po, oldPo);
        final FarmUpdateSpecV5.FarmAutomatedSettingsV5 autoSettingsV5 = farmUpdateSpec
                .getAutomatedFarmSettings();

        // Both values are copied as given, so a null getter result is written as-is whenever the
        // automated settings object itself is present.
        if (autoSettingsV5 != null) {
            po.set(FarmEntityDefinition.ENABLE_SYSPREP_DOMAIN_JOIN, autoSettingsV5.getEnableSysprepDomainJoin());
            po.set(FarmEntityDefinition.CUSTOMIZATION_SCRIPT_SETTINGS_UPDATE,
                    autoSettingsV5.getCustomizationScriptSettings());
        }
    }
}
