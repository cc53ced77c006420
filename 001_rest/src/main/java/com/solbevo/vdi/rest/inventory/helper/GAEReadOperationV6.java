/*
 * Builds on the V5 reads by adding a launch id to both summaries and details. The launch id is
 * taken from the shared inventory definition rather than the entitlement definition. Summaries use
 * the V6 summary class, while details are still created as GlobalApplicationEntitlementInfoV5,
 * which is why T is bounded by that class. Context loading and filter handling come from the
 * parent chain.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.external.helper.FSPHelper;
import com.solbevo.vdi.rest.inventory.entity.GAEReadOperationContextV2;
import com.solbevo.vdi.rest.inventory.entity.InventoryEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.GlobalApplicationEntitlementInfoV5;
import com.solbevo.vdi.rest.inventory.model.GlobalApplicationEntitlementSummaryV6;

public class GAEReadOperationV6<S extends GlobalApplicationEntitlementSummaryV6, T extends GlobalApplicationEntitlementInfoV5, C extends GAEReadOperationContextV2>
        extends GAEReadOperationV5<S, T, C> {

    public GAEReadOperationV6(DefaultDALContext defaultDALContext,
                              DalFilterHelper dalFilterHelper,
                              FSPHelper fspHelper, GlobalAssignmentHelper globalAssignmentHelper,
                              PermissionHelper permissionHelper, VDIContext vdiContext,
                              InventoryHelper inventoryHelper) {
        super(defaultDALContext, dalFilterHelper, fspHelper, globalAssignmentHelper, permissionHelper, vdiContext, inventoryHelper);
    }

    @Override
    protected Class<S> getSummaryModelClass() {
        return (Class<S>) GlobalApplicationEntitlementSummaryV6.class;
    }

    @Override
    protected T createInfoModel() {
        // Details use the V5 model while summaries use V6, so the launch id setter called below
        // must exist on InfoV5.
        return (T) new GlobalApplicationEntitlementInfoV5();
    }

    @Override
    protected S createSummaryModel() {
        return (S) (new GlobalApplicationEntitlementSummaryV6());
    }

    @Override
    protected void postProcessSummary(S summary, DALObjectStore.DALPartialObject gaePo, C context) {
        // Parent hooks run first, so the launch id is added after every inherited field.
        super.postProcessSummary(summary, gaePo, context);
        summary.setLaunchId(gaePo.get(InventoryEntityDefinition.LAUNCH_ID));
    }

    @Override
    protected void postProcessInfo(T gaeInfo, DALObjectStore.DALPartialObject gaePo, C context) {
        super.postProcessInfo(gaeInfo, gaePo, context);
        // Same key as for summaries, so a list entry and its detail read carry the same launch id.
        gaeInfo.setLaunchId(gaePo.get(InventoryEntityDefinition.LAUNCH_ID));
    }

}
