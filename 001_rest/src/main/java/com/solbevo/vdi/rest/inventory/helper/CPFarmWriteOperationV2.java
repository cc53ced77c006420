/*
 * Extends the V1 farm write operation so that creating or updating a farm also writes the spec's
 * ENTRA_SSO_ENABLED flag onto the partial object being saved. The create and post-update hooks run
 * the inherited V1 steps first and set the flag afterwards. The pre-update hook is overridden with
 * an empty body, so the V1 pre-update step does not run for this class or its subclasses.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.inventory.entity.CPFarmEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.CPFarmCreateSpecV2;
import com.solbevo.vdi.rest.inventory.model.CPFarmInfoV2;
import com.solbevo.vdi.rest.inventory.model.CPFarmUpdateSpecV2;

public class CPFarmWriteOperationV2<C extends CPFarmCreateSpecV2, U extends CPFarmUpdateSpecV2, I extends CPFarmInfoV2>
        extends CPFarmWriteOperationV1<C, U, I> {

    public CPFarmWriteOperationV2( DefaultDALContext defaultDALContext,
                                   VDIContext vdiContext, InventoryHelper inventoryHelper, PermissionHelper permissionHelper,
                                   RestEventLogger eventLogger, FarmValidationHelper farmValidationHelper, CPFarmHelper cpFarmHelper,
                                   CPFarmSpecValidationHelper cpFarmSpecValidationHelper) {
        super(defaultDALContext, vdiContext, inventoryHelper, permissionHelper, eventLogger, farmValidationHelper,
                cpFarmHelper, cpFarmSpecValidationHelper);
    }


    /**
     * Only delegates to V1; kept as an override point for subclasses.
     */
    @Override
    protected void preProcessForCreateFarm(C farmCreateSpec, DALObjectStore.DALPartialObject po) {
        super.preProcessForCreateFarm(farmCreateSpec, po);
    }

    @Override
    protected void postProcessForCreateFarm(C farmCreateSpec, DALObjectStore.DALPartialObject po) {
        super.postProcessForCreateFarm(farmCreateSpec, po);

        // Set after the V1 post-processing, so this value is the last one written to
        // ENTRA_SSO_ENABLED on create.
        po.set(CPFarmEntityDefinition.ENTRA_SSO_ENABLED, farmCreateSpec.isEntraSsoEnabled());
    }

    /**
     * Empty and without a super call: nothing from V1's pre-update step runs for V2 or its
     * subclasses.
     */
    @Override
    protected void preProcessForUpdateFarm(U farmUpdateSpec, DALObjectStore.DALPartialObject dalPartialObject,
                                           DALObjectStore.DALPartialObject po, I oldInfo) {
    }

    @Override
    protected void postProcessForUpdateFarm(U farmUpdateSpec, DALObjectStore.DALPartialObject po, DALObjectStore.DALPartialObject oldPo) {
        super.postProcessForUpdateFarm(farmUpdateSpec, po, oldPo);

        // Written on every update, whatever the spec holds, so the stored flag always takes the
        // value from the update spec.
        po.set(CPFarmEntityDefinition.ENTRA_SSO_ENABLED, farmUpdateSpec.isEntraSsoEnabled());
    }
}
