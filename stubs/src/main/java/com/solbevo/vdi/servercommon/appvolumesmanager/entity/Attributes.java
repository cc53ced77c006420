// Stand-in for the host's App Volumes Manager client: the attributes of one item of an App
// Volumes Manager answer (shortcut, package, file type association or icon).
package com.solbevo.vdi.servercommon.appvolumesmanager.entity;

public class Attributes {
   private String name;
   private String path;
   private String version;
   private String publisher;
   private String typeName;
   private String friendlyName;
   private Integer appPackageId;
   private String appProductGuid;
   private Integer appIconId;
   private String iconData;

   public String getName() { return name; }
   public String getPath() { return path; }
   public String getVersion() { return version; }
   public String getPublisher() { return publisher; }
   public String getTypeName() { return typeName; }
   public String getFriendlyName() { return friendlyName; }
   public Integer getAppPackageId() { return appPackageId; }
   public String getAppProductGuid() { return appProductGuid; }
   public Integer getAppIconId() { return appIconId; }
   public String getIconData() { return iconData; }
}
