/*
 * Adds the machine selection flag to the entitlement write path, on top of GAEWriteOperationV2. It
 * does not override the pre-processing hooks, so the V2 app launch limit check still applies to
 * its specs. Its post-processing hooks call the parent first, which writes the V2 attributes. They
 * then copy allowUsersToChooseMachines from the create or update spec into the
 * MACHINE_SELECTION_ALLOWED key of the partial object.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.inventory.entity.GlobalApplicationEntitlementEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.GlobalApplicationEntitlementCreateSpecV3;
import com.solbevo.vdi.rest.inventory.model.GlobalApplicationEntitlementInfoV4;
import com.solbevo.vdi.rest.inventory.model.GlobalApplicationEntitlementUpdateSpecV3;

import java.util.List;

public class GAEWriteOperationV3<C extends GlobalApplicationEntitlementCreateSpecV3,
        U extends GlobalApplicationEntitlementUpdateSpecV3,
        I extends GlobalApplicationEntitlementInfoV4> extends GAEWriteOperationV2<C, U, I> {
    public GAEWriteOperationV3(DefaultDALContext dalContext, PermissionHelper permissionHelper,
                               InventoryGlobalEntitlementHelper inventoryGlobalEntitlementHelper,
                               RestEventLogger mRestEventLogger,
                               GAEBackupEntitlementsHelper gaeBackupEntitlementsHelper) {
        super(dalContext, permissionHelper, inventoryGlobalEntitlementHelper, mRestEventLogger, gaeBackupEntitlementsHelper);
    }

    @Override
    protected void postProcessForCreateGAE(C gaeCreateSpec, DALObjectStore.DALPartialObject gaePO) {
        super.postProcessForCreateGAE(gaeCreateSpec, gaePO);
        // The spec's allowUsersToChooseMachines value is stored under the
        // MACHINE_SELECTION_ALLOWED key.
        gaePO.set(GlobalApplicationEntitlementEntityDefinition.MACHINE_SELECTION_ALLOWED,
                gaeCreateSpec.isAllowUsersToChooseMachines());
    }

    @Override
    protected void postProcessForUpdateGAE(U gaeUpdateSpec, DALObjectStore.DALPartialObject gaePO) {
        super.postProcessForUpdateGAE(gaeUpdateSpec, gaePO);
        gaePO.set(GlobalApplicationEntitlementEntityDefinition.MACHINE_SELECTION_ALLOWED,
                gaeUpdateSpec.isAllowUsersToChooseMachines());
    }

    @Override
    protected List<String> getListOfAttributesForGAE() {
        // After V2 the list ends with sessionDistributionPolicy, so this call leaves it ending
        // with sessionDistributionPolicy, then allowUsersToChooseMachines.
        final List<String> fieldNames = super.getListOfAttributesForGAE();
        fieldNames.add("allowUsersToChooseMachines");
        return fieldNames;
    }
}
