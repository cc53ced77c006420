/*
 * Stand-in for the host: requests to move a machine in or out of maintenance mode; the machine's state in the
 * directory becomes admin maintenance or ready at once.
 */
package com.solbevo.vdi.coreadmin.dc;

import com.solbevo.vdi.ldapcontextpool.DirectoryServer;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;

public class ScheduledMaintenanceTask {

    public static class ScheduledMaintenanceTaskException extends Exception {
        public ScheduledMaintenanceTaskException(String message) {
            super(message);
        }
    }

    public static class ScheduledMaintenanceTaskBuilder {
        public static void submit(String vmDn, String vcDn, boolean maintenance)
                throws ScheduledMaintenanceTaskException {
            if (vmDn == null) {
                throw new ScheduledMaintenanceTaskException("machine DN required");
            }
            try {
                DirectoryServer.get().modify(vmDn, new Modification(ModificationType.REPLACE, "pae-VmState",
                        maintenance ? "MAINTENANCE_ADMIN" : "READY"));
            } catch (LDAPException e) {
                throw new ScheduledMaintenanceTaskException(e.getMessage());
            }
        }
    }

}
