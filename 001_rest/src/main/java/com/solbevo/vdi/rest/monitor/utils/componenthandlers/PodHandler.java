/*
 * Reports the health of connection server endpoints across the pod federation under the
 * REMOTE_CONNECTION_SERVER component. It returns null unless federation is initialized and the
 * caller holds the administrator view privilege. It then builds a monitor service from the stored
 * DAL context and permission helper and walks each pod's endpoints. Totals accumulate per
 * endpoint, so the result is null when nothing was counted.
 */
package com.solbevo.vdi.rest.monitor.utils.componenthandlers;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.federation.util.FederationUtil;
import com.solbevo.vdi.rest.monitor.model.HealthMetricsEnums;
import com.solbevo.vdi.rest.monitor.model.HealthMetricsInfo;
import com.solbevo.vdi.rest.monitor.model.PodMonitorInfoV2;
import com.solbevo.vdi.rest.monitor.service.HealthStatusComputationHandler;
import com.solbevo.vdi.rest.monitor.service.PodMonitorService;

import java.util.List;

/**
 * Handler class to compute the health information of local and remote connection server.
 */
public class PodHandler implements HealthStatusComputationHandler {

    private final DefaultDALContext ctx;
    private final PermissionHelper permissionHelper;

    /**
     * @param permissionHelper permission helper instance to check permissions.
     * @param ctx              instance of the DefaultDALContext.
     */
    public PodHandler(PermissionHelper permissionHelper, DefaultDALContext ctx) {
        this.permissionHelper = permissionHelper;
        this.ctx = ctx;
    }

    /**
     * compute health information of local and remote connection servers.
     *
     * @return health information of pod endpoints based on their status.
     */
    @Override
    public HealthMetricsInfo computeHealth() {
        // Both checks gate the whole computation. Because || short-circuits, the privilege check
        // runs only when federation is initialized.
        if (!FederationUtil.isPodFederationInitialized() ||
                !permissionHelper.checkPrivileges(List.of(AdminPrivilege.ADMINISTRATOR_VIEW))) {
            return null;
        }
        PodMonitorService podMonitorService = new PodMonitorService(this.ctx, this.permissionHelper);
        List<PodMonitorInfoV2> infos = podMonitorService.getPodMonitorInfosV2();
        if (infos == null || infos.isEmpty()) {
            return null;
        }

        HealthMetricsInfo healthMetricsInfo = new HealthMetricsInfo();
        healthMetricsInfo.setComponent(HealthMetricsEnums.Component.REMOTE_CONNECTION_SERVER);
        for (PodMonitorInfoV2 info : infos) {
            // A pod with no endpoint list counts as a single item and as an error, so such a pod
            // still appears in the summary.
            if (info.getEndpoints() == null) {
                healthMetricsInfo.setTotalCount(healthMetricsInfo.getTotalCount() + 1);
                healthMetricsInfo.setErrorCount(healthMetricsInfo.getErrorCount() + 1);
            } else if (info.getEndpoints() != null) {
                // Each endpoint adds one to the total. ONLINE is healthy, OFFLINE is an error,
                // UNCHECKED is unknown, and any other status is counted in the total only. For
                // example, one pod with endpoints [ONLINE, OFFLINE] and one pod with a null list
                // give total 3, healthy 1 and error 2.
                healthMetricsInfo.setTotalCount(healthMetricsInfo.getTotalCount() + info.getEndpoints().size());
                for (PodMonitorInfoV2.PodEndPointDataV2 podEndPointDataV2 : info.getEndpoints()) {
                    switch (podEndPointDataV2.getStatus()) {
                        case ONLINE ->
                                healthMetricsInfo.setHealthyCount(healthMetricsInfo.getHealthyCount() + 1);
                        case OFFLINE ->
                                healthMetricsInfo.setErrorCount(healthMetricsInfo.getErrorCount() + 1);
                        case UNCHECKED ->
                                healthMetricsInfo.setUnknownCount(healthMetricsInfo.getUnknownCount() + 1);
                        default -> {
                        }
                    }
                }
            }
        }
        // The total can stay at zero when every pod has an empty endpoint list; that case yields
        // null, the same as an empty pod list.
        return healthMetricsInfo.getTotalCount() > 0 ? healthMetricsInfo : null;
    }
}
