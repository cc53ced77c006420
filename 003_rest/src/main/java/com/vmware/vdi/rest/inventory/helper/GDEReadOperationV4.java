/*
 * Reads global desktop entitlements in the V4 model shape by building on the V3 read operation.
 * The two factory overrides make the inherited read flow produce V4 summary and info objects. The
 * two post-process overrides first let the inherited processing fill the model from the stored
 * partial object, then add the machine-selection flag. The generic parameters let V5 reuse this
 * flow with its own models.
 */
package com.vmware.vdi.rest.inventory.helper;

import com.vmware.vdi.adamwrapper.ldap.VDIContext;
import com.vmware.vdi.dal.DALObjectStore;
import com.vmware.vdi.dal.DefaultDALContext;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.common.helper.DalFilterHelper;
import com.vmware.vdi.rest.external.helper.FSPHelper;
import com.vmware.vdi.rest.inventory.entity.GDEReadOperationContextV2;
import com.vmware.vdi.rest.inventory.entity.GlobalDesktopEntitlementEntityDefinition;
import com.vmware.vdi.rest.inventory.model.GlobalDesktopEntitlementInfoV4;
import com.vmware.vdi.rest.inventory.model.GlobalDesktopEntitlementSummaryV4;

public class GDEReadOperationV4 <S extends GlobalDesktopEntitlementSummaryV4,
        I extends GlobalDesktopEntitlementInfoV4, C extends GDEReadOperationContextV2>
        extends GDEReadOperationV3<S, I, C> {


    public GDEReadOperationV4(DefaultDALContext defaultDALContext,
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
        return (Class<S>) GlobalDesktopEntitlementSummaryV4.class;
    }

    @Override
    protected S createSummaryModel() {
        return (S) new GlobalDesktopEntitlementSummaryV4();
    }

    @Override
    protected void postProcessSummary(S summary, DALObjectStore.DALPartialObject gdePo, C context) {
        super.postProcessSummary(summary, gdePo, context);
        // The dedicated check runs after the inherited processing has filled the summary. For
        // dedicated entitlements the machine-selection flag is left as the new model had it.
        if(!summary.isDedicated()) {
            summary.setAllowUsersToChooseMachines((Boolean) gdePo.get(GlobalDesktopEntitlementEntityDefinition.MACHINE_SELECTION_ALLOWED));
        }
    }

    @Override
    protected I createInfoModel() {
        return (I) new GlobalDesktopEntitlementInfoV4();
    }

    @Override
    protected void postProcessInfo(I gdeInfo, DALObjectStore.DALPartialObject gdePo, C context) {
        super.postProcessInfo(gdeInfo, gdePo, context);
        // Follows the same rule as the summary path, so info and summary report the flag alike for
        // the same stored entitlement.
        if(!gdeInfo.isDedicated()) {
            gdeInfo.setAllowUsersToChooseMachines((Boolean) gdePo.get(GlobalDesktopEntitlementEntityDefinition.MACHINE_SELECTION_ALLOWED));
        }
    }
}
