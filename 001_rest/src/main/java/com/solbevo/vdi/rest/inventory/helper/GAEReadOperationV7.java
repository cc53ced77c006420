/*
 * Reads global application entitlements into V7 summary and V6 info models, on top of
 * GAEReadOperationV6. The three factory overrides give the inherited read logic its concrete model
 * classes. The two post-processing hooks let the parent fill its fields first, then copy three
 * more values from the DAL partial object. Those are the preferred-site flags and the Entra SSO
 * flag, the same three keys GAEWriteOperationV4 stores.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.external.helper.FSPHelper;
import com.solbevo.vdi.rest.inventory.entity.GAEReadOperationContextV2;
import com.solbevo.vdi.rest.inventory.entity.GlobalApplicationEntitlementEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.GlobalApplicationEntitlementInfoV6;
import com.solbevo.vdi.rest.inventory.model.GlobalApplicationEntitlementSummaryV7;

public class GAEReadOperationV7<S extends GlobalApplicationEntitlementSummaryV7,T extends GlobalApplicationEntitlementInfoV6, C extends GAEReadOperationContextV2>
        extends GAEReadOperationV6<S, T, C> {

    /**
     * Every collaborator goes straight to GAEReadOperationV6, and this class keeps no state of its
     * own.
     */
    public GAEReadOperationV7(DefaultDALContext defaultDALContext,
                              DalFilterHelper dalFilterHelper,
                              FSPHelper fspHelper,
                              GlobalAssignmentHelper globalAssignmentHelper,
                              PermissionHelper permissionHelper,
                              VDIContext vdiContext,
                              InventoryHelper inventoryHelper) {
        super(defaultDALContext, dalFilterHelper, fspHelper, globalAssignmentHelper, permissionHelper, vdiContext, inventoryHelper);
    }

    @Override
    protected Class<S> getSummaryModelClass() {
        // A class literal cannot be typed as Class<S>, so the value is cast through the raw Class
        // type; because of erasure, no runtime check happens here.
        return (Class<S>) (Class) GlobalApplicationEntitlementSummaryV7.class;
    }

    @Override
    protected T createInfoModel() {
        // Because of erasure the cast to T is unchecked, and the instance is always a plain
        // GlobalApplicationEntitlementInfoV6.
        return (T) new GlobalApplicationEntitlementInfoV6();
    }

    @Override
    protected S createSummaryModel() {
        return (S) new GlobalApplicationEntitlementSummaryV7();
    }

    @Override
    protected void postProcessSummary(S summary, DALObjectStore.DALPartialObject gaePo, C context) {
        // The parent runs first so its fields are already set; without this call only the three
        // values below would reach the summary.
        super.postProcessSummary(summary, gaePo, context);
        summary.setUsePreferredSites(gaePo.get(GlobalApplicationEntitlementEntityDefinition.USE_PREFERRED_SITES));
        summary.setIgnorePreferredSitesWithHighLoad(gaePo.get(GlobalApplicationEntitlementEntityDefinition.IGNORE_PREFERRED_SITES_WITH_HIGH_LOAD));
        summary.setEntraSsoEnabled(gaePo.get(GlobalApplicationEntitlementEntityDefinition.ENTRA_SSO_ENABLED));
    }

    @Override
    protected void postProcessInfo(T gaeInfo, DALObjectStore.DALPartialObject gaePo, C context) {
        // As with the summary, the parent fills its fields before the three V7 values are copied
        // onto the info model.
        super.postProcessInfo(gaeInfo, gaePo, context);
        gaeInfo.setUsePreferredSites(gaePo.get(GlobalApplicationEntitlementEntityDefinition.USE_PREFERRED_SITES));
        gaeInfo.setIgnorePreferredSitesWithHighLoad(gaePo.get(GlobalApplicationEntitlementEntityDefinition.IGNORE_PREFERRED_SITES_WITH_HIGH_LOAD));
        gaeInfo.setEntraSsoEnabled(gaePo.get(GlobalApplicationEntitlementEntityDefinition.ENTRA_SSO_ENABLED));
    }
}
