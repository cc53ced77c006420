// Stand-in for the host: the driver through which the desktop controller reaches one capacity
// provider or vCenter; here the settings of that server's entry in the local partition.
package com.solbevo.vdi.desktopcontroller;

import com.solbevo.vdi.crypto.DestroyableString;
import com.unboundid.ldap.sdk.Entry;

public class Driver {
   final String dn;
   private final String region;
   private final String providerId;
   private final String providerKey;

   Driver(Entry entry) {
      this.dn = entry.getDN();
      this.region = entry.getAttributeValue("pae-Region");
      this.providerId = plain(entry.getAttributeValue("pae-ProviderId"));
      this.providerKey = plain(entry.getAttributeValue("pae-ProviderKey"));
   }

   private static String plain(String cipher) {
      return cipher == null ? null : new String(DestroyableString.fromCipherString(cipher, false).toCharArray());
   }

   public String getRegion() {
      return region;
   }

   public String getProviderId() {
      return providerId;
   }

   public String getProviderKey() {
      return providerKey;
   }
}
