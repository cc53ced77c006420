/*
 * Adds a per-pool Horizon delegate flag to the desktop pool create and update flows inherited from
 * the V9 write operation. Each hook runs the parent's logic first, then checks the feature gate
 * and writes HORIZON_DELEGATE_ENABLED onto the application partial object. The gate check runs in
 * create postprocessing when the flag is true. On update it runs in preprocessing, and only when
 * the flag goes from off to on.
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
import com.solbevo.vdi.rest.inventory.model.DesktopPoolCreateSpecV10;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolInfoV14;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolUpdateSpecV9;
import com.solbevo.vdi.rest.inventory.util.InventoryUtil;

public class DesktopPoolWriteOperationV10<
                T extends DesktopPoolCreateSpecV10,
                S extends DesktopPoolUpdateSpecV9,
                U extends DesktopPoolInfoV14>
        extends DesktopPoolWriteOperationV9<T,S,U> {

    /**
     * Adds no state of its own; every collaborator goes unchanged to the V9 parent.
     */
    public DesktopPoolWriteOperationV10(DefaultDALContext defaultDALContext, RestEventLogger eventLogger,
            DesktopPoolHelper desktopPoolHelper, PermissionHelper permissionHelper,
            DesktopPoolValidationHelper desktopPoolValidationHelper,
            InventoryValidationHelper inventoryValidationHelper, DesktopPoolInitHelper desktopPoolInitHelper,
            InventoryHelper inventoryHelper, LicenseHelper licenseHelper,
            GlobalAssignmentHelper globalAssignmentHelper, SettingsHelper settingsHelper,
            DesktopPoolMachineHelper desktopPoolMachineHelper, PersistentDiskHelper persistentDiskHelper, VDIContext vdiContext) {
        super(defaultDALContext, eventLogger, desktopPoolHelper, permissionHelper, desktopPoolValidationHelper,
                inventoryValidationHelper, desktopPoolInitHelper, inventoryHelper, licenseHelper,
                globalAssignmentHelper, settingsHelper, desktopPoolMachineHelper, persistentDiskHelper, vdiContext);
    }

    @Override
    protected void postprocessForCreateDesktopPool(T desktopPoolCreateSpec,
            DALObjectStore.DALPartialObject serverPO, DALObjectStore.DALPartialObject appPO) {
        // The parent's postprocessing runs before the flag is handled, so any earlier-version
        // fields are already set on the partial objects.
        super.postprocessForCreateDesktopPool(desktopPoolCreateSpec, serverPO, appPO);
        // The feature gate is consulted only when delegation is requested; creating a pool with
        // the flag false needs no check.
        if (desktopPoolCreateSpec.isHorizonDelegateEnabled()) {
            InventoryUtil.enforceHorizonDelegateFeatureEnabled();
        }
        // The flag is written whether it is true or false, so every newly created pool carries an
        // explicit value.
        appPO.set(DesktopPoolEntityDefinition.HORIZON_DELEGATE_ENABLED, desktopPoolCreateSpec.isHorizonDelegateEnabled());
    }

    @Override
    protected void preprocessForUpdateDesktopPool(S desktopPoolUpdateSpec,
            DALObjectStore.DALPartialObject serverPO, DALObjectStore.DALPartialObject appPO, U oldInfo) {
        super.preprocessForUpdateDesktopPool(desktopPoolUpdateSpec, serverPO, appPO, oldInfo);
        // Boolean.TRUE.equals treats a null spec value as "no change". The gate is checked only
        // when the flag turns on for a pool that does not have it yet, so re-sending true for an
        // already delegate-enabled pool skips the check.
        if (Boolean.TRUE.equals(desktopPoolUpdateSpec.isHorizonDelegateEnabled()) && !(oldInfo.isHorizonDelegateEnabled())) {
            InventoryUtil.enforceHorizonDelegateFeatureEnabled();
        }
    }
    
    @Override
    protected void postprocessForUpdateDesktopPool(S desktopPoolUpdateSpec,
            DALObjectStore.DALPartialObject serverPO, DALObjectStore.DALPartialObject appPO) {
        super.postprocessForUpdateDesktopPool(desktopPoolUpdateSpec, serverPO, appPO);
        // The spec's flag is written after the parent's handling, unless it is null (no change);
        // isHorizonDelegateEnabled may be null here, as the Boolean.TRUE check in preprocessing
        // shows.
        if (desktopPoolUpdateSpec.isHorizonDelegateEnabled() != null) {
            appPO.set(DesktopPoolEntityDefinition.HORIZON_DELEGATE_ENABLED, desktopPoolUpdateSpec.isHorizonDelegateEnabled());
        }
    }

}
