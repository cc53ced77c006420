/*
 * Adds preferred-site and Entra SSO settings to the entitlement write path, on top of
 * GAEWriteOperationV3. Each post-processing hook calls the parent first, so the V2 and V3
 * attributes are written before these. It then lets ignorePreferredSitesWithHighLoad stay true
 * only when usePreferredSites is true, clearing it on the spec itself otherwise. Both flags and
 * the Entra SSO flag are then written to the partial object, and GAEReadOperationV7 reads the same
 * three keys back.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.inventory.entity.GlobalApplicationEntitlementEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.GlobalApplicationEntitlementCreateSpecV4;
import com.solbevo.vdi.rest.inventory.model.GlobalApplicationEntitlementInfoV5;
import com.solbevo.vdi.rest.inventory.model.GlobalApplicationEntitlementUpdateSpecV4;

import java.util.List;

public class GAEWriteOperationV4<C extends GlobalApplicationEntitlementCreateSpecV4,
        U extends GlobalApplicationEntitlementUpdateSpecV4,
        I extends GlobalApplicationEntitlementInfoV5> extends GAEWriteOperationV3<C, U, I> {

    /**
     * Used only for the debug message when the high-load flag is cleared.
     */
    private static final Logger LOGGER = Logger.getLogger(GAEWriteOperationV4.class);

    public GAEWriteOperationV4(DefaultDALContext dalContext,
                               PermissionHelper permissionHelper,
                               InventoryGlobalEntitlementHelper inventoryGlobalEntitlementHelper,
                               RestEventLogger mRestEventLogger,
                               GAEBackupEntitlementsHelper gaeBackupEntitlementsHelper) {
        super(dalContext,
                permissionHelper,
                inventoryGlobalEntitlementHelper,
                mRestEventLogger,
                gaeBackupEntitlementsHelper);
    }

    @Override
    protected void postProcessForCreateGAE(C gaeCreateSpec, DALObjectStore.DALPartialObject gaePO) {
        super.postProcessForCreateGAE(gaeCreateSpec, gaePO);
        // Example: usePreferredSites false with ignore true stores false for both;
        // usePreferredSites true with ignore true stores true for both. The spec object itself is
        // changed, so anything reading it later sees false.
        if (!gaeCreateSpec.isUsePreferredSites() && gaeCreateSpec.isIgnorePreferredSitesWithHighLoad()) {
            LOGGER.debug("Ignoring setting ignorePreferredSitesWithHighLoad as usePreferredSites is not set");
            gaeCreateSpec.setIgnorePreferredSitesWithHighLoad(false);
        }

        // The flags are read from the spec after the correction above, so the stored high-load
        // value reflects it.
        gaePO.set(GlobalApplicationEntitlementEntityDefinition.USE_PREFERRED_SITES, gaeCreateSpec.isUsePreferredSites());
        gaePO.set(GlobalApplicationEntitlementEntityDefinition.IGNORE_PREFERRED_SITES_WITH_HIGH_LOAD, gaeCreateSpec.isIgnorePreferredSitesWithHighLoad());
        gaePO.set(GlobalApplicationEntitlementEntityDefinition.ENTRA_SSO_ENABLED, gaeCreateSpec.isEntraSsoEnabled());
    }

    @Override
    protected void postProcessForUpdateGAE(U gaeUpdateSpec, DALObjectStore.DALPartialObject gaePO) {
        super.postProcessForUpdateGAE(gaeUpdateSpec, gaePO);
        // The same rule as on create: with usePreferredSites false, the high-load flag is forced
        // to false on the update spec.
        if (!gaeUpdateSpec.isUsePreferredSites() && gaeUpdateSpec.isIgnorePreferredSitesWithHighLoad()) {
            LOGGER.debug("Ignoring setting ignorePreferredSitesWithHighLoad as usePreferredSites is not set");
            gaeUpdateSpec.setIgnorePreferredSitesWithHighLoad(false);
        }
        gaePO.set(GlobalApplicationEntitlementEntityDefinition.USE_PREFERRED_SITES, gaeUpdateSpec.isUsePreferredSites());
        gaePO.set(GlobalApplicationEntitlementEntityDefinition.IGNORE_PREFERRED_SITES_WITH_HIGH_LOAD, gaeUpdateSpec.isIgnorePreferredSitesWithHighLoad());
        gaePO.set(GlobalApplicationEntitlementEntityDefinition.ENTRA_SSO_ENABLED, gaeUpdateSpec.isEntraSsoEnabled());
    }

    @Override
    protected List<String> getListOfAttributesForGAE() {
        // With V2 and V3 included, the list now ends with sessionDistributionPolicy,
        // allowUsersToChooseMachines, usePreferredSites, ignorePreferredSitesWithHighLoad.
        final List<String> fieldNames = super.getListOfAttributesForGAE();
        fieldNames.add("usePreferredSites");
        fieldNames.add("ignorePreferredSitesWithHighLoad");
        return fieldNames;
    }
}
