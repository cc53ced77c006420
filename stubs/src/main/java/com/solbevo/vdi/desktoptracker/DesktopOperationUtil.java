// Stand-in for the host: resets or restarts a machine. The power operation itself belongs to
// vCenter; what the tracker sees here is that the machine's sessions end.
package com.solbevo.vdi.desktoptracker;

import com.solbevo.vdi.sessionclientapi.DesktopOperationType;
import com.solbevo.vdi.sessionclientapi.OperationFailedException;

public final class DesktopOperationUtil {

   private DesktopOperationUtil() {
   }

   public static void executeOperation(DesktopOperationType operation, String machineDn) throws OperationFailedException {
      DesktopTracker tracker = DesktopTracker.getInstance();
      MachineInformation machine = tracker.getMachineInfoByDn(machineDn);
      if (!(machine instanceof VmInformation)) {
         throw new OperationFailedException("no virtual machine " + machineDn + " to " + operation.name().toLowerCase());
      }
      for (SessionInformation session : machine.getCurrentState().getSessions()) {
         tracker.endSession(session.getScaSessionId());
      }
   }
}
