/*
 * Summarises farm health by listing farm monitor records from the injected service and sorting
 * each record's status into healthy, error, warning or unknown counts. When the caller lacks
 * permission, or the list is null or empty, the method returns null, so no farm entry is produced.
 */
package com.solbevo.vdi.rest.monitor.utils.componenthandlers;

import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.exception.InsufficientPermissionException;
import com.solbevo.vdi.rest.monitor.model.FarmMonitorInfo;
import com.solbevo.vdi.rest.monitor.model.HealthMetricsEnums;
import com.solbevo.vdi.rest.monitor.model.HealthMetricsInfo;
import com.solbevo.vdi.rest.monitor.service.FarmMonitorService;
import com.solbevo.vdi.rest.monitor.service.HealthStatusComputationHandler;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Handler class to compute the health information of farm's.
 */
public class FarmHandler implements HealthStatusComputationHandler {

    private final FarmMonitorService farmMonitorService;
    private static final Logger LOGGER = Logger.getLogger(FarmHandler.class);

    /**
     * Autowired constructor.
     *
     * @param farmMonitorService Instance of Farm Monitor Service.
     */
    @Autowired
    public FarmHandler(final FarmMonitorService farmMonitorService) {
        this.farmMonitorService = farmMonitorService;

    }

    /**
     * compute health information of farms.
     *
     * @return health information of farms based on their status.
     */
    @Override
    public HealthMetricsInfo computeHealth() {

        List<FarmMonitorInfo> infos;
        try {
            infos = farmMonitorService.listFarmMonitorInfos();
        } catch (InsufficientPermissionException e) {
            // Only the exception's cause is logged, at debug level. The permission failure itself
            // is turned into a null result and does not propagate to the caller.
            LOGGER.debug("unable to fetch farm monitor infos", e.getCause());
            return null;
        }

        if (infos == null || infos.isEmpty()) {
            return null;
        }

        HealthMetricsInfo healthMetricsInfo = new HealthMetricsInfo();
        healthMetricsInfo.setComponent(HealthMetricsEnums.Component.FARM);
        // The total is the number of records and is set before the loop, so a status outside the
        // four handled cases is counted in the total but in no bucket. For example, five farms
        // with statuses OK, OK, ERROR, WARNING and DISABLED give 2 healthy, 1 error, 1 warning and
        // 1 unknown.
        healthMetricsInfo.setTotalCount(infos.size());

        for (FarmMonitorInfo info : infos) {
            switch (info.getStatus()) {
                case OK -> healthMetricsInfo.setHealthyCount(healthMetricsInfo.getHealthyCount() + 1);
                case ERROR -> healthMetricsInfo.setErrorCount(healthMetricsInfo.getErrorCount() + 1);
                case WARNING -> healthMetricsInfo.setWarningCount(healthMetricsInfo.getWarningCount() + 1);
                // Disabled farms are counted as unknown, not as errors.
                case DISABLED -> healthMetricsInfo.setUnknownCount(healthMetricsInfo.getUnknownCount() + 1);
                default -> {
                }
            }
        }

        return healthMetricsInfo;
    }
}
