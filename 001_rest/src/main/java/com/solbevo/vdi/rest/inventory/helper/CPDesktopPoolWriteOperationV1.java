/*
 * Supplies the create and update hooks that AbstractCPDesktopPoolWriteOperation declares, with all
 * but one left empty. Only the post-create hook does work: for non-RDS pools that have a naming
 * pattern, it copies a spare-machine count from the create spec onto the server partial object
 * under NUM_SPARE_MACHINES_WRITE. The pool's cloud states are never written here.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.inventory.entity.CPDesktopPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolCloudStatesUpdateSpecV2;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolCreateSpec;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolInfo;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolUpdateSpec;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums;

public class CPDesktopPoolWriteOperationV1
        <C extends CPDesktopPoolCreateSpec, U extends CPDesktopPoolUpdateSpec, I extends CPDesktopPoolInfo>
        extends AbstractCPDesktopPoolWriteOperation<C, U, I>{
    /**
     * Adds no state of its own; every collaborator is passed unchanged to the base class.
     */
    public CPDesktopPoolWriteOperationV1(DefaultDALContext defaultDALContext, RestEventLogger eventLogger,
                                         PermissionHelper permissionHelper, InventoryHelper inventoryHelper,
                                         DesktopPoolMachineHelper desktopPoolMachineHelper,
                                         DesktopPoolValidationHelper desktopPoolValidationHelper,
                                         InventoryValidationHelper inventoryValidationHelper,
                                         CPResourceValidationHelper cpResourceValidationHelper,
                                         DesktopPoolInitHelper desktopPoolInitHelper, DesktopPoolHelper desktopPoolHelper,
                                         VDIContext vdiContext) {
        super(defaultDALContext, eventLogger, permissionHelper, inventoryHelper, desktopPoolMachineHelper, desktopPoolValidationHelper, inventoryValidationHelper, cpResourceValidationHelper, desktopPoolInitHelper, desktopPoolHelper, vdiContext);
    }

    @Override
    protected void preprocessForCreateCPDesktopPool(C desktopPoolCreateSpec, DALObjectStore.DALPartialObject serverPO, DALObjectStore.DALPartialObject appPO) { }

    @Override
    protected void postprocessForCreateCPDesktopPool(C desktopPoolCreateSpec, DALObjectStore.DALPartialObject serverPO, DALObjectStore.DALPartialObject appPO) {
        // RDS pools get no spare-machine value written at all.
        if(desktopPoolCreateSpec.getType() != DesktopPoolEnums.DesktopPoolType.RDS) {
            // Settings, provisioning settings and pattern settings must be non-null here, or this
            // chain throws NullPointerException. A null naming pattern skips both branches below,
            // including the specific-naming one.
            if (desktopPoolCreateSpec.getProvisioningSettings().getDesktopNamePatternSettings().getNamingPattern() != null) {
                // The naming method picks which count is written, e.g. PATTERN with
                // numberOfSpareMachines 3 writes 3.
                if (DesktopPoolEnums.DesktopPoolNamingMethod.PATTERN == desktopPoolCreateSpec.getProvisioningSettings().getNamingMethod()) {
                    serverPO.set(CPDesktopPoolEntityDefinition.NUM_SPARE_MACHINES_WRITE, desktopPoolCreateSpec.getProvisioningSettings().getDesktopNamePatternSettings().getNumberOfSpareMachines());
                } else {
                    // Any method other than PATTERN, including null, takes its count from the
                    // specific naming settings instead.
                    serverPO.set(CPDesktopPoolEntityDefinition.NUM_SPARE_MACHINES_WRITE, desktopPoolCreateSpec.getProvisioningSettings().getSpecificNamingSettings().getNumUnassignedMachinesKeptPoweredOn());
                }
            }
        }
    }

    /**
     * Neither update hook changes the partial objects, so an update writes only what the base
     * class sets.
     */
    @Override
    protected void preprocessForUpdateDesktopPool(U desktopPoolUpdateSpec, DALObjectStore.DALPartialObject serverPO, DALObjectStore.DALPartialObject appPO, I info) {    }

    @Override
    protected void postprocessForUpdateDesktopPool(U desktopPoolUpdateSpec, DALObjectStore.DALPartialObject serverPO, DALObjectStore.DALPartialObject appPO, I info) { }

    /**
     * Makes no change to the pool; the id, spec and info are not read.
     */
    @Override
    public void updateDesktopPoolCloudStates(String id, CPDesktopPoolCloudStatesUpdateSpecV2 spec, I info) {

    }
}
