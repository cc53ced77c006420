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
   public void setName(String name) { this.name = name; }
   public String getPath() { return path; }
   public void setPath(String path) { this.path = path; }
   public String getVersion() { return version; }
   public void setVersion(String version) { this.version = version; }
   public String getPublisher() { return publisher; }
   public void setPublisher(String publisher) { this.publisher = publisher; }
   public String getTypeName() { return typeName; }
   public void setTypeName(String typeName) { this.typeName = typeName; }
   public String getFriendlyName() { return friendlyName; }
   public void setFriendlyName(String friendlyName) { this.friendlyName = friendlyName; }
   public Integer getAppPackageId() { return appPackageId; }
   public void setAppPackageId(Integer appPackageId) { this.appPackageId = appPackageId; }
   public String getAppProductGuid() { return appProductGuid; }
   public void setAppProductGuid(String appProductGuid) { this.appProductGuid = appProductGuid; }
   public Integer getAppIconId() { return appIconId; }
   public void setAppIconId(Integer appIconId) { this.appIconId = appIconId; }
   public String getIconData() { return iconData; }
   public void setIconData(String iconData) { this.iconData = iconData; }
}
