/*
 * Binds the abstract farm write operation to the base create, update and info models. All four
 * create and update hooks are left empty, so the superclass flow runs with nothing added.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.inventory.model.CPFarmCreateSpec;
import com.solbevo.vdi.rest.inventory.model.CPFarmInfo;
import com.solbevo.vdi.rest.inventory.model.CPFarmUpdateSpec;

public class CPFarmWriteOperationV1<C extends CPFarmCreateSpec, U extends CPFarmUpdateSpec, I extends CPFarmInfo>
        extends AbstractCPFarmWriteOperation<C, U, I> {

    public CPFarmWriteOperationV1(final DefaultDALContext defaultDALContext,
            final VDIContext vdiContext,
            final InventoryHelper inventoryHelper,
            final PermissionHelper permissionHelper,
            final RestEventLogger eventLogger,
            final FarmValidationHelper farmValidationHelper,
            final CPFarmHelper cpFarmHelper,
            final CPFarmSpecValidationHelper cpFarmSpecValidationHelper) {
        super(defaultDALContext, vdiContext, inventoryHelper, permissionHelper, eventLogger, farmValidationHelper, cpFarmHelper, cpFarmSpecValidationHelper);
    }

    /**
     * The create hooks get the create spec and the farm's partial object, so an override can set
     * extra attributes on it.
     */
    @Override
    protected void preProcessForCreateFarm(C farmCreateSpec, DALObjectStore.DALPartialObject po) {
        // by default, not implemented
    }

    @Override
    protected void postProcessForCreateFarm(C farmCreateSpec, DALObjectStore.DALPartialObject po) {
        // by default, not implemented
    }

    /**
     * The update hooks get the previous partial object (oldPo) as well as the new one, and the pre
     * hook also gets the current info model, so an override can compare old and new values.
     */
    @Override
    protected void preProcessForUpdateFarm(U farmUpdateSpec, DALObjectStore.DALPartialObject oldPo,
            DALObjectStore.DALPartialObject po, I oldInfo) {
        // by default, not implemented
    }

    @Override
    protected void postProcessForUpdateFarm(U farmUpdateSpec, DALObjectStore.DALPartialObject po,
            DALObjectStore.DALPartialObject oldPo) {
        // by default, not implemented
    }
}
