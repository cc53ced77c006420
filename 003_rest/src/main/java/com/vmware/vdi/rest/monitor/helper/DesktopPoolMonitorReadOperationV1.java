/*
 * Supplies the v1 model and adds nothing after the common counts are filled in.
 */
package com.vmware.vdi.rest.monitor.helper;

import com.vmware.vdi.desktoptracker.MachineInformation;
import com.vmware.vdi.desktoptracker.PoolInformation;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.inventory.helper.MachineHelper;
import com.vmware.vdi.rest.monitor.model.DesktopPoolMetricsInfo;

import java.util.Set;

public class DesktopPoolMonitorReadOperationV1<T extends DesktopPoolMetricsInfo>
   extends AbstractDesktopPoolMonitorReadOperation<T> {
   public DesktopPoolMonitorReadOperationV1(PermissionHelper permissionHelper,
                                            MachineHelper machineHelper) {
      super(permissionHelper, machineHelper);
   }

   @Override
   protected T createModel() {
      // The cast is unchecked, so this is correct only when T is DesktopPoolMetricsInfo itself;
      // subclasses with a richer T override it.
      return (T) new DesktopPoolMetricsInfo();
   }

   /**
    * Left empty; v2 calls it first before adding the load index.
    */
   @Override
   protected void postProcessInfo(T desktopPoolMetricsInfo, PoolInformation poolInformation,
                                  Set<MachineInformation> machineInfos) {
      // do nothing in v1 version
   }
}
