/*
 * Computes message client health from the list of client health records held by the message client
 * monitor, returning null when that list is empty. Every record is counted in the total and placed
 * in exactly one bucket according to its status.
 */
package com.solbevo.vdi.rest.monitor.utils.componenthandlers;

import com.solbevo.vdi.coreadmin.monitor.MessageClientHealthInfo;
import com.solbevo.vdi.coreadmin.monitor.MessageClientMonitor;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.monitor.model.HealthMetricsEnums;
import com.solbevo.vdi.rest.monitor.model.HealthMetricsInfo;
import com.solbevo.vdi.rest.monitor.service.HealthStatusComputationHandler;

import java.util.List;

/**
 * Handler class to compute the health information of message clients.
 */
public class MessageClientHandler implements HealthStatusComputationHandler {

    private static final Logger LOGGER = Logger.getLogger(MessageClientHandler.class);

    /**
     * compute health information of message client/s.
     *
     * @return health information of message clients based on their status.
     */
    @Override
    public HealthMetricsInfo computeHealth() {

        // Read fresh on each call through a static accessor; the handler itself holds only a
        // logger.
        List<MessageClientHealthInfo> messageClientHealthInfos = MessageClientMonitor.getAllMessageClientInfo();
        if (messageClientHealthInfos.isEmpty()) {
            return null;
        }

        HealthMetricsInfo healthMetricsInfo = new HealthMetricsInfo();
        healthMetricsInfo.setComponent(HealthMetricsEnums.Component.MESSAGE_CLIENT);
        healthMetricsInfo.setTotalCount(messageClientHealthInfos.size());

        for (MessageClientHealthInfo healthInfo : messageClientHealthInfos) {
            MessageClientHealthInfo.MCHealthStatus mcHealthStatus = healthInfo.getMessageClientStatus();
            switch (mcHealthStatus) {
                // REGISTERED falls through to CONNECTED, so both count as healthy. DISCONNECTED
                // counts as a warning.
                case REGISTERED:
                case CONNECTED:
                    healthMetricsInfo.setHealthyCount(healthMetricsInfo.getHealthyCount() + 1);
                    break;
                case DISCONNECTED:
                    healthMetricsInfo.setWarningCount(healthMetricsInfo.getWarningCount() + 1);
                    break;
                // Any other status is counted as unknown and also logged at error level, so it
                // still appears in the summary.
                default:
                    healthMetricsInfo.setUnknownCount(healthMetricsInfo.getUnknownCount() + 1);
                    LOGGER.error("Invalid message client status {}", mcHealthStatus);
            }
        }

        return healthMetricsInfo;
    }
}
