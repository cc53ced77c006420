/*
 * Builds the RDS server health summary. computeHealth creates a monitor service from the injected
 * helpers, fetches the server list meant for health metrics, and tallies each server's status into
 * one HealthMetricsInfo. A null or empty list yields null rather than a summary whose counts are
 * all zero.
 */
package com.solbevo.vdi.rest.monitor.utils.componenthandlers;

import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.FilterHelper;
import com.solbevo.vdi.rest.common.helper.SortingHelper;
import com.solbevo.vdi.rest.inventory.util.ApplicationPoolUtil;
import com.solbevo.vdi.rest.monitor.model.HealthMetricsEnums;
import com.solbevo.vdi.rest.monitor.model.HealthMetricsInfo;
import com.solbevo.vdi.rest.monitor.model.RDSServerMonitorInfo;
import com.solbevo.vdi.rest.monitor.service.HealthStatusComputationHandler;
import com.solbevo.vdi.rest.monitor.service.RDSServerMonitorService;

import java.util.List;

public class RDSServerHandler implements HealthStatusComputationHandler {

	/**
	 * These five collaborators are held only so they can be passed to a new
	 * RDSServerMonitorService in computeHealth; none of them is used directly here.
	 */
	private final ApplicationPoolUtil applicationPoolUtil;
	private final PermissionHelper permissionHelper;
	private final DefaultDALContext context;
	private final FilterHelper<RDSServerMonitorInfo> filterHelper;
	private final SortingHelper<RDSServerMonitorInfo> sortingHelper;

	public RDSServerHandler(ApplicationPoolUtil applicationPoolUtil,
			DefaultDALContext context,
			PermissionHelper permissionHelper,
			FilterHelper<RDSServerMonitorInfo> filterHelper,
			SortingHelper<RDSServerMonitorInfo> sortingHelper) {
		this.applicationPoolUtil = applicationPoolUtil;
		this.context = context;
		this.permissionHelper = permissionHelper;
		this.filterHelper = filterHelper;
		this.sortingHelper = sortingHelper;
	}

	@Override
	public HealthMetricsInfo computeHealth() {
		// A new service is created on each call and not kept, so the handler carries no per-call
		// state between computations.
		RDSServerMonitorService rdsServerMonitorService = new RDSServerMonitorService(context, filterHelper,
				sortingHelper, applicationPoolUtil, permissionHelper);

		List<RDSServerMonitorInfo> infos = rdsServerMonitorService.listRDSServerMonitorInfosForHealthMetrics();

		if (infos == null || infos.isEmpty()) {
			return null;
		}

		HealthMetricsInfo healthMetricsInfo = new HealthMetricsInfo();
		healthMetricsInfo.setComponent(HealthMetricsEnums.Component.RDS_SERVER);
		// The total counts every returned server, including any whose status matches no case
		// below. The four buckets can therefore sum to less than the total.
		healthMetricsInfo.setTotalCount(healthMetricsInfo.getTotalCount() + infos.size());

		for (RDSServerMonitorInfo info : infos) {
			switch (info.getStatus()) {
				case OK -> healthMetricsInfo.setHealthyCount(healthMetricsInfo.getHealthyCount() + 1);
				case WARNING -> healthMetricsInfo.setWarningCount(healthMetricsInfo.getWarningCount() + 1);
				case ERROR -> healthMetricsInfo.setErrorCount(healthMetricsInfo.getErrorCount() + 1);
				// DISABLED servers are reported in the unknown bucket, not as errors.
				case DISABLED -> healthMetricsInfo.setUnknownCount(healthMetricsInfo.getUnknownCount() + 1);
			}
		}

		return healthMetricsInfo.getTotalCount() > 0 ? healthMetricsInfo : null;
	}

}
