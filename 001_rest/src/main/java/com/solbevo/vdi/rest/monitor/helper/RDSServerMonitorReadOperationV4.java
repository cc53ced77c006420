/*
 * Extends the V3 RDS server read to produce V4 info and V3 details models and to report the
 * session limit read from the agent. After the inherited V3 details step, which sets the
 * configured-session type and attaches the details, it reads the agent's maximum sessions from the
 * partial object and sets the session type and count. It then attaches the same details object as
 * the V3 details field.
 */
package com.solbevo.vdi.rest.monitor.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.FilterHelper;
import com.solbevo.vdi.rest.common.helper.SortingHelper;
import com.solbevo.vdi.rest.inventory.entity.RDSServerEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.RDSServerEnums;
import com.solbevo.vdi.rest.inventory.util.ApplicationPoolUtil;
import com.solbevo.vdi.rest.monitor.model.RDSServerMonitorInfoV4;
import com.solbevo.vdi.rest.monitor.model.RDSServerStateCountMetrics;

public class RDSServerMonitorReadOperationV4<T extends RDSServerMonitorInfoV4,
        S extends RDSServerStateCountMetrics, U extends RDSServerMonitorInfoV4.RDSServerMonitorDetailsV3>
        extends RDSServerMonitorReadOperationV3<T, S, U> {

    public RDSServerMonitorReadOperationV4(DefaultDALContext dalContext, FilterHelper filterHelper,
                                           SortingHelper sortingHelper, ApplicationPoolUtil applicationPoolUtil,
                                           PermissionHelper permissionHelper) {
        super(dalContext, filterHelper, sortingHelper, applicationPoolUtil, permissionHelper);
    }

    @Override
    protected T createInfoModel() {
        return (T) new RDSServerMonitorInfoV4();
    }

    @Override
    protected U createInfoDetailsModel() {
        return (U) new RDSServerMonitorInfoV4.RDSServerMonitorDetailsV3();
    }

    @Override
    protected void postProcessInfoForRDSServerDetails(T data, U details, DALObjectStore.DALPartialObject po) {
        super.postProcessInfoForRDSServerDetails(data, details, po);
        setMaxSessionType(details, po);
        data.setDetailsV3(details);
    }

    private void setMaxSessionType(U details, DALObjectStore.DALPartialObject po) {
        Integer maxSessionAgent = po.get(RDSServerEntityDefinition.RDSSERVER_MAXIMUM_SESSIONS_AGENT);
        // Null and Integer.MAX_VALUE both map to UNLIMITED and leave the count unset, while any
        // other value, for example 10, gives LIMITED with a count of 10. The null check must come
        // first because the MAX_VALUE comparison unboxes the Integer.
        if (maxSessionAgent != null && maxSessionAgent != Integer.MAX_VALUE) {
            details.setMaxSessionsType(RDSServerEnums.MaxSessionType.LIMITED);
            details.setMaxSessionsCount(maxSessionAgent);
        } else {
            details.setMaxSessionsType(RDSServerEnums.MaxSessionType.UNLIMITED);
        }
    }

}
