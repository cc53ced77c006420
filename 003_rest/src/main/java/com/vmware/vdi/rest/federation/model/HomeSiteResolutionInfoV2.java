/*
 * Version-two response for resolving a user's home site against a global entitlement. It adds
 * entitlement names and a resolution list whose entries also carry group and site names. It
 * overrides the inherited resolution-data accessors to use a field of its own marked JsonIgnore.
 * The schema-documented list is resolutionDataV2. The two lists are separate, and neither is
 * filled from the other.
 */
package com.vmware.vdi.rest.federation.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema(description = "Information related to home site resolution for a user and " +
                      "a global entitlement.<br>" +
                      "Only one of Global Desktop Entitlement ID and " +
                      "Global Application Entitlement ID will be set.<br>" +
                      "Resolution Data will only be available if home site " +
                      "configuration exists for the global entitlement.")
public class HomeSiteResolutionInfoV2 extends HomeSiteResolutionInfo {

   /**
    * The schema says only one of the two entitlement IDs is set; this name belongs to the desktop
    * one and is null until it is set.
    */
   @Schema(example = "name",
           description = "Name of the Global Desktop Entitlement this home " +
                         "site resolution is for.")
   private String globalDesktopEntitlementName;

   /**
    * The name that belongs to the application entitlement ID; it is null until it is set.
    */
   @Schema(example = "name",
           description = "Name of the Global Application Entitlement this " +
                         "home site resolution is for.")
   private String globalApplicationEntitlementName;

   /**
    * The overridden accessors below read and write this field rather than any list the parent
    * keeps.
    */
   @JsonIgnore
   private List<HomeSiteResolutionData> resolutionData;

   @Schema(description = "Home Site Resolution Data for this Global Entitlement.")
   private List<HomeSiteResolutionDataV2> resolutionDataV2;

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
    * Returns only what setResolutionData stored here; it does not reflect resolutionDataV2.
    */
   @Override
   public List<HomeSiteResolutionData> getResolutionData() {
      return resolutionData;
   }

   /**
    * Code that fills V2 data must also call setResolutionDataV2, because setting this list leaves
    * the V2 list unchanged.
    */
   @Override
   public void setResolutionData(final List<HomeSiteResolutionData> resolutionData) {
      this.resolutionData = resolutionData;
   }

   public List<HomeSiteResolutionDataV2> getResolutionDataV2() {
      return resolutionDataV2;
   }

   public void setResolutionDataV2(final List<HomeSiteResolutionDataV2> resolutionDataV2) {
      this.resolutionDataV2 = resolutionDataV2;
   }

   /**
    * Each entry extends HomeSiteResolutionData with the name of the group through which the user
    * gets the home site and the name of the home site itself; both stay null until they are set.
    */
   @Schema(description = "Information representing data for a home site resolution.")
   public static class HomeSiteResolutionDataV2 extends HomeSiteResolutionData {

      @Schema(example = "groupName",
              description = "Name of the group through which the user gets this home site.")
      private String groupName;

      @Schema(example = "sitename",
              description = "Name of the Site configured as Home Site.")
      private String siteName;

      public String getSiteName() { return siteName; }

      public void setSiteName(String siteName) { this.siteName = siteName; }

      public String getGroupName() { return groupName; }

      public void setGroupName(String groupName) { this.groupName = groupName; }
   }
}
