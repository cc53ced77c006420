/*
 * Summarises SAML authenticator health. It asks the shared ViewMonitor for every authenticator
 * identity, then fetches each identity's monitor and maps its current state to one counter on a
 * single HealthMetricsInfo. It returns null when there are no identities.
 */
package com.solbevo.vdi.rest.monitor.utils.componenthandlers;

import com.solbevo.vdi.coreadmin.monitor.SAMLAuthenticatorMonitor;
import com.solbevo.vdi.coreadmin.monitor.SAMLAuthenticatorMonitor.SAMLAuthenticatorState;
import com.solbevo.vdi.coreadmin.monitor.ViewMonitor;
import com.solbevo.vdi.rest.monitor.model.HealthMetricsEnums;
import com.solbevo.vdi.rest.monitor.model.HealthMetricsInfo;
import com.solbevo.vdi.rest.monitor.service.HealthStatusComputationHandler;

import java.util.List;

public class SAMLAuthenticatorHandler implements HealthStatusComputationHandler {

	private final ViewMonitor viewMonitor = ViewMonitor.getViewMonitor();

	@Override
	public HealthMetricsInfo computeHealth() {
		List<String> samls = viewMonitor.getSAMLAuthenticatorMonitorIdentities();
		if (samls == null || samls.isEmpty()) {
			return null;
		}

		HealthMetricsInfo healthMetricsInfo = new HealthMetricsInfo();
		healthMetricsInfo.setComponent(HealthMetricsEnums.Component.SAML_AUTHENTICATOR);
		// The total is the identity count and is fixed before the loop. A state that is not OK,
		// ERROR, WARN or UNKNOWN adds to no bucket, so the buckets may sum to less than the total.
		healthMetricsInfo.setTotalCount(samls.size());

		for (String saml: samls) {
			SAMLAuthenticatorMonitor monitor = viewMonitor.getSAMLAuthenticatorMonitor(saml);
			SAMLAuthenticatorState state = monitor.getCurrentState();
			// Calling equals on the constant means a null state is compared rather than
			// dereferenced; a null state then matches none of the checks.
			if (!SAMLAuthenticatorState.OK.equals(state)) {
				if (SAMLAuthenticatorState.ERROR.equals(state)) {
					healthMetricsInfo.setErrorCount(healthMetricsInfo.getErrorCount() + 1);
				} else if (SAMLAuthenticatorState.WARN.equals(state)) {
					healthMetricsInfo.setWarningCount(healthMetricsInfo.getWarningCount() + 1);
				} else if (SAMLAuthenticatorState.UNKNOWN.equals(state)) {
					healthMetricsInfo.setUnknownCount(healthMetricsInfo.getUnknownCount() + 1);
				}
			} else {
				healthMetricsInfo.setHealthyCount(healthMetricsInfo.getHealthyCount() + 1);
			}
		}

		return healthMetricsInfo;
	}

}
