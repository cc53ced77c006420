/*
 * Spring service that returns desktop pool metrics in two API versions by handing the requested
 * pool ids to a read operation for each version. The constructor builds both operations from the
 * injected machine and permission helpers, each typed to its own result model. Each list method
 * returns its operation's result unchanged.
 */
package com.vmware.vdi.rest.monitor.service;

import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.inventory.helper.MachineHelper;
import com.vmware.vdi.rest.monitor.helper.DesktopPoolMonitorReadOperation;
import com.vmware.vdi.rest.monitor.helper.DesktopPoolMonitorReadOperationV1;
import com.vmware.vdi.rest.monitor.helper.DesktopPoolMonitorReadOperationV2;
import com.vmware.vdi.rest.monitor.model.DesktopPoolMetricsInfo;
import com.vmware.vdi.rest.monitor.model.DesktopPoolMetricsInfoV2;

import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DesktopPoolMonitorService {
      private DesktopPoolMonitorReadOperation<DesktopPoolMetricsInfo> desktopPoolMonitorReadOperationV1;
      private DesktopPoolMonitorReadOperation<DesktopPoolMetricsInfoV2> desktopPoolMonitorReadOperationV2;

      @Autowired
      public DesktopPoolMonitorService(MachineHelper machineHelper, PermissionHelper permissionHelper) {
            // Both operations are created here rather than injected, so they share the same helper
            // instances that Spring passes in.
            this.desktopPoolMonitorReadOperationV1 = new DesktopPoolMonitorReadOperationV1<DesktopPoolMetricsInfo>(permissionHelper, machineHelper);
            this.desktopPoolMonitorReadOperationV2 = new DesktopPoolMonitorReadOperationV2<DesktopPoolMetricsInfoV2>(permissionHelper, machineHelper);
      }

      /**
       * Version 1 result model; any filtering of the ids, such as by permission, happens inside
       * the read operation.
       */
      public List<DesktopPoolMetricsInfo> listDesktopPoolMetrics(Set<String> desktopPoolIds) {
            return desktopPoolMonitorReadOperationV1.listDesktopPoolMetrics(desktopPoolIds);
      }

      /**
       * Same ids as the version 1 call, but the result uses the V2 metrics model.
       */
      public List<DesktopPoolMetricsInfoV2> listDesktopPoolMetricsV2(Set<String> desktopPoolIds) {
            return desktopPoolMonitorReadOperationV2.listDesktopPoolMetrics(desktopPoolIds);
      }
}
