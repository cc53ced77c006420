/*
 * Narrows the version-7 application entitlement reader to the V8 summary and V7 info models and
 * adds the isolated-mode flag to both views. Each post-processing hook lets the parent fill the
 * model first, then reads ISOLATED_SESSIONS from the same entitlement object.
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
import com.solbevo.vdi.rest.inventory.model.GlobalApplicationEntitlementInfoV7;
import com.solbevo.vdi.rest.inventory.model.GlobalApplicationEntitlementSummaryV8;

public class GAEReadOperationV8<S extends GlobalApplicationEntitlementSummaryV8, T extends GlobalApplicationEntitlementInfoV7, C extends GAEReadOperationContextV2> extends GAEReadOperationV7<S, T, C> {

    public GAEReadOperationV8(DefaultDALContext defaultDALContext, DalFilterHelper dalFilterHelper, FSPHelper fspHelper,
                              GlobalAssignmentHelper globalAssignmentHelper, PermissionHelper permissionHelper, VDIContext vdiContext, InventoryHelper inventoryHelper) {
        super(defaultDALContext, dalFilterHelper, fspHelper, globalAssignmentHelper, permissionHelper, vdiContext, inventoryHelper);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Class<S> getSummaryModelClass() {
        // The unchecked cast holds only while S is exactly this summary class; a narrower S needs
        // its own override of this method and of createSummaryModel.
        return (Class<S>) GlobalApplicationEntitlementSummaryV8.class;
    }
    
    @Override
    protected T createInfoModel() {
        return (T) new GlobalApplicationEntitlementInfoV7();
    }
    
    @Override
    protected S createSummaryModel() {
        return (S) new GlobalApplicationEntitlementSummaryV8();
    }

    @Override
    protected void postProcessSummary(S summary, DALObjectStore.DALPartialObject gaePo, C context) {
        super.postProcessSummary(summary, gaePo, context);
        // Boolean.TRUE.equals turns a missing attribute, a null, or any value other than Boolean
        // TRUE into false, so the model always gets a definite true or false.
        summary.setIsolatedMode(Boolean.TRUE.equals(gaePo.get(GlobalApplicationEntitlementEntityDefinition.ISOLATED_SESSIONS)));
    }

    @Override
    protected void postProcessInfo(T gaeInfo, DALObjectStore.DALPartialObject gaePo, C context) {
        super.postProcessInfo(gaeInfo, gaePo, context);        
    	// The info view uses the same test as the summary, so both report the same flag for one
    	// entitlement.
    	gaeInfo.setIsolatedMode(Boolean.TRUE.equals(gaePo.get(GlobalApplicationEntitlementEntityDefinition.ISOLATED_SESSIONS)));
    }
}
