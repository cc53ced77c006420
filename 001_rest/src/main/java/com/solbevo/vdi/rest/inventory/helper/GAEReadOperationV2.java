/*
 * Extends the V1 reads with a federated access group id and replaces the list of shortcut
 * locations with an enum set. The id is found by mapping each entitlement's global folder DN to
 * that folder's GUID. loadContext fills a DN-to-id map in the shared context before the superclass
 * loading runs, and the post-processing hooks read from that map and add to it as each entity is
 * converted. The filter handler sends federatedAccessGroupId filters to the inventory helper.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.adam.AdamGlobalFolderManager;
import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.helper.CustomFilterConfigurer;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.external.helper.FSPHelper;
import com.solbevo.vdi.rest.inventory.entity.GAEReadOperationContextV2;
import com.solbevo.vdi.rest.inventory.entity.GlobalApplicationEntitlementEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.GlobalApplicationEntitlementInfoV2;
import com.solbevo.vdi.rest.inventory.model.GlobalApplicationEntitlementSummaryV2;

import java.util.Map;
import java.util.Set;

public class GAEReadOperationV2<S extends GlobalApplicationEntitlementSummaryV2, T extends GlobalApplicationEntitlementInfoV2, C extends GAEReadOperationContextV2>
       extends GAEReadOperationV1<S, T, C> {

    private static final Logger LOGGER = Logger.getLogger(GAEReadOperationV2.class);

    public GAEReadOperationV2(DefaultDALContext defaultDALContext,
                              DalFilterHelper dalFilterHelper,
                              FSPHelper fspHelper,
                              GlobalAssignmentHelper globalAssignmentHelper,
                              PermissionHelper permissionHelper,
                              VDIContext vdiContext,
                              InventoryHelper inventoryHelper) {
        super(defaultDALContext, dalFilterHelper, fspHelper, globalAssignmentHelper, permissionHelper, vdiContext, inventoryHelper);
    }

    @Override
    protected void loadContext(C context) {
        try {
            context.setGlobalFolderDnToIdMap(inventoryHelper.prepareAdamGlobalFolderDnToIdMap());
        } catch (ADAMServerException e) {
            final String errorMessage = "Unable to read the requested Global Application Entitlement entity.";
            LOGGER.error(errorMessage, e);
            throw new UnexpectedServerException("inventory.global-application-entitlement.read.unexpected.error", null, e);
        }
        super.loadContext(context);
    }

    @Override
    protected C createContext(boolean loadContext) {
        // When loadContext is false, the context is returned without calling loadContext, so this
        // method does not prepare the folder map.
        C context =  (C) (new GAEReadOperationContextV2());
        if (loadContext) {
            loadContext(context);
        }
        return context;
    }

    @Override
    protected Class<S> getSummaryModelClass() {
        return (Class<S>) GlobalApplicationEntitlementSummaryV2.class;
    }

    @Override
    protected S createSummaryModel() {
        return (S) (new GlobalApplicationEntitlementSummaryV2());
    }

    @Override
    protected void postProcessInfo(T gaeInfo, DALObjectStore.DALPartialObject gaePo, C context) {
        // Does not call super, so V2 models get the enum-set shortcut locations and not the V1
        // list form.
        gaeInfo.setFederatedAccessGroupId(getFolderId(gaePo.get(GlobalApplicationEntitlementEntityDefinition.GLOBAL_FOLDER_DN), context.getGlobalFolderDnToIdMap()));
        gaeInfo.setShortcutLocationsV2((Set) gaePo.get(GlobalApplicationEntitlementEntityDefinition.SHORTCUT_LOCATIONS_ENUM_SET));
    }

    @Override
    protected void postProcessSummary(S summary, DALObjectStore.DALPartialObject gaePo, C context) {
        summary.setFederatedAccessGroupId(getFolderId(gaePo.get(GlobalApplicationEntitlementEntityDefinition.GLOBAL_FOLDER_DN), context.getGlobalFolderDnToIdMap()));
        summary.setShortcutLocationsV2((Set) gaePo.get(GlobalApplicationEntitlementEntityDefinition.SHORTCUT_LOCATIONS_ENUM_SET));
    }

    @Override
    protected T createInfoModel() {
        return (T) (new GlobalApplicationEntitlementInfoV2());
    }

    @Override
    protected CustomFilterConfigurer getCustomDalFilterHandler() {
        // Only a filter named federatedAccessGroupId is passed to the inventory helper. Every
        // filter, handled or not, is returned as the same object.
        return filter -> {
            if ("federatedAccessGroupId".equals(filter.getName()))
                inventoryHelper.handleFederatedAccessGroupIdFilter(filter);
            return filter;
        };
    }

    /**
     * Looks the DN up in the context map. On a miss, it asks the global folder manager for the
     * folder's GUID and caches it, so later entities in the same folder need no further directory
     * call. For example, ten entitlements in one folder cost a single lookup. The checked
     * ADAMServerException is wrapped because the lambda cannot throw it. If the lookup returns
     * null, computeIfAbsent stores nothing and the next miss repeats the call.
     */
    private String getFolderId(String folderDn, Map<String, String> dnToIdMap) {
        return dnToIdMap.computeIfAbsent(folderDn, k -> {
            try {
                return AdamGlobalFolderManager.getInstance().getFolderObjectGUID(vdiContext, folderDn);
            } catch (ADAMServerException e) {
                throw new UnexpectedServerException("inventory.global-application-entitlement.federated-access-group.read.unexpected.error", null, e);
            }
        });
    }
}
