// Stand-in for the host: the desktop controller's pool manager: the drivers of the servers that
// provide machines (by the DN of their entry in the local partition) and two settings of the
// common configuration entry.
package com.solbevo.vdi.desktopcontroller;

import com.solbevo.vdi.ldapcontextpool.DirectoryServer;
import com.solbevo.vdi.linkedmode.ldap.LdapUtil;
import com.unboundid.ldap.sdk.Entry;

public class PoolManager {

   private static final PoolManager INSTANCE = new PoolManager();
   private static final String COMMON = "CN=Common,OU=Global,OU=Properties," + DirectoryServer.LOCAL_BASE_DN;

   public static PoolManager GetPoolManager() {
      return INSTANCE;
   }

   private static boolean commonFlag(String attribute, boolean otherwise) {
      Entry common = LdapUtil.getEntry(COMMON);
      String value = common == null ? null : common.getAttributeValue(attribute);
      return value == null ? otherwise : "1".equals(value) || "true".equalsIgnoreCase(value);
   }

   /** Whether users and groups not found in the directory may be looked up in AD (on unless turned off). */
   public boolean isADLookupEnabled() {
      return commonFlag("pae-ADLookupEnabled", true);
   }

   public boolean isServerInDesktopModeAllowed() {
      return commonFlag("pae-ServerInDesktopModeAllowed", false);
   }

   /** The driver of the capacity provider or vCenter with that DN, or null when there is none. */
   public Driver getDriver(String dn) {
      Entry entry = dn == null ? null : LdapUtil.getEntry(dn);
      return entry == null ? null : new Driver(entry);
   }

   public VirtualCenterDriver GetVirtualCenterDriver(String vcDn) {
      Entry entry = vcDn == null ? null : LdapUtil.getEntry(vcDn);
      return entry == null ? null : new VirtualCenterDriver(entry);
   }
}
