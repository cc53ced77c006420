// Stand-in for the host's on-ramp handler: on-ramp counts as enabled when the common
// configuration in the directory says so (pae-onRampEnabled, written by the REST on-ramp calls).
package com.solbevo.vdi.servercommon.onramp;

import com.solbevo.vdi.ldapcontextpool.DirectoryServer;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.SearchScope;

public final class OnRampHandler {

   private static final OnRampHandler INSTANCE = new OnRampHandler();

   private OnRampHandler() {
   }

   public static OnRampHandler getInstance() {
      return INSTANCE;
   }

   public boolean isOnRampEnabled() {
      try {
         return DirectoryServer.get().searchForEntry(DirectoryServer.LOCAL_BASE_DN, SearchScope.SUB,
               "(|(pae-onRampEnabled=1)(pae-onRampEnabled=TRUE))") != null;
      } catch (LDAPException e) {
         return false;
      }
   }
}
