/*
 * Extends the resolution result with entitlement display names and swaps the entry list for one of
 * HomeSiteResolutionDataV2, which adds group and site names. It declares its own resolutionData
 * field marked @JsonIgnore and overrides the inherited accessors to use it, so Jackson leaves that
 * list out of JSON. Clients see the entries through resolutionDataV2 instead. Code filling this
 * object should set resolutionDataV2, because entries given only to setResolutionData are not
 * serialized.
 */
package com.solbevo.vdi.rest.federation.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema(description = "Information related to home site resolution for a user and a global entitlement.<br>"
      + "Only one of Global Desktop Entitlement ID and Global Application Entitlement ID will be set.<br>"
      + "Resolution Data will only be available if home site configuration exists for the global entitlement.")
public class HomeSiteResolutionInfoV2 extends HomeSiteResolutionInfo {

   @Schema(description = "Name of the Global Desktop Entitlement this home site resolution is for.", example = "name")
   private String globalDesktopEntitlementName;

   @Schema(description = "Name of the Global Application Entitlement this home site resolution is for.", example = "name")
   private String globalApplicationEntitlementName;

   /**
    * This shadows the parent's private field of the same name. The parent's copy stays null,
    * because the overridden accessors below never touch it.
    */
   @JsonIgnore
   private List<HomeSiteResolutionData> resolutionData;

   public String getGlobalDesktopEntitlementName() {
      return globalDesktopEntitlementName;
   }

   public void setGlobalDesktopEntitlementName(String globalDesktopEntitlementName) {
      this.globalDesktopEntitlementName = globalDesktopEntitlementName;
   }

   public String getGlobalApplicationEntitlementName() {
      return globalApplicationEntitlementName;
   }

   public void setGlobalApplicationEntitlementName(String globalApplicationEntitlementName) {
      this.globalApplicationEntitlementName = globalApplicationEntitlementName;
   }

   /**
    * This returns the hidden shadowing list, not the one described by the parent's schema.
    */
   @Override
   public List<HomeSiteResolutionData> getResolutionData() {
      return resolutionData;
   }

   @Override
   public void setResolutionData(List<HomeSiteResolutionData> resolutionData) {
      this.resolutionData = resolutionData;
   }

   @Schema(description = "Information representing data for a home site resolution.")
   public static class HomeSiteResolutionDataV2 extends HomeSiteResolutionData {

      @Schema(description = "Name of the group through which the user gets this home site.", example = "groupName")
      private String groupName;

      @Schema(description = "Name of the Site configured as Home Site.", example = "sitename")
      private String siteName;

      public String getSiteName() {
         return siteName;
      }

      public void setSiteName(String siteName) {
         this.siteName = siteName;
      }

      public String getGroupName() {
         return groupName;
      }

      public void setGroupName(String groupName) {
         this.groupName = groupName;
      }

   }

   /**
    * This is the entry list clients actually receive. Its elements are V2 entries, so group and
    * site names travel alongside the IDs.
    */
   @Schema(description = "Home Site Resolution Data for this Global Entitlement.")
   private List<HomeSiteResolutionDataV2> resolutionDataV2;

   public List<HomeSiteResolutionDataV2> getResolutionDataV2() {
      return resolutionDataV2;
   }

   public void setResolutionDataV2(List<HomeSiteResolutionDataV2> resolutionDataV2) {
      this.resolutionDataV2 = resolutionDataV2;
   }
}
