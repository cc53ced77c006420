/*
 * Extends the V4 global application entitlement summary with user and group counts, the pods
 * backing the entitlement and the details of its application. All four are plain fields behind
 * getters and setters, with no logic. The class-level FilterMask lists six filter classes,
 * matching the filter kinds the schema text advertises, and each field's schema entry documents it
 * for the generated API description.
 */
package com.vmware.vdi.rest.inventory.model;

import com.vmware.vdi.rest.common.annotation.FilterMask;
import com.vmware.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * This class adds further fields to GlobalApplicationEntitlementSummaryV4
 */
@FilterMask(filterMasks={
      Filter.AndFilter.class,
      Filter.OrFilter.class,
      Filter.EqualsFilter.class,
      Filter.StartsWithFilter.class,
      Filter.ContainsFilter.class,
      Filter.EndsWithFilter.class,
})
@Schema(
   description = "Summary Information about Global Application Entitlement."
           + " <br>Supported Filters : 'And', 'Or', 'Equals', 'StartsWith', 'Contains' and 'EndsWith'."
           + "<br>See the field description to know the filter types it supports.")
public class GlobalApplicationEntitlementSummaryV5 extends GlobalApplicationEntitlementSummaryV4 {

   // A primitive int, so a summary built without calling setUserCount reports 0 rather than null;
   // groupCount behaves the same way.
   @Schema(description = "Count of users that are associated with this Global Application Entitlement.",
           example = "5")
   private int userCount;

   @Schema(description = "Count of groups that are associated with this Global Application Entitlement.",
           example = "5")
   private int groupCount;

   // Holds the list reference passed to setMemberPods as it is, so later changes to that list show
   // through getMemberPods; if the setter is never called, it stays null.
   @Schema(
         description = "Pods that have application pools associated with this Global Application Entitlement.",
         example = "[\"0103796c-102b-4ed3-953f-3dfe3d23e0fe\",\"9238c-102b-4ed3-953f-3d23esan0fe\"]")
   private List<String> memberPods;

   // Reuses the nested ApplicationData type from GlobalApplicationEntitlementInfo, so the summary
   // carries the same application shape as the info model; null when never set.
   @Schema(description = "Information about application added to Global Application Entitlement.")
   private GlobalApplicationEntitlementInfo.ApplicationData applicationData;

   public int getUserCount() {
      return userCount;
   }

   public void setUserCount(int userCount) {
      this.userCount = userCount;
   }

   /**
    * @return the groupCount
    */
   public int getGroupCount() {
      return groupCount;
   }

   /**
    * @param groupCount the groupCount to set
    */
   public void setGroupCount(int groupCount) {
      this.groupCount = groupCount;
   }

   public List<String> getMemberPods() {
      return memberPods;
   }

   public void setMemberPods(List<String> memberPods) {
      this.memberPods = memberPods;
   }

   public GlobalApplicationEntitlementInfo.ApplicationData getApplicationData() {
      return applicationData;
   }

   public void setApplicationData(GlobalApplicationEntitlementInfo.ApplicationData applicationData) {
      this.applicationData = applicationData;
   }
   
}
