/*
 * Adds the Entra SSO flag to desktop pool writes by extending the create and update hooks of the
 * V2 write operation. Create writes the flag from the spec after the parent's postprocessing.
 * Update writes it only when the request carries a value. Both writes go to the server partial
 * object and are skipped when that object is null. The preprocess overrides only delegate, so the
 * parent's validation order is unchanged.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.helper.SettingsHelper;
import com.solbevo.vdi.rest.inventory.entity.CPDesktopPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolCreateSpecV3;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolInfoV3;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolUpdateSpecV3;

/**
 * The type parameters are bounded by the V3 create and update specs so the hooks can read the SSO
 * flag; subclasses narrow these bounds further.
 */
public class CPDesktopPoolWriteOperationV3<C extends CPDesktopPoolCreateSpecV3, U extends CPDesktopPoolUpdateSpecV3, I extends CPDesktopPoolInfoV3> extends CPDesktopPoolWriteOperationV2<C, U, I> {
    
    /**
     * Passes every collaborator to the parent unchanged; this class keeps no state of its own.
     */
    public CPDesktopPoolWriteOperationV3(DefaultDALContext defaultDALContext, RestEventLogger eventLogger, PermissionHelper permissionHelper, InventoryHelper inventoryHelper,
            DesktopPoolMachineHelper desktopPoolMachineHelper, DesktopPoolValidationHelper desktopPoolValidationHelper, InventoryValidationHelper inventoryValidationHelper,
            CPResourceValidationHelper cpResourceValidationHelper, DesktopPoolInitHelper desktopPoolInitHelper, SettingsHelper settingsHelper,
            GlobalAssignmentHelper globalAssignmentHelper, DesktopPoolHelper desktopPoolHelper, VDIContext vdiContext) {
        super(defaultDALContext, eventLogger, permissionHelper, inventoryHelper, desktopPoolMachineHelper, desktopPoolValidationHelper, inventoryValidationHelper, cpResourceValidationHelper,
                desktopPoolInitHelper, settingsHelper, globalAssignmentHelper, desktopPoolHelper, vdiContext);
    }
    
    @Override
    protected void preprocessForCreateCPDesktopPool(C desktopPoolCreateSpec, DALObjectStore.DALPartialObject serverPO, DALObjectStore.DALPartialObject appPO) {
        // Kept as an explicit pass-through so subclasses that call super still reach the V2
        // preprocessing.
        super.preprocessForCreateCPDesktopPool(desktopPoolCreateSpec, serverPO, appPO);
    }
    
    @Override
    protected void postprocessForCreateCPDesktopPool(C desktopPoolCreateSpec, DALObjectStore.DALPartialObject serverPO, DALObjectStore.DALPartialObject appPO) {
        // The parent runs first, so the SSO write happens after all of the parent's changes to the
        // same objects.
        super.postprocessForCreateCPDesktopPool(desktopPoolCreateSpec, serverPO, appPO);
        // The SSO flag is stored only on the server object; without one, nothing is recorded.
        if (serverPO != null) {
            serverPO.set(CPDesktopPoolEntityDefinition.ENTRA_SSO_ENABLED, desktopPoolCreateSpec.isEntraSsoEnabled());
        }
    }
    
    @Override
    protected void preprocessForUpdateDesktopPool(U desktopPoolUpdateSpec, DALObjectStore.DALPartialObject serverPO, DALObjectStore.DALPartialObject appPO, I info) {
        super.preprocessForUpdateDesktopPool(desktopPoolUpdateSpec, serverPO, appPO, info);
    }
    
    /**
     * An update that leaves the flag unset keeps the stored value.
     */
    @Override
    protected void postprocessForUpdateDesktopPool(U desktopPoolUpdateSpec, DALObjectStore.DALPartialObject serverPO, DALObjectStore.DALPartialObject appPO, I info) {
        super.postprocessForUpdateDesktopPool(desktopPoolUpdateSpec, serverPO, appPO, info);
        // A null from the spec means the request did not set the flag, so the stored attribute is
        // left as it is.
        if (serverPO != null && desktopPoolUpdateSpec.isEntraSsoEnabled() != null) {
            serverPO.set(CPDesktopPoolEntityDefinition.ENTRA_SSO_ENABLED, desktopPoolUpdateSpec.isEntraSsoEnabled());
        }
    }
}
