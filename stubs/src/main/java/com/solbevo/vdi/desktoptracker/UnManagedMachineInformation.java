// Stand-in for the host: a machine not managed by vCenter (physical or registered), as the desktop tracker knows it.
package com.solbevo.vdi.desktoptracker;

public class UnManagedMachineInformation extends MachineInformation {
   boolean validating;
   String osVersion;
   boolean tsEnabled;
   boolean serverInDesktopMode;
   boolean markedForRemovalFromPool;
   String goldenImageUuid;

   public boolean isValidating() {
      return validating;
   }

   public String getOsVersion() {
      return osVersion;
   }

   public boolean isTsEnabled() {
      return tsEnabled;
   }

   public boolean isServerInDesktopMode() {
      return serverInDesktopMode;
   }

   public void setMarkedForRemovalFromPool(boolean marked) {
      this.markedForRemovalFromPool = marked;
   }

   public boolean isMarkedForRemovalFromPool() {
      return markedForRemovalFromPool;
   }

   public String getGoldenImageUuid() {
      return goldenImageUuid;
   }

}
