// Stand-in for the host: storage policy lookups on vCenter. The vSAN data protection factor of a
// disk (copies kept of each block) is the vCenter entry's pae-VsanDataProtectionFactor, else 1.
package com.solbevo.vdi.desktopcontroller;

import com.solbevo.vdi.linkedmode.ldap.LdapUtil;
import com.unboundid.ldap.sdk.Entry;

public final class SPBMUtils {

   private SPBMUtils() {
   }

   public static int getVsanDataProtectionFactor(VirtualCenterDriver vcDriver, String vmMoid, Object diskKey) {
      Entry vc = vcDriver == null ? null : LdapUtil.getEntry(vcDriver.dn);
      Integer factor = vc == null ? null : vc.getAttributeValueAsInteger("pae-VsanDataProtectionFactor");
      return factor == null || factor < 1 ? 1 : factor;
   }
}
