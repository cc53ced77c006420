/*
 * Checks global desktop and global application entitlement names for case-insensitive uniqueness
 * across both kinds, and resolves a federated access group GUID to its DN. The two LDAP-backed
 * object stores are created once in the constructor and reused for every count query. The ADAM
 * folder map is requested through the VDI context on each lookup.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.adam.AdamGlobalFolderManager;
import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.ldap.GlobalLDAPObjectStoreFactories;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.common.exception.EntityAlreadyExistsException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.inventory.entity.GlobalApplicationEntitlementEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.GlobalDesktopEntitlementEntityDefinition;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class InventoryGlobalEntitlementHelper {

    private static final Logger LOGGER = Logger.getLogger(InventoryGlobalEntitlementHelper.class);

    private final DALObjectStore gdeStore;
    private final DALObjectStore gaeSummaryStore;
    private final VDIContext vdiContext;

    @Autowired
    public InventoryGlobalEntitlementHelper(final DefaultDALContext dalContext, final VDIContext vdiContext) {
        // Stores are created with empty attribute definition arrays because they are used here
        // only for filtered counts.
        gdeStore = GlobalLDAPObjectStoreFactories.GLOBAL_ENTITLEMENT.createObjectStore(dalContext, new AttrDefn[0]);
        gaeSummaryStore = GlobalLDAPObjectStoreFactories.GLOBAL_APPLICATION_ENTITLEMENT.createObjectStore(dalContext,
                new AttrDefn[0]);
        this.vdiContext = vdiContext;
    }

    /**
     * A name in use by either kind of entitlement is rejected, since both entitlement kinds share
     * one name space. On update, the entity's own GUID is excluded from both filters, so saving it
     * under its current name does not count as a duplicate. Desktop entitlements are checked
     * first, so a name matching both kinds reports the desktop error.
     */
    public void checkForDuplicateName(final String name, final boolean isUpdate, final String id) {
        int resultsCount;
        AttrFilter gdeNameFilter = AttrFilter.EqualsIgnoreCase(GlobalDesktopEntitlementEntityDefinition.NAME, name);
        AttrFilter gaeNameFilter = AttrFilter.EqualsIgnoreCase(GlobalApplicationEntitlementEntityDefinition.NAME, name);

        if (isUpdate) {
            gdeNameFilter = AttrFilter
                    .And(new AttrFilter[] { gdeNameFilter, AttrFilter.NotEquals(GlobalDesktopEntitlementEntityDefinition.OBJECT_GUID, id) });
            gaeNameFilter = AttrFilter
                    .And(new AttrFilter[] { gaeNameFilter, AttrFilter.NotEquals(GlobalApplicationEntitlementEntityDefinition.OBJECT_GUID, id) });
        }

        try {
            resultsCount = gdeStore.countWithFilter(gdeNameFilter);
            if (resultsCount > 0) {
                throw new EntityAlreadyExistsException("inventory.global-desktop-entitlement.already.exist.error", new Object[] { name });
            }

            resultsCount = gaeSummaryStore.countWithFilter(gaeNameFilter);
            if (resultsCount > 0) {
                throw new EntityAlreadyExistsException("inventory.global-application-entitlement.already.exist.error",
                        new Object[] { name });
            }
        } catch (DataLayerException exp) {
            // DataLayerException is only traced here and rethrown unchanged, leaving its
            // translation to the caller.
            LOGGER.trace("Exception occurred during checking for duplicate name in global desktop/application entitlement.", exp);
            throw exp;
        }
    }

    public String getFederatedAccessGroupDnFromGuid(final String federatedAccessGroupId) {
        try {
            // The result of get is cast to String, and an ADAM server failure is turned into
            // UnexpectedServerException with the cause attached.
            return (String) AdamGlobalFolderManager.getInstance().getAdamGlobalFolderIdToDnMap(vdiContext).get(federatedAccessGroupId);
        } catch (ADAMServerException exp) {
            throw new UnexpectedServerException("inventory.access-group.read.unexpected.error", null, exp);
        }
    }
}
