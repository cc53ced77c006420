// Stand-in for the host: the common part of what the desktop tracker knows of a pool or machine: its CN and DN.
package com.solbevo.vdi.desktoptracker;

public class InformationBase  {
   String cn;
   String normalizedItemDn;

   public String getCn() {
      return cn;
   }

   public String getNormalizedItemDn() {
      return normalizedItemDn;
   }
}
