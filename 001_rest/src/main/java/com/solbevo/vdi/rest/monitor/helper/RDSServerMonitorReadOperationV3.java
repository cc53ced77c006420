/*
 * Extends the V2 RDS server read to produce V3 info and V2 details models and to classify the
 * configured max-session count. Its details hook first runs the V1 step, which attaches the
 * details as the V1 field. It then derives the configured session type from the count held on the
 * details. Finally it also attaches the same details object as the V2 details field.
 */
package com.solbevo.vdi.rest.monitor.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.FilterHelper;
import com.solbevo.vdi.rest.common.helper.SortingHelper;
import com.solbevo.vdi.rest.inventory.model.RDSServerEnums;
import com.solbevo.vdi.rest.inventory.util.ApplicationPoolUtil;
import com.solbevo.vdi.rest.monitor.model.RDSServerMonitorInfoV3;
import com.solbevo.vdi.rest.monitor.model.RDSServerStateCountMetrics;

public class RDSServerMonitorReadOperationV3<T extends RDSServerMonitorInfoV3,
        S extends RDSServerStateCountMetrics,
        U extends RDSServerMonitorInfoV3.RDSServerMonitorDetailsV2>
        extends RDSServerMonitorReadOperationV2<T, S, U> {

    public RDSServerMonitorReadOperationV3(DefaultDALContext dalContext, FilterHelper filterHelper,
                                           SortingHelper sortingHelper, ApplicationPoolUtil applicationPoolUtil,
                                           PermissionHelper permissionHelper) {
        super(dalContext, filterHelper, sortingHelper, applicationPoolUtil, permissionHelper);
    }

    @Override
    protected T createInfoModel() {
        return (T) new RDSServerMonitorInfoV3();
    }

    @Override
    protected U createInfoDetailsModel() {
        return (U) new RDSServerMonitorInfoV3.RDSServerMonitorDetailsV2();
    }

    @Override
    protected void postProcessInfoForRDSServerDetails(T data, U details, DALObjectStore.DALPartialObject po) {
        super.postProcessInfoForRDSServerDetails(data, details, po);
        setMaxSessionTypeConfigured(details);
        data.setDetailsV2(details);
    }

    protected void setMaxSessionTypeConfigured(U details) {
        Integer maxSessionLdap = details.getMaxSessionsCountConfigured();
        if (maxSessionLdap == null) {
            details.setMaxSessionsTypeConfigured(RDSServerEnums.MaxSessionTypeConfigured.UNCONFIGURED);
        } else if (maxSessionLdap == Integer.MAX_VALUE) {
            details.setMaxSessionsTypeConfigured(RDSServerEnums.MaxSessionTypeConfigured.UNLIMITED);
        } else {
            details.setMaxSessionsTypeConfigured(RDSServerEnums.MaxSessionTypeConfigured.LIMITED);
        }
    }
}
