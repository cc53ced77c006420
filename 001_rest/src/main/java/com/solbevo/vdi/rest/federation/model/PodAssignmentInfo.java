/*
 * Describes one pod assignment in a federation, linking a user and a pod to a global desktop or
 * application entitlement. The class-level mask admits only And, Or and Equals. Every field
 * accepts only Equals, so no field here can be filtered with StartsWith or Contains. No field is
 * marked @Sortable, and the setters do not enforce that only one entitlement ID is set.
 */
package com.solbevo.vdi.rest.federation.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

@FilterMask(filterMasks = { Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class })
@Schema(description = "Information related to pod assignments in a pod federation.<br>"
      + "Only one of global Desktop Entitlement ID and global Application Entitlement ID will be set.<br>"
      + "Supported Filters : 'And', 'Or' and 'Equals'."
      + "<br>See the field description to know the filter types it supports.")
public class PodAssignmentInfo {

   // The blank line before the field does not matter, and both annotations still apply to id.
   @Filterable(filterTypes = Filter.EqualsFilter.class)
   @Schema(description = "Unique ID representing this pod assignment."
         + "<br>Supported Filters: 'Equals'.", example = "28deeb70-97d5-409e-abb4-497196f1ee18")

   private String id;

   // This field holds the pod's ID and accepts only Equals.
   @Filterable(filterTypes = Filter.EqualsFilter.class)
   @Schema(description = "ID representing the pod associated with this pod assignment."
         + "<br>Supported Filters: 'Equals'.", example = "32a5ea06-cd09-4609-b3e5-df8379e99c13")
   private String podId;

   // This holds a SID string, the same form as userId in HomeSiteResolutionSpec.
   @Filterable(filterTypes = Filter.EqualsFilter.class)
   @Schema(description = "SID of the user associated with this pod assignment."
         + "<br>Supported Filters: 'Equals'.", example = "S-1-1-1-3965912346-1012345398-3123456564-123")
   private String userId;

   // This field is independent of globalApplicationEntitlementId, and the setters allow both IDs,
   // or neither, to be set.
   @Filterable(filterTypes = Filter.EqualsFilter.class)
   @Schema(description = "ID of the Global Desktop Entitlement associated with this pod assignment."
         + "<br>Supported Filters: 'Equals'.", example = "7493bfc7-834a-4d9b-ac7d-b5f60893a3a6")
   private String globalDesktopEntitlementId;

   @Filterable(filterTypes = Filter.EqualsFilter.class)
   @Schema(description = "ID of the Global Application Entitlement associated with this pod assignment."
         + "<br>Supported Filters: 'Equals'.", example = "e285ebe1-194b-4563-80e0-0ad21134c503")
   private String globalApplicationEntitlementId;

   public String getId() {
      return id;
   }

   public void setId(String id) {
      this.id = id;
   }

   public String getPodId() {
      return podId;
   }

   public void setPodId(String podId) {
      this.podId = podId;
   }

   public String getUserId() {
      return userId;
   }

   public void setUserId(String userId) {
      this.userId = userId;
   }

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
}
