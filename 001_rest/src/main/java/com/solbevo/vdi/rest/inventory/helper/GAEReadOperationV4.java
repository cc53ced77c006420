/*
 * Adds whether users may choose machines, read from the stored machine-selection flag, on top of
 * everything V3 sets. It also swaps in the V4 model classes. Construction, context loading and
 * filter handling pass through unchanged to V3 and V2. Only the model factories, the summary class
 * and the two post-processing hooks are overridden here.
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
import com.solbevo.vdi.rest.inventory.model.GlobalApplicationEntitlementInfoV4;
import com.solbevo.vdi.rest.inventory.model.GlobalApplicationEntitlementSummaryV4;

public class GAEReadOperationV4<S extends GlobalApplicationEntitlementSummaryV4, T extends GlobalApplicationEntitlementInfoV4, C extends GAEReadOperationContextV2>
        extends GAEReadOperationV3<S, T, C> {

    public GAEReadOperationV4(DefaultDALContext defaultDALContext,
                              DalFilterHelper dalFilterHelper,
                              FSPHelper fspHelper, GlobalAssignmentHelper globalAssignmentHelper,
                              PermissionHelper permissionHelper, VDIContext vdiContext,
                              InventoryHelper inventoryHelper) {
        super(defaultDALContext, dalFilterHelper, fspHelper, globalAssignmentHelper, permissionHelper, vdiContext, inventoryHelper);
    }

    @Override
    protected Class<S> getSummaryModelClass() {
        // Kept in step with createSummaryModel, so the class reported and the instances produced
        // are the same V4 summary type.
        return (Class<S>) GlobalApplicationEntitlementSummaryV4.class;
    }

    @Override
    protected T createInfoModel() {
        return (T) new GlobalApplicationEntitlementInfoV4();
    }

    @Override
    protected S createSummaryModel() {
        return (S) (new GlobalApplicationEntitlementSummaryV4());
    }

    @Override
    protected void postProcessInfo(T gaeInfo, DALObjectStore.DALPartialObject gaePo, C context) {
        super.postProcessInfo(gaeInfo, gaePo, context);
        // The V3 hook runs first, so the folder id, shortcut locations, session policy and launch
        // limit flag are already set when this field is added.
        gaeInfo.setAllowUsersToChooseMachines(gaePo.get(GlobalApplicationEntitlementEntityDefinition.MACHINE_SELECTION_ALLOWED));
    }

    @Override
    protected void postProcessSummary(S summary, DALObjectStore.DALPartialObject gaePo, C context) {
        super.postProcessSummary(summary, gaePo, context);
        // Same order as postProcessInfo, keeping summaries and details consistent.
        summary.setAllowUsersToChooseMachines(gaePo.get(GlobalApplicationEntitlementEntityDefinition.MACHINE_SELECTION_ALLOWED));
    }
}
