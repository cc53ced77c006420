/*
 * Turns the AD domain list from ADDomainMonitorService into one HealthMetricsInfo for the
 * AD_DOMAIN component, counting each domain once by the statuses of its connection servers. The
 * total is the number of domains, and a domain whose servers match none of the rules adds to the
 * total only.
 */
package com.solbevo.vdi.rest.monitor.utils.componenthandlers;

import com.solbevo.vdi.rest.monitor.model.ADDomainMonitorEnums;
import com.solbevo.vdi.rest.monitor.model.ADDomainMonitorInfo;
import com.solbevo.vdi.rest.monitor.model.ADDomainMonitorInfoV2;
import com.solbevo.vdi.rest.monitor.model.ADDomainMonitorInfoV3;
import com.solbevo.vdi.rest.monitor.model.HealthMetricsEnums;
import com.solbevo.vdi.rest.monitor.model.HealthMetricsInfo;
import com.solbevo.vdi.rest.monitor.service.ADDomainMonitorService;
import com.solbevo.vdi.rest.monitor.service.HealthStatusComputationHandler;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * The Class ADDomainHandler.
 */

public class ADDomainHandler implements HealthStatusComputationHandler {

	/** The service. */
	ADDomainMonitorService service;

	/**
	 * Instantiates a new AD domain handler.
	 *
	 * @param service the service
	 */
	@Autowired
	public ADDomainHandler(ADDomainMonitorService service) {
		this.service = service;
	}

	/**
	 * Compute health.
	 *
	 * @return the health metrics info
	 */
	@Override
	public HealthMetricsInfo computeHealth() {
		List<ADDomainMonitorInfoV3> infos = service.listADDomainMonitorInfosV3();
		// No domains yields null rather than an all-zero result.
		if (infos == null || infos.isEmpty())
			return null;
		HealthMetricsInfo healthMetricsInfo = new HealthMetricsInfo();
		healthMetricsInfo.setComponent(HealthMetricsEnums.Component.AD_DOMAIN);
		healthMetricsInfo.setTotalCount(infos.size());
		for (ADDomainMonitorInfoV3 info : infos) {
			List<ADDomainMonitorInfoV2.ADDomainMonitorConnectionServerV2> infoList = info.getConnectionServers();
			// Counts the connection servers per status so the checks below can ask whether any
			// server has a given status.
			Map<ADDomainMonitorEnums.ADDomainStatus, Long> adminDomainStatusMap =
					infoList.stream().collect(Collectors.groupingBy(ADDomainMonitorInfo.ADDomainMonitorConnectionServer::getStatus, Collectors.counting()));
			// Rules run in order and the first match wins: all FULLY_ACCESSIBLE is healthy, else
			// any UNCONTACTABLE is error, else any CANNOT_BIND is warning, else any UNKNOWN is
			// unknown. Servers [FULLY_ACCESSIBLE, CANNOT_BIND, UNCONTACTABLE] thus count as one
			// error. A domain with an empty server list passes allMatch and counts as healthy.
			if (infoList.stream().allMatch(e -> ADDomainMonitorEnums.ADDomainStatus.FULLY_ACCESSIBLE.equals(e.getStatus()))) {
				healthMetricsInfo.setHealthyCount(healthMetricsInfo.getHealthyCount() + 1);
			}else if (adminDomainStatusMap.getOrDefault(ADDomainMonitorEnums.ADDomainStatus.UNCONTACTABLE,0L) > 0) {
				healthMetricsInfo.setErrorCount(healthMetricsInfo.getErrorCount() + 1);
			} else if (adminDomainStatusMap.getOrDefault(ADDomainMonitorEnums.ADDomainStatus.CANNOT_BIND, 0L) > 0) {
				healthMetricsInfo.setWarningCount(healthMetricsInfo.getWarningCount() + 1);
			} else if (adminDomainStatusMap.getOrDefault(ADDomainMonitorEnums.ADDomainStatus.UNKNOWN, 0L) > 0) {
				healthMetricsInfo.setUnknownCount(healthMetricsInfo.getUnknownCount() + 1);
			}
		}
		return healthMetricsInfo;
	}
}
