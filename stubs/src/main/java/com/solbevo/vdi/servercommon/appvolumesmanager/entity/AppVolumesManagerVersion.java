// Stand-in for the host's App Volumes Manager client: the version answer of a manager.
package com.solbevo.vdi.servercommon.appvolumesmanager.entity;

public class AppVolumesManagerVersion {
   private String version;
   private String databaseUuid;

   public String getVersion() { return version; }
   public void setVersion(String version) { this.version = version; }
   public String getDatabaseUuid() { return databaseUuid; }
   public void setDatabaseUuid(String databaseUuid) { this.databaseUuid = databaseUuid; }
}
