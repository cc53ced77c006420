/*
 * Adds the problem capacity-provider VM count to the V1 system metrics, reading it from the shared
 * read context rather than computing it here.
 */
package com.solbevo.vdi.rest.monitor.helper;

import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.eventdb.dao.EventDbDAO;
import com.solbevo.vdi.rest.common.helper.FilterHelper;
import com.solbevo.vdi.rest.common.helper.SortingHelper;
import com.solbevo.vdi.rest.config.service.EventDatabaseService;
import com.solbevo.vdi.rest.inventory.helper.MachineHelper;
import com.solbevo.vdi.rest.inventory.service.SessionService;
import com.solbevo.vdi.rest.monitor.model.SystemMetricsInfoV2;
import com.solbevo.vdi.rest.monitor.service.EventDatabaseMonitorService;

public class MetricsMonitorReadOperationV2<T extends SystemMetricsInfoV2> extends MetricsMonitorReadOperationV1<T> {
    public MetricsMonitorReadOperationV2(PermissionHelper permissionHelper,
                                         MachineHelper machineHelper,
                                         SessionService sessionService,
                                         EventDatabaseService eventDatabaseService,
                                         EventDbDAO eventDbDAO,
                                         EventDatabaseMonitorService eventDatabaseMonitorService,
                                         FilterHelper filterHelper,
                                         SortingHelper sortingHelper) {
        super(permissionHelper, machineHelper, sessionService, eventDatabaseService,
                eventDbDAO, eventDatabaseMonitorService, filterHelper, sortingHelper);
    }

    @Override
    protected T createModel() {
        // Unchecked cast that is valid only while T is SystemMetricsInfoV2 itself.
        return (T) new SystemMetricsInfoV2();
    }

    @Override
    protected void postProcessInfo(T info, MetricsMonitorReadOperationContext metricsMonitorReadOperationContext) {
        super.postProcessInfo(info, metricsMonitorReadOperationContext);

        // Read after super, so V1's populateNumProblemVms has had its chance to fill the context.
        // If the caller has no DESKTOP_VIEW folders, that step is skipped and the value stays at
        // whatever the context held, 0 by default.
        info.setProblemCapacityProviderVmsCount(metricsMonitorReadOperationContext.getProblemCapacityProviderVmsCount());
    }
}
