/*
 * Fills the superclass's read hooks with the first model generation: plain
 * GlobalApplicationEntitlementSummary and GlobalApplicationEntitlementInfo objects, with shortcut
 * locations copied from the DAL partial object as a list. The superclass drives the reads and
 * calls these factory and post-processing hooks. The generic parameters let subclasses narrow the
 * model and context types while reusing this wiring.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.external.helper.FSPHelper;
import com.solbevo.vdi.rest.inventory.entity.GAEReadOperationContextV1;
import com.solbevo.vdi.rest.inventory.entity.GlobalApplicationEntitlementEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.GlobalApplicationEntitlementInfo;
import com.solbevo.vdi.rest.inventory.model.GlobalApplicationEntitlementSummary;

import java.util.List;

public class GAEReadOperationV1<S extends GlobalApplicationEntitlementSummary, T extends GlobalApplicationEntitlementInfo, C extends GAEReadOperationContextV1>
       extends AbstractGAEReadOperation<T, S, C> {

    public GAEReadOperationV1(DefaultDALContext defaultDALContext,
                              DalFilterHelper dalFilterHelper,
                              FSPHelper fspHelper,
                              GlobalAssignmentHelper globalAssignmentHelper,
                              PermissionHelper permissionHelper,
                              VDIContext vdiContext,
                              InventoryHelper inventoryHelper) {
        // The superclass takes its helpers in a different order from this constructor's
        // parameters, so check the argument order whenever either signature changes.
        super(defaultDALContext, dalFilterHelper, permissionHelper, globalAssignmentHelper, fspHelper, vdiContext, inventoryHelper);
    }

    @Override
    protected Class<S> getSummaryModelClass() {
        // Unchecked cast, so any subclass that narrows S must override this for the returned class
        // to match its summary type.
        return (Class<S>) GlobalApplicationEntitlementSummary.class;
    }

    @Override
    protected S createSummaryModel() {
        return (S) (new GlobalApplicationEntitlementSummary());
    }

    @Override
    protected void postProcessInfo(T gaeInfo, DALObjectStore.DALPartialObject gaePo, C context) {
        // Raw List cast: a stored value that is not a List fails here with ClassCastException
        // rather than later.
        gaeInfo.setShortcutLocations((List) gaePo.get(GlobalApplicationEntitlementEntityDefinition.SHORTCUT_LOCATIONS));
    }

    @Override
    protected void postProcessSummary(S summary, DALObjectStore.DALPartialObject gaePo, C context) {
        summary.setShortcutLocations((List) gaePo.get(GlobalApplicationEntitlementEntityDefinition.SHORTCUT_LOCATIONS));
    }

    @Override
    protected T createInfoModel() {
        return (T) (new GlobalApplicationEntitlementInfo());
    }
}
