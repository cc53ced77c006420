/*
 * Carries the result of resolving a user's home site for one global entitlement: which entitlement
 * was asked about, and a list of candidate home-site entries. Each nested HomeSiteResolutionData
 * entry names a home-site configuration, the site it points to, the group that granted it and its
 * type. Its resolved flag marks the chosen entry. The schema text says only one entitlement ID is
 * set, but nothing in the class enforces that, and the setters accept any combination.
 */
package com.solbevo.vdi.rest.federation.model;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema(description = "Information related to home site resolution for a user and a global entitlement.<br>"
      + "Only one of Global Desktop Entitlement ID and Global Application Entitlement ID will be set.<br>"
      + "Resolution Data will only be available if home site configuration exists for the global entitlement.")
public class HomeSiteResolutionInfo {

   /**
    * This is a static nested class, so entries can be built and deserialized without an enclosing
    * HomeSiteResolutionInfo. HomeSiteResolutionInfoV2 extends it with display names.
    */
   @Schema(description = "Information representing data for a home site resolution.")
   public static class HomeSiteResolutionData {

      @Schema(description = "ID of the Home Site Configuration.", example = "28deeb70-97d5-409e-abb4-497196f1ee18")
      private String id;

      /**
       * This holds a SID string, not a readable group name. The V2 subclass adds groupName for the
       * name.
       */
      @Schema(description = "SID of the group through which the user gets this home site.", example = "S-1-5-32-568")
      private String groupId;

      @Schema(description = "ID of the Site configured as Home Site.", example = "52457bcd-9641-48b1-a1ac-a8c58069ef48")
      private String siteId;

      @Schema(description = "Indicates whether the home site is directly assigned to the user or group and whether it is associated with a global entitlement.", example = "USER_DEFAULT")
      private HomeSiteEnums.Type type;

      /**
       * This is a primitive boolean, so an entry whose flag was never set counts as not resolved.
       */
      @Schema(description = "Indicates whether this is the resolved home site.", example = "true")
      private boolean resolved;

      public String getId() {
         return id;
      }

      public void setId(String id) {
         this.id = id;
      }

      public String getGroupId() {
         return groupId;
      }

      public void setGroupId(String groupId) {
         this.groupId = groupId;
      }

      public String getSiteId() {
         return siteId;
      }

      public void setSiteId(String siteId) {
         this.siteId = siteId;
      }

      public HomeSiteEnums.Type getType() {
         return type;
      }

      public void setType(HomeSiteEnums.Type type) {
         this.type = type;
      }

      public boolean isResolved() {
         return resolved;
      }

      public void setResolved(boolean resolved) {
         this.resolved = resolved;
      }

   }

   @Schema(description = "ID of the Global Desktop Entitlement this home site resolution is for.", example = "dc2c29ce-baae-47b5-90e6-d7ab1d3b82288")
   private String globalDesktopEntitlementId;

   @Schema(description = "ID of the Global Application Entitlement this home site resolution is for.", example = "f309c150-ff8b-4391-ad5d-96e1a3c3cb70")
   private String globalApplicationEntitlementId;

   /**
    * Nothing initializes this list, so it stays null until setResolutionData is called. The list
    * is stored and returned by reference, so a caller that changes it also changes this object.
    */
   @Schema(description = "Home Site Resolution Data for this Global Entitlement.")
   private List<HomeSiteResolutionData> resolutionData;

   public String getGlobalDesktopEntitlementId() {
      return globalDesktopEntitlementId;
   }

   public void setGlobalDesktopEntitlementId(String globalDesktopEntitlementId) {
      this.globalDesktopEntitlementId = globalDesktopEntitlementId;
   }

   public String getGlobalApplicationEntitlementId() {
      return globalApplicationEntitlementId;
   }

   public void setGlobalApplicationEntitlementId(String globalApplicationEntitlementId) {
      this.globalApplicationEntitlementId = globalApplicationEntitlementId;
   }

   /**
    * HomeSiteResolutionInfoV2 overrides this getter and the setter below to use its own field. On
    * a V2 object, calls through this type therefore never reach the field declared here.
    */
   public List<HomeSiteResolutionData> getResolutionData() {
      return resolutionData;
   }

   public void setResolutionData(List<HomeSiteResolutionData> resolutionData) {
      this.resolutionData = resolutionData;
   }
}
