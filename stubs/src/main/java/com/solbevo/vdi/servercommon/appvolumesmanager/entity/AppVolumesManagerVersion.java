// Stand-in for the host's App Volumes Manager client: the version answer of a manager.
package com.solbevo.vdi.servercommon.appvolumesmanager.entity;

public class AppVolumesManagerVersion {
   private String databaseUuid;

   public String getDatabaseUuid() { return databaseUuid; }
}
