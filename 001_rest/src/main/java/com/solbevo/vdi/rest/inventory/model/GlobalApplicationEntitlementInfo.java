/*
 * Carries the detailed view of a global application entitlement for the REST inventory API. It
 * inherits every summary field and adds pool, user, group and site-override counts, pod and icon
 * ID lists, nested application metadata and an internal DN. Jackson serializes it through its
 * getters, and the Swagger @Schema annotations describe each property in the OpenAPI document.
 * Setters assign the given reference directly, so list and ApplicationData values stay shared with
 * whoever passed them in, and nothing is validated here.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * Information about Global Application Entitlement.
 *
 */
@Schema(description = "Information about Global Application Entitlement")
public class GlobalApplicationEntitlementInfo extends GlobalApplicationEntitlementSummary {
   /**
    * Local and remote pool counts are kept apart. As primitives they read 0 until set, so an unset
    * count and a real zero look the same to clients.
    */
   @Schema(
      description = "Count of application pools local to this pod that are associated with this Global Application Entitlement.",
      example = "2"
   )
   private int localApplicationPoolsCount;
   @Schema(
      description = "Count of application pools on remote pods that are associated with this Global Application Entitlement.",
      example = "10"
   )
   private int remoteApplicationPoolsCount;
   @Schema(
      description = "Count of users that are associated with this Global Application Entitlement.",
      example = "5"
   )
   private int userCount;
   @Schema(
      description = "Count of groups that are associated with this Global Application Entitlement.",
      example = "5"
   )
   private int groupCount;
   /**
    * A single total that covers both user and group home-site overrides, unlike userCount and
    * groupCount, which are split.
    */
   @Schema(
      description = "Count of all User Home Site overrides associated with this Global Application Entitlement (for either users or groups).",
      example = "2"
   )
   private int userOrGroupSiteOverrideCount;
   /**
    * Null until set, and the setter keeps the caller's list instance rather than a copy.
    */
   @Schema(
      description = "Pods that have application pools associated with this Global Application Entitlement.",
      example = "[\"0103796c-102b-4ed3-953f-3dfe3d23e0fe\",\"9238c-102b-4ed3-953f-3d23esan0fe\"]"
   )
   private List<String> memberPods;
   @Schema(
      description = "Icons associated with the Global Application Entitlement",
      example = "[\"98923489-102b-4ed3-953f-3dfe3d23e0fe\",\"asa39i-102b-4ed3-953f-3d23esan0fe\"]"
   )
   private List<String> applicationIconIds;
   /**
    * A nested object rather than flat fields, so version, publisher and executable path appear
    * under one applicationData property in JSON.
    */
   @Schema(description = "Information about application added to Global Application Entitlement.")
   private GlobalApplicationEntitlementInfo.ApplicationData applicationData;
   @JsonIgnore
   private String gaeDN;

   public int getLocalApplicationPoolsCount() {
      return this.localApplicationPoolsCount;
   }

   public void setLocalApplicationPoolsCount(int localApplicationPoolsCount) {
      this.localApplicationPoolsCount = localApplicationPoolsCount;
   }

   public int getRemoteApplicationPoolsCount() {
      return this.remoteApplicationPoolsCount;
   }

   public void setRemoteApplicationPoolsCount(int remoteApplicationPoolsCount) {
      this.remoteApplicationPoolsCount = remoteApplicationPoolsCount;
   }

   public int getUserCount() {
      return this.userCount;
   }

   public void setUserCount(int userCount) {
      this.userCount = userCount;
   }

   public int getGroupCount() {
      return this.groupCount;
   }

   public void setGroupCount(int groupCount) {
      this.groupCount = groupCount;
   }

   public int getUserOrGroupSiteOverrideCount() {
      return this.userOrGroupSiteOverrideCount;
   }

   public void setUserOrGroupSiteOverrideCount(int userOrGroupSiteOverrideCount) {
      this.userOrGroupSiteOverrideCount = userOrGroupSiteOverrideCount;
   }

   public List<String> getMemberPods() {
      return this.memberPods;
   }

   public void setMemberPods(List<String> memberPods) {
      this.memberPods = memberPods;
   }

   public List<String> getApplicationIconIds() {
      return this.applicationIconIds;
   }

   public void setApplicationIconIds(List<String> applicationIconIds) {
      this.applicationIconIds = applicationIconIds;
   }

   public GlobalApplicationEntitlementInfo.ApplicationData getApplicationData() {
      return this.applicationData;
   }

   public void setApplicationData(GlobalApplicationEntitlementInfo.ApplicationData applicationData) {
      this.applicationData = applicationData;
   }

   public String getGaeDN() {
      return this.gaeDN;
   }

   public void setGaeDN(String gaeDN) {
      this.gaeDN = gaeDN;
   }

   /**
    * A static nested class, so it can be built and set without an enclosing entitlement. All three
    * properties are plain strings with no format checks.
    */
   @Schema(description = "Information about Application.")
   public static class ApplicationData {
      @Schema(
         description = "Application version.",
         example = "72.0.2"
      )
      private String version;
      @Schema(
         description = "Application publisher.",
         example = "Mozilla Corporation"
      )
      private String publisher;
      /**
       * Stored as given. The example is a shortcut path, and nothing here checks that the value
       * names an executable file itself.
       */
      @Schema(
         description = "Path to application executable.",
         example = "C:\\ProgramData\\Microsoft\\Windows\\Start Menu\\Programs\\Firefox.lnk"
      )
      private String executablePath;

      public String getVersion() {
         return this.version;
      }

      public void setVersion(String version) {
         this.version = version;
      }

      public String getPublisher() {
         return this.publisher;
      }

      public void setPublisher(String publisher) {
         this.publisher = publisher;
      }

      public String getExecutablePath() {
         return this.executablePath;
      }

      public void setExecutablePath(String executablePath) {
         this.executablePath = executablePath;
      }
   }
}
