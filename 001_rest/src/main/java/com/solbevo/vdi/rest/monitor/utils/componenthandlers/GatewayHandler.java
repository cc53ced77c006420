/*
 * Builds gateway health from two sources. The first is the per-gateway statuses returned by a
 * monitor service, which is created on each call from the stored DAL context. The second is the
 * unrecognized-request counters held by each gateway monitor in the shared view monitor. Only the
 * status list decides whether anything is reported: when it is null or empty, the method returns
 * null before the monitors are read. After that, each gateway monitor that has seen an
 * unrecognized request adds one warning and one to the total.
 */
package com.solbevo.vdi.rest.monitor.utils.componenthandlers;

import com.solbevo.vdi.coreadmin.monitor.GWMonitor;
import com.solbevo.vdi.coreadmin.monitor.ViewMonitor;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.monitor.model.GatewayMonitorEnums;
import com.solbevo.vdi.rest.monitor.model.GatewayMonitorInfoV3;
import com.solbevo.vdi.rest.monitor.model.HealthMetricsEnums;
import com.solbevo.vdi.rest.monitor.model.HealthMetricsInfo;
import com.solbevo.vdi.rest.monitor.service.GatewayMonitorService;
import com.solbevo.vdi.rest.monitor.service.HealthStatusComputationHandler;

import java.util.List;

/**
 * Compute health information of Gateways
 */
public class GatewayHandler implements HealthStatusComputationHandler {

    private final ViewMonitor viewMonitor = ViewMonitor.getViewMonitor();
    private static final Logger LOGGER = Logger.getLogger(GatewayHandler.class);
    /**
     * Set once by the constructor and handed to a new GatewayMonitorService on each computeHealth
     * call.
     */
    private DefaultDALContext ctx = null;

    /**
     * Constructor to initialise ctx
     *
     * @param ctx instance of the DefaultDALContext.
     */

    public GatewayHandler(DefaultDALContext ctx) {
        super();
        this.ctx = ctx;
    }

    /**
     * compute health information of gateways.
     *
     * @return health information of gateways.
     */
    @Override
    public HealthMetricsInfo computeHealth() {

        GatewayMonitorService gatewayMonitorService = new GatewayMonitorService(ctx);
        List<GatewayMonitorInfoV3> infos = gatewayMonitorService.listGatewayMonitorInfoV3();

        if (infos == null || infos.isEmpty()) {
            return null;
        }

        HealthMetricsInfo healthMetricsInfo = new HealthMetricsInfo();
        healthMetricsInfo.setComponent(HealthMetricsEnums.Component.GATEWAY);
        // The total is the size of the status list, so a status other than the four compared
        // values is counted in the total only.
        healthMetricsInfo.setTotalCount(infos.size());

        for (GatewayMonitorInfoV3 info : infos) {
            // Status mapping: OK is healthy, STALE is an error, PROBLEM is a warning and
            // NOT_CONTACTED is unknown.
            if (info.getStatus().equals(GatewayMonitorEnums.GatewayStatus.OK)) {
                healthMetricsInfo.setHealthyCount(healthMetricsInfo.getHealthyCount() + 1);
            } else if (info.getStatus().equals(GatewayMonitorEnums.GatewayStatus.STALE)) {
                healthMetricsInfo.setErrorCount(healthMetricsInfo.getErrorCount() + 1);
            } else if (info.getStatus().equals(GatewayMonitorEnums.GatewayStatus.PROBLEM)) {
                healthMetricsInfo.setWarningCount(healthMetricsInfo.getWarningCount() + 1);
            } else if (info.getStatus().equals(GatewayMonitorEnums.GatewayStatus.NOT_CONTACTED)) {
                healthMetricsInfo.setUnknownCount(healthMetricsInfo.getUnknownCount() + 1);
            }
        }

        List<String> gws = viewMonitor.getGWMonitorIdentities();
        for (String gw : gws) {
            GWMonitor gwMonitor = viewMonitor.getGWMonitor(gw);

            // A monitor is flagged when any of its four unrecognized-request counters (XML API,
            // Blast, PCoIP, tunnel) is positive. For example, two gateways reporting OK plus one
            // monitor with a nonzero tunnel count gives total 3, healthy 2 and warning 1.
            if (gwMonitor.getUnrecognizedXMLApiRequestsCount() > 0 ||
                    gwMonitor.getUnrecognizedBlastRequestsCount() > 0 ||
                    gwMonitor.getUnrecognizedPcoipRequestsCount() > 0 ||
                    gwMonitor.getUnrecognizedTunnelRequestsCount() > 0) {
                LOGGER.debug("Incrementing the warning count : Reason : unrecognized request detected ");
                healthMetricsInfo.setWarningCount(healthMetricsInfo.getWarningCount() + 1);
                // The total grows together with the warning count, so the extra warning stays
                // inside the total.
                healthMetricsInfo.setTotalCount(healthMetricsInfo.getTotalCount() + 1);
            }
        }
        return healthMetricsInfo;
    }
}
