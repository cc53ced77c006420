// Stand-in for the host: the driver of one vCenter (see Driver), with the datastores its entry names
// for archiving (pae-ArchivalDatastore).
package com.solbevo.vdi.desktopcontroller;

import com.unboundid.ldap.sdk.Entry;

import java.util.List;

public class VirtualCenterDriver extends Driver {
   private final List<String> archivalDatastores;

   VirtualCenterDriver(Entry entry) {
      super(entry);
      String[] values = entry.getAttributeValues("pae-ArchivalDatastore");
      this.archivalDatastores = values == null ? List.of() : List.of(values);
   }

   public List<String> getArchivalDatastores() {
      return archivalDatastores;
   }
}
