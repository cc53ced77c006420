/*
 * Reports event database health as a single counted item. It asks the injected monitor service for
 * the database info and returns null when there is no info, when the database is not configured,
 * or when no details are present. Otherwise it counts one item, which is healthy when the status
 * is connected and an error in any other status.
 */
package com.solbevo.vdi.rest.monitor.utils.componenthandlers;

import com.solbevo.vdi.rest.monitor.model.EventDatabaseMonitorEnums;
import com.solbevo.vdi.rest.monitor.model.EventDatabaseMonitorInfo;
import com.solbevo.vdi.rest.monitor.model.HealthMetricsEnums;
import com.solbevo.vdi.rest.monitor.model.HealthMetricsInfo;
import com.solbevo.vdi.rest.monitor.service.EventDatabaseMonitorService;
import com.solbevo.vdi.rest.monitor.service.HealthStatusComputationHandler;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Handler class to compute the health information of event database.
 */
public class EventDatabaseHandler implements HealthStatusComputationHandler {

    /**
     * Supplied through constructor injection and queried again on every computeHealth call; the
     * handler holds no other state.
     */
    private final EventDatabaseMonitorService eventDatabaseMonitorService;

    /**
     * Autowired constructor.
     *
     * @param eventDatabaseMonitorService Instance of event database monitor service.
     */
    @Autowired
    public EventDatabaseHandler(final EventDatabaseMonitorService eventDatabaseMonitorService) {
        this.eventDatabaseMonitorService = eventDatabaseMonitorService;
    }

    /**
     * compute health information of event database.
     *
     * @return health information of event database based on status of connection.
     */
    @Override
    public HealthMetricsInfo computeHealth() {

        EventDatabaseMonitorInfo info = eventDatabaseMonitorService.getEventDatabaseMonitorInfo();
        if (info == null) {
            return null;
        }

        // A database that is not configured is left out of the health summary entirely instead of
        // being counted as an error.
        if (info.getStatus().equals(EventDatabaseMonitorEnums.DatabaseStatus.NOT_CONFIGURED)) {
            return null;
        }

        if (info.getDetails() == null) {
            return null;
        }

        HealthMetricsInfo healthMetricsInfo = new HealthMetricsInfo();
        healthMetricsInfo.setComponent(HealthMetricsEnums.Component.EVENT_DATABASE);
        // The total starts at zero, so after this step it is exactly 1. The status check below
        // then puts that single item in either the healthy or the error bucket.
        healthMetricsInfo.setTotalCount(healthMetricsInfo.getTotalCount() + 1);

        if (info.getStatus().equals(EventDatabaseMonitorEnums.DatabaseStatus.CONNECTED)) {
            healthMetricsInfo.setHealthyCount(healthMetricsInfo.getHealthyCount() + 1);
        } else {
            healthMetricsInfo.setErrorCount(healthMetricsInfo.getErrorCount() + 1);
        }

        return healthMetricsInfo;
    }
}
