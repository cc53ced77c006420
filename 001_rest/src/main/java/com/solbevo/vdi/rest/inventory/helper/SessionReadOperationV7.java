/*
 * Extends the v6 session read operation so that sessions come back as SessionInfoV7 with three
 * more fields: the DNS name and name of the machine or RDS server hosting the session, and whether
 * it is a forever session.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.desktoptracker.MachineInformation;
import com.solbevo.vdi.desktoptracker.SessionInformation;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.config.helper.SettingsHelper;
import com.solbevo.vdi.rest.inventory.entity.SessionReadOperationContextV1;
import com.solbevo.vdi.rest.inventory.model.SessionInfoV7;

/**
 * Read operation for data source /inventory/sessions for API version >= v7.
 */
public class SessionReadOperationV7<T extends SessionInfoV7, S extends SessionReadOperationContextV1>
      extends SessionReadOperationV6<T, S> {

   public SessionReadOperationV7(SettingsHelper settingsHelper, PermissionHelper permissionHelper,
                                         GlobalAssignmentHelper globalAssignmentHelper) {
      super(settingsHelper, permissionHelper, globalAssignmentHelper);
   }

   /**
    * This supposed to be simplest factory for model objects creation for overriding in descendants.
    *
    * @return model object.
    */
   @Override
   protected T createModel() {
      // The unchecked cast holds only while T is SessionInfoV7 itself; a subclass binding T
      // narrower must override this.
      return (T) new SessionInfoV7();
   }

   @Override
   protected void populateAPIVersionSpecificFields(T sessionInfo, S context,
         SessionInformation sessionInformation, MachineInformation machineInformation) {
      // The parent fills the v6 fields first; machineInformation is then read directly, so it must
      // be non-null when this runs.
      super.populateAPIVersionSpecificFields(sessionInfo, context, sessionInformation, machineInformation);
      sessionInfo.setMachineOrRdsServerDns(sessionInformation.getServerDnsName());
      sessionInfo.setMachineOrRdsServerName(machineInformation.getName());
      sessionInfo.setForeverSession(sessionInformation.isForeverSession());
   }
}
