/*
 * Reports per-pod session counts across the federation. After checking the federated sessions view
 * privilege and that pod federation is initialized, it asks the linked-mode brokering service for
 * one monitor view per pod. Each view's pod CN is then translated into a pod id through a map
 * filled by the global session helper.
 */
package com.solbevo.vdi.rest.monitor.service;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.linkedmode.LinkedModeBrokeringService;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.federation.util.FederationUtil;
import com.solbevo.vdi.rest.inventory.helper.GlobalSessionHelper;
import com.solbevo.vdi.rest.monitor.model.PodSessionMetricsInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PodSessionMonitorService {

	private static final Logger LOGGER = Logger.getLogger(PodSessionMonitorService.class);

	private final PermissionHelper permissionHelper;
	private final GlobalSessionHelper globalSessionHelper;

	@Autowired
	public PodSessionMonitorService(PermissionHelper permissionHelper, GlobalSessionHelper globalSessionHelper) {
		this.permissionHelper = permissionHelper;
		this.globalSessionHelper = globalSessionHelper;
	}

	public List<PodSessionMetricsInfo> listPodSessionMetricsInfo() {
		enforcePodReadPermission();

		FederationUtil.enforcePodFederationInitialized();

        List<LinkedModeBrokeringService.PodMonitorView> podMonitorViews;
		try {
			// Any exception from the brokering query is logged at debug level and replaced by an
			// empty list. In that case the method returns no entries instead of failing.
			podMonitorViews = LinkedModeBrokeringService.getInstance().querySessionMonitoringDetails();
        } catch (Exception e) {
            LOGGER.debug("Error while getting global session count", e);
            podMonitorViews = new ArrayList<>();
        }

		Map<String, String> podCnToIdMap = new HashMap<>();
		// Only the CN-to-id map is kept. A fresh map is passed for the other argument and then
		// dropped.
		globalSessionHelper.populatePodIdAndCnMaps(new HashMap<>(), podCnToIdMap);

		return podMonitorViews.stream().map(podMonitorView -> {
			PodSessionMetricsInfo info = new PodSessionMetricsInfo();
			String podCn = podMonitorView.getPodId();
			// A CN absent from the map leaves the pod id null while the other fields are still
			// filled.
			info.setPodId(podCnToIdMap.get(podCn));
			info.setPodName(podMonitorView.getPodName());
			info.setLocalPod(podMonitorView.isLocalPod());
			// Null counts are reported as zero. For example, a view with a null brokered count and
			// a hosted count of 5 yields 0 and 5.
			info.setNumBrokeredSessions(podMonitorView.getBrokeredSessionCount() == null ? 0 : podMonitorView.getBrokeredSessionCount().intValue());
			info.setNumHostedSessions(podMonitorView.getHostedSessionCount() == null ? 0 : podMonitorView.getHostedSessionCount().intValue());
			return info;
		}).collect(Collectors.toList());
	}

	/**
	 * Requires the federated sessions view privilege on at least one folder, reported under its
	 * own error key.
	 */
	private void enforcePodReadPermission() {
		this.permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder(
				"monitor.pod-global-session-metrics.read.permission.error", null, null,
				List.of(AdminPrivilege.FEDERATED_SESSIONS_VIEW));
	}

}
