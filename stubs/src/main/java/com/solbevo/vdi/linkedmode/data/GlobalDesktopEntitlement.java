// Stand-in for the host: a global desktop entitlement (see GlobalEntitlement).
package com.solbevo.vdi.linkedmode.data;

import com.solbevo.vdi.sessionclientapi.SessionType;

public class GlobalDesktopEntitlement extends GlobalEntitlement {

   GlobalDesktopEntitlement(String dn, String objectGUID, String friendlyName, String adminFolderDN, boolean dedicated) {
      super(dn, objectGUID, friendlyName, adminFolderDN, dedicated);
   }

   @Override
   public SessionType getEntitlementType() {
      return SessionType.DESKTOP;
   }
}
