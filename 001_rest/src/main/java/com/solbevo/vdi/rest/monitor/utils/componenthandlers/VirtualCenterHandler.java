/*
 * Summarises vCenter health from the shared ViewMonitor. Each vCenter is classified first by its
 * monitor state, then by its certificate fields, and, if it is OK with a usable certificate, by
 * the connection state of its brokers. Each vCenter increments at most one counter, either
 * directly or through the two private helpers, which update the same HealthMetricsInfo. The method
 * returns null only when there are no identities.
 */
package com.solbevo.vdi.rest.monitor.utils.componenthandlers;

import com.solbevo.vdi.coreadmin.monitor.VCMonitor;
import com.solbevo.vdi.coreadmin.monitor.VCMonitor.BrokerVcConnectionState;
import com.solbevo.vdi.coreadmin.monitor.VCMonitor.Status;
import com.solbevo.vdi.coreadmin.monitor.ViewMonitor;
import com.solbevo.vdi.rest.monitor.model.HealthMetricsEnums;
import com.solbevo.vdi.rest.monitor.model.HealthMetricsInfo;
import com.solbevo.vdi.rest.monitor.service.HealthStatusComputationHandler;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class VirtualCenterHandler implements HealthStatusComputationHandler {
    private final ViewMonitor viewMonitor = ViewMonitor.getViewMonitor();

    @Override
    public HealthMetricsInfo computeHealth() {
		List<String> vcs = viewMonitor.getVCMonitorIdentities();
		if (vcs == null || vcs.isEmpty()) {
			return null;
		}

		HealthMetricsInfo healthMetricsInfo = new HealthMetricsInfo();
		healthMetricsInfo.setComponent(HealthMetricsEnums.Component.VIRTUAL_CENTER);
		// The total is the identity count. A non-OK state other than UNKNOWN, ERROR or WARN adds
		// to no counter.
		healthMetricsInfo.setTotalCount(vcs.size());

		for (String vc: vcs) {
			VCMonitor vcMonitor = viewMonitor.getVCMonitor(vc);
			if (VCMonitor.VCState.OK != vcMonitor.getCurrentState()) {
				if (VCMonitor.VCState.UNKNOWN == vcMonitor.getCurrentState()) {
					healthMetricsInfo.setUnknownCount(healthMetricsInfo.getUnknownCount() + 1);
				} else if (VCMonitor.VCState.ERROR == vcMonitor.getCurrentState()) {
					healthMetricsInfo.setErrorCount(healthMetricsInfo.getErrorCount() + 1);
				} else if(VCMonitor.VCState.WARN == vcMonitor.getCurrentState()) {
					healthMetricsInfo.setWarningCount(healthMetricsInfo.getWarningCount() + 1);
				}
			} else if (!StringUtils.isBlank(vcMonitor.getCertValid()) && ( "true".equals(vcMonitor.getCertValid()) 
					|| "true".equals(vcMonitor.getCertThumbprintMatched())) && !"true".equals(vcMonitor.getCertAboutToExpire())) {
						// A true result means the broker helper has already counted this vCenter.
						// False means every broker is up, so the vCenter is counted as healthy.
						if(setSystemHealthCounterForBrokers(vcMonitor, healthMetricsInfo)) {
							continue;
						} else {
							healthMetricsInfo.setHealthyCount(healthMetricsInfo.getHealthyCount() + 1);
						}
			} else {
				// An expired, invalid or untrusted cert ("NOT_TRUSTED" in the invalid reasons)
				// is counted as an error; otherwise the cert state decides the counter.
				setSystemHealthCounterForCertificate(vcMonitor, healthMetricsInfo);
			}
		}

		return healthMetricsInfo;
	}
	
	/**
	 * Returns true after counting the vCenter as unknown or error, and returns false without
	 * touching any counter only when every broker is STATUS_UP. A null or empty broker list counts
	 * as unknown. Otherwise the first broker that is not up decides: brokers [UP, UNKNOWN, ...]
	 * give unknown, and the check stops there.
	 */
	private boolean setSystemHealthCounterForBrokers(VCMonitor vcMonitor, HealthMetricsInfo healthMetricsInfo) {
		List<VCMonitor.BrokerVcConnectionState> brokers = vcMonitor.getConnectedBrokers();
		if (brokers == null || brokers.isEmpty()) {
			healthMetricsInfo.setUnknownCount(healthMetricsInfo.getUnknownCount() + 1);
			return true;
		}

		for (BrokerVcConnectionState broker : brokers) {
			if (broker.getConnectionState() == Status.STATUS_UNKNOWN) {
				healthMetricsInfo.setUnknownCount(healthMetricsInfo.getUnknownCount() + 1);
				return true;
			}

			if (broker.getConnectionState() != Status.STATUS_UP) {
				healthMetricsInfo.setErrorCount(healthMetricsInfo.getErrorCount() + 1);
				return true;
			}
		}

		return false;
	}
	
	/**
	 * Reached for an OK vCenter whose certificate failed the check in computeHealth. The vCenter
	 * is unknown, or warning if about to expire, only when the certificate is valid
	 * (case-insensitively) or thumbprint-matched, not past getCertExpires read as epoch
	 * milliseconds, and not NOT_TRUSTED; otherwise it is an error. For example, a certValid of
	 * "TRUE" fails the case-sensitive check above but passes here.
	 */
	private void setSystemHealthCounterForCertificate(VCMonitor vcMonitor, HealthMetricsInfo healthMetricsInfo) {
		// Cert invalidity is not considered an error if the cert thumbprint is
		// a match.
		if (!StringUtils.isBlank(vcMonitor.getCertValid()) && ("true".equalsIgnoreCase(vcMonitor.getCertValid())
				|| "true".equals(vcMonitor.getCertThumbprintMatched()))
				&& (vcMonitor.getCertExpires() == null
						|| System.currentTimeMillis() <= Long.parseLong(vcMonitor.getCertExpires()))
				&& (vcMonitor.getCertInvalidReasons() == null
						|| !vcMonitor.getCertInvalidReasons().contains("NOT_TRUSTED"))) {
			if (StringUtils.equals("true", vcMonitor.getCertAboutToExpire())) {
				healthMetricsInfo.setWarningCount(healthMetricsInfo.getWarningCount() + 1);
			} else {
				healthMetricsInfo.setUnknownCount(healthMetricsInfo.getUnknownCount() + 1);
			}
		} else {
			healthMetricsInfo.setErrorCount(healthMetricsInfo.getErrorCount() + 1);
		}
	}
}
