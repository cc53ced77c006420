/*
 * Adds the session distribution policy and the app launch limit flag to the V2 summaries and
 * details, and binds the V3 model classes. Each post-processing hook calls the V2 hook first, so
 * the federated access group id and shortcut locations are set before the new fields. The V2
 * context and its folder map are reused unchanged, since C is still bounded by
 * GAEReadOperationContextV2.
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
import com.solbevo.vdi.rest.inventory.model.GlobalApplicationEntitlementInfoV3;
import com.solbevo.vdi.rest.inventory.model.GlobalApplicationEntitlementSummaryV3;

public class GAEReadOperationV3<S extends GlobalApplicationEntitlementSummaryV3, T extends GlobalApplicationEntitlementInfoV3, C extends GAEReadOperationContextV2>
       extends GAEReadOperationV2<S, T, C> {

    public GAEReadOperationV3(DefaultDALContext defaultDALContext,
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
        // Overridden together with the factories below, so the class reported for summaries
        // matches the objects actually created.
        return (Class<S>) GlobalApplicationEntitlementSummaryV3.class;
    }

    @Override
    protected T createInfoModel() {
        return (T) new GlobalApplicationEntitlementInfoV3();
    }

    @Override
    protected S createSummaryModel() {
        return (S) (new GlobalApplicationEntitlementSummaryV3());
    }

    @Override
    protected void postProcessInfo(T gaeInfo, DALObjectStore.DALPartialObject gaePo, C context) {
        // Must stay first because it fills the inherited V2 fields. Both attributes below are
        // copied from the partial object as stored.
        super.postProcessInfo(gaeInfo, gaePo, context);
        gaeInfo.setSessionDistributionPolicy(gaePo.get(GlobalApplicationEntitlementEntityDefinition.SESSION_DISTRIBUTION_POLICY));
        gaeInfo.setAppLaunchLimitEnabled(gaePo.get(GlobalApplicationEntitlementEntityDefinition.APP_LAUNCH_LIMIT_ENABLED));
    }

    @Override
    protected void postProcessSummary(S summary, DALObjectStore.DALPartialObject gaePo, C context) {
        // Mirrors postProcessInfo, so list results and single reads expose the same fields in the
        // same order.
        super.postProcessSummary(summary, gaePo, context);
        summary.setSessionDistributionPolicy(gaePo.get(GlobalApplicationEntitlementEntityDefinition.SESSION_DISTRIBUTION_POLICY));
        summary.setAppLaunchLimitEnabled(gaePo.get(GlobalApplicationEntitlementEntityDefinition.APP_LAUNCH_LIMIT_ENABLED));
    }
}
