/*
 * Third write version, which adds a session distribution policy to global desktop entitlements on
 * both create and update and lists it among the entitlement's attributes. Each hook calls its
 * parent first and then writes the policy from the spec, so all V2 create behaviour is kept. On
 * update, the parent chain's hook is V1's empty one, so setting the policy is the only change made
 * there.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.inventory.entity.GlobalDesktopEntitlementEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.GlobalDesktopEntitlementCreateSpecV3;
import com.solbevo.vdi.rest.inventory.model.GlobalDesktopEntitlementInfoV3;
import com.solbevo.vdi.rest.inventory.model.GlobalDesktopEntitlementUpdateSpecV2;

import java.util.List;

/**
 * This class would implement write (Add/Update) operations for Global Desktop
 * Entitlement API.
 */
public class GDEWriteOperationV3<C extends GlobalDesktopEntitlementCreateSpecV3, U extends GlobalDesktopEntitlementUpdateSpecV2, I extends GlobalDesktopEntitlementInfoV3>
        extends GDEWriteOperationV2<C, U, I> {

    public GDEWriteOperationV3(final DefaultDALContext dalContext,
            final InventoryGlobalEntitlementHelper inventoryGlobalEntitlementHelper, final RestEventLogger eventLogger,
            final PermissionHelper permissionHelper, final GDEBackupEntitlementsHelper gdeBackupEntitlementsHelper) {
        super(dalContext, inventoryGlobalEntitlementHelper, eventLogger, permissionHelper, gdeBackupEntitlementsHelper);
    }

    @Override
    protected void postProcessForCreateGDE(final C gdeCreateSpec, final DALObjectStore.DALPartialObject gdePO) {
        // Additional attributes are set for gdeCreateSpecV3
        super.postProcessForCreateGDE(gdeCreateSpec, gdePO);
        gdePO.set(GlobalDesktopEntitlementEntityDefinition.SESSION_DISTRIBUTION_POLICY,
                gdeCreateSpec.getSessionDistributionPolicy());
    }

    @Override
    protected void postProcessForUpdateGDE(final U gdeUpdateSpec, final DALObjectStore.DALPartialObject gdePO) {
        // Additional attributes are set for gdeUpdateSpecV2
        super.postProcessForUpdateGDE(gdeUpdateSpec, gdePO);
        // The policy from the update spec is written as it stands, and a null in the spec is
        // passed straight to set.
        gdePO.set(GlobalDesktopEntitlementEntityDefinition.SESSION_DISTRIBUTION_POLICY,
                gdeUpdateSpec.getSessionDistributionPolicy());
    }

    @Override
    protected List<String> getListOfAttributesForGDE() {
        // The name is appended to the list returned by super, so that list must be modifiable.
        // sessionDistributionPolicy is added on each call.
        List<String> fieldNames = super.getListOfAttributesForGDE();
        fieldNames.add("sessionDistributionPolicy");
        return fieldNames;
    }

}
