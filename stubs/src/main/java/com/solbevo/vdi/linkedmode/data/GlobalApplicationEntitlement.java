// Stand-in for the host: a global application entitlement (see GlobalEntitlement).
package com.solbevo.vdi.linkedmode.data;

import com.solbevo.vdi.sessionclientapi.SessionType;

public class GlobalApplicationEntitlement extends GlobalEntitlement {

   GlobalApplicationEntitlement(String dn, String objectGUID, String friendlyName, String adminFolderDN) {
      super(dn, objectGUID, friendlyName, adminFolderDN, false);
   }

   @Override
   public SessionType getEntitlementType() {
      return SessionType.APPLICATION;
   }
}
