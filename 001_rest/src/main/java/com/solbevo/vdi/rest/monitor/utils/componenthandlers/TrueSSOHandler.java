/*
 * Reports True SSO health. It lists monitor entries through a TrueSSOMonitorService built on each
 * call from the injected DAL context and AD domain helper, then counts only enabled entries, by
 * status, into one HealthMetricsInfo. It returns null when the list is empty or when no entry is
 * enabled.
 */
package com.solbevo.vdi.rest.monitor.utils.componenthandlers;

import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.external.helper.ADDomainHelper;
import com.solbevo.vdi.rest.monitor.model.HealthMetricsEnums;
import com.solbevo.vdi.rest.monitor.model.HealthMetricsInfo;
import com.solbevo.vdi.rest.monitor.model.TrueSSOMonitorInfo;
import com.solbevo.vdi.rest.monitor.service.HealthStatusComputationHandler;
import com.solbevo.vdi.rest.monitor.service.TrueSSOMonitorService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class TrueSSOHandler implements HealthStatusComputationHandler {

	private final DefaultDALContext ctx;
	private final ADDomainHelper adDomainHelper;

	/**
	 * Spring injects both dependencies. They are kept only to build the service in computeHealth.
	 */
	@Autowired
	public TrueSSOHandler(DefaultDALContext ctx, ADDomainHelper adDomainHelper) {
		this.ctx = ctx;
		this.adDomainHelper = adDomainHelper;
	}

	@Override
	public HealthMetricsInfo computeHealth() {
		TrueSSOMonitorService trueSSOMonitorService = new TrueSSOMonitorService(ctx, adDomainHelper);

		List<TrueSSOMonitorInfo> infos = trueSSOMonitorService.listTrueSSOMonitorInfos();

		if (infos == null || infos.isEmpty()) {
			return null;
		}

		HealthMetricsInfo healthMetricsInfo = new HealthMetricsInfo();
		healthMetricsInfo.setComponent(HealthMetricsEnums.Component.TRUE_SSO);

		for (TrueSSOMonitorInfo info : infos) {
			// Disabled entries are skipped entirely and are neither totalled nor bucketed. An
			// enabled entry whose status is not OK, ERROR or WARN still raises the total.
			if (info.isEnabled()) {
				healthMetricsInfo.setTotalCount(healthMetricsInfo.getTotalCount() + 1);
				switch (info.getStatus()) {
					case OK -> healthMetricsInfo.setHealthyCount(healthMetricsInfo.getHealthyCount() + 1);
					case ERROR -> healthMetricsInfo.setErrorCount(healthMetricsInfo.getErrorCount() + 1);
					case WARN -> healthMetricsInfo.setWarningCount(healthMetricsInfo.getWarningCount() + 1);
				}
			}
		}

		// A list of three disabled entries, for example, leaves the total at zero, so the caller
		// gets null rather than an empty summary.
		return healthMetricsInfo.getTotalCount() > 0 ? healthMetricsInfo : null;
	}

}
