/*
 * Base write operation for the first generation of entitlement specs, binding
 * AbstractGAEWriteOperation's generic types to the V1 create and update specs and the V2 info
 * model. All four hooks are empty, so this class adds no validation and writes no extra
 * attributes. Later generations override these hooks and chain to super, and the chain ends here
 * as a no-op.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.inventory.model.GlobalApplicationEntitlementCreateSpec;
import com.solbevo.vdi.rest.inventory.model.GlobalApplicationEntitlementInfoV2;
import com.solbevo.vdi.rest.inventory.model.GlobalApplicationEntitlementUpdateSpec;

public class GAEWriteOperationV1<C extends GlobalApplicationEntitlementCreateSpec,
        U extends GlobalApplicationEntitlementUpdateSpec,
        I extends GlobalApplicationEntitlementInfoV2> extends AbstractGAEWriteOperation<C, U, I> {

    /**
     * Passes every collaborator to AbstractGAEWriteOperation unchanged.
     */
    public GAEWriteOperationV1(DefaultDALContext dalContext, PermissionHelper permissionHelper,
                               InventoryGlobalEntitlementHelper inventoryGlobalEntitlementHelper, RestEventLogger eventLogger,
                               GAEBackupEntitlementsHelper gaeBackupEntitlementsHelper) {
        super(dalContext, permissionHelper, inventoryGlobalEntitlementHelper, eventLogger, gaeBackupEntitlementsHelper);
    }

    /**
     * Empty, so GAEWriteOperationV2's pre hooks, which do not call super, skip nothing by leaving
     * it out.
     */
    @Override
    protected void preProcessForCreateGAE(C gaeCreateSpec, DALObjectStore.DALPartialObject gaePO) {

    }

    @Override
    protected void postProcessForCreateGAE(C gaeCreateSpec, DALObjectStore.DALPartialObject gaePO) {

    }

    @Override
    protected void preProcessForUpdateGAE(U gaeUpdateSpec, DALObjectStore.DALPartialObject gaePO) {

    }

    @Override
    protected void postProcessForUpdateGAE(U gaeUpdateSpec, DALObjectStore.DALPartialObject gaePO) {

    }
}
