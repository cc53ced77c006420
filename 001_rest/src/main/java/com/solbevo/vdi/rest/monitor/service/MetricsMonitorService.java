/*
 * Serves health and system metrics by forwarding to two versioned read operations. The constructor
 * builds both from the same eight injected collaborators: permission, machine and session helpers,
 * event-database services and DAO, and filter and sort helpers for RDS server data. Health metrics
 * come only from V1, while system metrics come from either V1 or V2 depending on the method
 * called. Nothing here adds checks or changes results.
 */
package com.solbevo.vdi.rest.monitor.service;

import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.eventdb.dao.EventDbDAO;
import com.solbevo.vdi.rest.common.helper.FilterHelper;
import com.solbevo.vdi.rest.common.helper.SortingHelper;
import com.solbevo.vdi.rest.config.service.EventDatabaseService;
import com.solbevo.vdi.rest.inventory.helper.MachineHelper;
import com.solbevo.vdi.rest.inventory.service.SessionService;
import com.solbevo.vdi.rest.monitor.helper.MetricsMonitorReadOperation;
import com.solbevo.vdi.rest.monitor.helper.MetricsMonitorReadOperationV1;
import com.solbevo.vdi.rest.monitor.helper.MetricsMonitorReadOperationV2;
import com.solbevo.vdi.rest.monitor.model.HealthMetricsInfo;
import com.solbevo.vdi.rest.monitor.model.RDSServerMonitorInfo;
import com.solbevo.vdi.rest.monitor.model.SystemMetricsInfo;
import com.solbevo.vdi.rest.monitor.model.SystemMetricsInfoV2;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Metric sub-service library of admin rest services.
 */
@Service
public class MetricsMonitorService {
    private static final Logger LOGGER = Logger.getLogger(MetricsMonitorService.class);

    private MetricsMonitorReadOperation<SystemMetricsInfo> metricsMonitorReadOperationV1;
    private MetricsMonitorReadOperation<SystemMetricsInfoV2> metricsMonitorReadOperationV2;

    /**
     * Both operations get the collaborators in the same argument order, which differs from this
     * constructor's own order, since eventDbDAO goes before eventDatabaseMonitorService. Keep that
     * in mind when adding a parameter.
     */
    @Autowired
    public MetricsMonitorService(EventDatabaseMonitorService eventDatabaseMonitorService,
                                 PermissionHelper permissionHelper,
                                 MachineHelper machineHelper,
                                 SessionService sessionService,
                                 EventDatabaseService eventDatabaseService,
                                 FilterHelper<RDSServerMonitorInfo> filterHelper,
                                 SortingHelper<RDSServerMonitorInfo> sortingHelper,
                                 EventDbDAO eventDbDAO) {
        metricsMonitorReadOperationV1 = new MetricsMonitorReadOperationV1<>(permissionHelper, machineHelper,
                sessionService, eventDatabaseService, eventDbDAO, eventDatabaseMonitorService, filterHelper,
                sortingHelper);
        metricsMonitorReadOperationV2 = new MetricsMonitorReadOperationV2<>(permissionHelper, machineHelper,
                sessionService, eventDatabaseService, eventDbDAO, eventDatabaseMonitorService, filterHelper,
                sortingHelper);
    }

    /**
     * Returns health metrics.
     *
     * @return a list of {@link HealthMetricsInfo}
     */
    public List<HealthMetricsInfo> listHealthMetricsInfo() {
        // The health list is served only by the V1 operation; V2 is used here only for system
        // metrics.
        return metricsMonitorReadOperationV1.listHealthMetricsInfo();
    }

    /**
     * Returns system metrics.
     *
     * @return {@link SystemMetricsInfo}
     */
    public SystemMetricsInfo getSystemMetricsInfo() {
        return metricsMonitorReadOperationV1.getSystemMetrics();
    }
    
    /**
     * Same call as getSystemMetricsInfo, but through the V2 operation, returning the V2 model.
     */
    public SystemMetricsInfoV2 getSystemMetricsInfoV2() {
        return metricsMonitorReadOperationV2.getSystemMetrics();
    }
}
