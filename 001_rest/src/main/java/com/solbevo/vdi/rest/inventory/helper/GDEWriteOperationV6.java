/*
 * Stores the preferred-site and Entra SSO settings when global desktop entitlements are created or
 * updated, over the version-5 writer. After the parent's post-processing on create and on update,
 * the ignore-high-load flag is forced off whenever preferred sites are off. The preferred-site
 * pair and the Entra SSO flag are then copied from the spec onto the entitlement object. The two
 * preferred-site field names are appended to the attribute-name list the parent returns.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.inventory.entity.GlobalDesktopEntitlementEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.GlobalDesktopEntitlementCreateSpecV6;
import com.solbevo.vdi.rest.inventory.model.GlobalDesktopEntitlementInfoV7;
import com.solbevo.vdi.rest.inventory.model.GlobalDesktopEntitlementUpdateSpecV5;

import java.util.List;

public class GDEWriteOperationV6<C extends GlobalDesktopEntitlementCreateSpecV6, U extends GlobalDesktopEntitlementUpdateSpecV5, I extends GlobalDesktopEntitlementInfoV7> extends GDEWriteOperationV5<C, U, I> {

    /**
     * Used only to record that an ignore-high-load request was dropped.
     */
    private static final Logger LOGGER = Logger.getLogger(GDEWriteOperationV6.class);

    public GDEWriteOperationV6(DefaultDALContext defaultDALContext, InventoryGlobalEntitlementHelper inventoryGlobalEntitlementHelper, RestEventLogger eventLogger, PermissionHelper permissionHelper, GDEBackupEntitlementsHelper gdeBackupEntitlementsHelper) {
        super(defaultDALContext, inventoryGlobalEntitlementHelper, eventLogger, permissionHelper, gdeBackupEntitlementsHelper);
    }

    @Override
    protected void postProcessForCreateGDE(C gdeCreateSpec, DALObjectStore.DALPartialObject gdePO) {
        super.postProcessForCreateGDE(gdeCreateSpec, gdePO);
        // Ignoring high-load sites means nothing without preferred sites. use=false and
        // ignore=true store both as false, use=true and ignore=true store both as true, and
        // use=false and ignore=false pass unchanged. The spec itself is changed, so later reads of
        // it also see false.
        if (gdeCreateSpec.isUsePreferredSites() == false && gdeCreateSpec.isIgnorePreferredSitesWithHighLoad() == true) {
            LOGGER.debug("Ignoring setting ignorePreferredSitesWithHighLoad as usePreferredSites is not set");
            gdeCreateSpec.setIgnorePreferredSitesWithHighLoad(false);
        }
        // Both flags are written on every create, true or false, after the correction above.
        gdePO.set(GlobalDesktopEntitlementEntityDefinition.USE_PREFERRED_SITES, gdeCreateSpec.isUsePreferredSites());
        gdePO.set(GlobalDesktopEntitlementEntityDefinition.IGNORE_PREFERRED_SITES_WITH_HIGH_LOAD, gdeCreateSpec.isIgnorePreferredSitesWithHighLoad());
        // Set the Entra SSO enabled flag
        gdePO.set(GlobalDesktopEntitlementEntityDefinition.ENTRA_SSO_ENABLED, gdeCreateSpec.isEntraSsoEnabled());
    }

    @Override
    protected void postProcessForUpdateGDE(U gdeUpdateSpec, DALObjectStore.DALPartialObject gdePO) {
        super.postProcessForUpdateGDE(gdeUpdateSpec, gdePO);
        // The same correction as on create, applied before the flags are written.
        if (gdeUpdateSpec.isUsePreferredSites() == false && gdeUpdateSpec.isIgnorePreferredSitesWithHighLoad() == true) {
            LOGGER.debug("Ignoring setting ignorePreferredSitesWithHighLoad as usePreferredSites is not set");
            gdeUpdateSpec.setIgnorePreferredSitesWithHighLoad(false);
        }
        gdePO.set(GlobalDesktopEntitlementEntityDefinition.USE_PREFERRED_SITES, gdeUpdateSpec.isUsePreferredSites());
        gdePO.set(GlobalDesktopEntitlementEntityDefinition.IGNORE_PREFERRED_SITES_WITH_HIGH_LOAD, gdeUpdateSpec.isIgnorePreferredSitesWithHighLoad());
        // The Entra SSO flag is written on every update, so a spec with it false clears a stored
        // true.
        gdePO.set(GlobalDesktopEntitlementEntityDefinition.ENTRA_SSO_ENABLED, gdeUpdateSpec.isEntraSsoEnabled());
    }

    @Override
    protected List<String> getListOfAttributesForGDE() {
        List<String> fieldNames = super.getListOfAttributesForGDE();
        // The parent's list is changed in place and returned with the two spec field names added.
        fieldNames.add("usePreferredSites");
        fieldNames.add("ignorePreferredSitesWithHighLoad");
        return fieldNames;
    }
}
