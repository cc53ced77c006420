/*
 * Fills SystemMetricsInfo after the abstract read: session counts, problem VMs, problem RDS hosts,
 * event severity counts and health counters. The caller's permitted folders limit the session and
 * VM figures. Folders granted for DESKTOP_VIEW and FEDERATED_SESSIONS_VIEW decide which
 * session-count path runs.
 */
package com.solbevo.vdi.rest.monitor.helper;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.eventdb.dao.EventDbDAO;
import com.solbevo.vdi.rest.common.helper.FilterHelper;
import com.solbevo.vdi.rest.common.helper.SortingHelper;
import com.solbevo.vdi.rest.config.service.EventDatabaseService;
import com.solbevo.vdi.rest.federation.util.FederationUtil;
import com.solbevo.vdi.rest.inventory.helper.MachineHelper;
import com.solbevo.vdi.rest.inventory.service.SessionService;
import com.solbevo.vdi.rest.monitor.model.SystemMetricsInfo;
import com.solbevo.vdi.rest.monitor.service.EventDatabaseMonitorService;

import java.util.Collections;
import java.util.Set;

public class MetricsMonitorReadOperationV1<T extends SystemMetricsInfo> extends AbstractMetricsMonitorReadOperation<T> {


    public MetricsMonitorReadOperationV1(PermissionHelper permissionHelper,
                                         MachineHelper machineHelper,
                                         SessionService sessionService,
                                         EventDatabaseService eventDatabaseService,
                                         EventDbDAO eventDbDAO,
                                         EventDatabaseMonitorService eventDatabaseMonitorService,
                                         FilterHelper filterHelper,
                                         SortingHelper sortingHelper) {
        super(permissionHelper, machineHelper, sessionService, eventDatabaseService,
                eventDbDAO, eventDatabaseMonitorService, filterHelper, sortingHelper);
    }

    @Override
    protected T createModel() {
        return (T) new SystemMetricsInfo();
    }

    @Override
    protected void postProcessInfo(T info, MetricsMonitorReadOperationContext metricsMonitorReadOperationContext) {
        // Local folders come from DESKTOP_VIEW and global ones from FEDERATED_SESSIONS_VIEW; an
        // empty set skips every step below that needs it.
        Set<String> folderDns = permissionHelper.getPermittedFolderDNs(Collections.singletonList(AdminPrivilege.DESKTOP_VIEW));
        Set<String> globalFolderDns = permissionHelper.getPermittedGlobalFolderDNs(Collections.singletonList(AdminPrivilege.FEDERATED_SESSIONS_VIEW));
        // The federated count runs only when the caller has global permission and pod federation
        // is initialized.
        if (!globalFolderDns.isEmpty() && FederationUtil.isPodFederationInitialized()) {
            populateLocalAndGlobalSessionCounts(info);
        }
        // Local-only counting is the fallback when the federated step did not run or left the
        // session count at 0.
        if (!folderDns.isEmpty() && info.getSessionsCount() == 0) {
            populateOnlyLocalSessionCounts(info, folderDns);
        }
        // Within this method only this call receives the context, so the problem capacity-provider
        // count that V2 reads later must be stored here or earlier. Without local folders the step
        // is skipped.
        if (!folderDns.isEmpty()) {
            populateNumProblemVms(info, folderDns, metricsMonitorReadOperationContext);
        }
        // These three steps run whatever the caller's folder permissions are.
        populateNumProblemRDSHosts(info);
        populateEventSeverityCounter(info);
        populateHealthCounter(info);
    }
}
