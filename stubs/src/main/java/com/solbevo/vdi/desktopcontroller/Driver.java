// Stand-in for the host: the driver through which the desktop controller reaches one capacity
// provider or vCenter; here the settings of that server's entry in the local partition.
package com.solbevo.vdi.desktopcontroller;

import com.solbevo.vdi.crypto.DestroyableString;
import com.unboundid.ldap.sdk.Entry;

public class Driver {
   final String dn;
   private final String region;
   private final DestroyableString providerId;
   private final DestroyableString providerKey;

   Driver(Entry entry) {
      this.dn = entry.getDN();
      this.region = entry.getAttributeValue("pae-Region");
      this.providerId = plain(entry.getAttributeValue("pae-ProviderId"));
      this.providerKey = plain(entry.getAttributeValue("pae-ProviderKey"));
   }

   private static DestroyableString plain(String cipher) {
      return cipher == null ? null : DestroyableString.fromCipherString(cipher, false);
   }

   public String getRegion() {
      return region;
   }

   public DestroyableString getProviderId() {
      return providerId;
   }

   public DestroyableString getProviderKey() {
      return providerKey;
   }
}
