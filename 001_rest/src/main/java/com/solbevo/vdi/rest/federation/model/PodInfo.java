/*
 * Holds the description of one pod in a pod federation as a mutable bean whose Swagger schema
 * annotations document it for the REST API. The scalar fields are set and read through plain
 * accessors. Each of the three ID lists can be replaced whole by its setter or grown one entry at
 * a time by an add method that creates an ArrayList on first use. The getters return the stored
 * list object itself, so a caller holding it sees later adds. A list stays null until it is set or
 * added to.
 */
package com.solbevo.vdi.rest.federation.model;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.List;

@Schema(description = "Information related to pods in a pod federation.")
public class PodInfo {

   @Schema(description = "Unique ID representing this pod.", example = "28deeb70-97d5-409e-abb4-497196f1ee18")
   private String id;

   @Schema(description = "ID of the site this pod belongs to.", example = "9a892821-8c3d-4e61-9d65-69dfec7b70dc")
   private String siteId;

   @Schema(description = "Name of this pod.", example = "Cluster-CS-1")
   private String name;

   @Schema(description = "Description of this pod.", example = "Pod Description.")
   private String description;

   /**
    * Primitive, so a fresh instance reports false until it is set. The schema text says at most
    * one pod in a federation reports true, but this class just holds whatever value it is given.
    */
   @Schema(description = "Indicates whether this is the local pod the request was made from.<br>"
         + "Only one pod in the pod federation will return true.", example = "true")
   private boolean localPod;

   /**
    * Boxed, unlike localPod, so it is null when never set. isCloudManaged then returns null, and
    * unboxing that into a boolean throws NullPointerException.
    */
   @Schema(description = "Indicates whether this pod is managed from cloud.", example = "true")
   private Boolean cloudManaged;

   /**
    * Null until setEndpoints or addEndpoint assigns it. Entries are endpoint ID strings as in the
    * example, and duplicates are kept as added.
    */
   @Schema(description = "List of endpoints within this pod.", example = "[\"716269b7-e43d-4874-877a-c5af36a11322\", \"d56671b5-42a6-490e-ab40-8373f839f2d3\"]")
   private List<String> endpoints;

   @Schema(description = "List of Global Desktop Entitlements with mappings to desktop pools within this pod.", example = "[\"648d8fc5-94e5-438f-8524-8edb533c7de2\", \"50075a5b-6a68-4be5-b079-cff355945856\"]")
   private List<String> activeGlobalDesktopEntitlements;

   @Schema(description = "List of Global Application Entitlements with mappings to application pools within this pod.", example = "[\"01c42e80-d31e-4633-93c6-44ff8a5b1afe\", \"86ba95e0-9d59-4b1f-934e-2deba13fcecb\"]")
   private List<String> activeGlobalApplicationEntitlements;

   public String getId() {
      return this.id;
   }

   public void setId(final String id) {
      this.id = id;
   }

   public String getSiteId() {
      return this.siteId;
   }

   public void setSiteId(final String siteId) {
      this.siteId = siteId;
   }

   public String getName() {
      return this.name;
   }

   public void setName(final String name) {
      this.name = name;
   }

   public String getDescription() {
      return this.description;
   }

   public void setDescription(final String description) {
      this.description = description;
   }

   public boolean isLocalPod() {
      return this.localPod;
   }

   public void setLocalPod(final boolean localPod) {
      this.localPod = localPod;
   }

   public Boolean isCloudManaged() {
      return this.cloudManaged;
   }

   public void setCloudManaged(final Boolean cloudManaged) {
      this.cloudManaged = cloudManaged;
   }

   /**
    * Returns the stored reference, not a copy, and it may be null.
    */
   public List<String> getEndpoints() {
      return this.endpoints;
   }

   /**
    * Keeps the caller's list as is, and a later addEndpoint appends into that same list. If an
    * unmodifiable list is passed here, a later addEndpoint throws UnsupportedOperationException.
    */
   public void setEndpoints(final List<String> endpoints) {
      this.endpoints = endpoints;
   }

   /**
    * Creates the list lazily, so callers can add without first calling setEndpoints. For example,
    * on a fresh instance, adding "a" and then "b" leaves endpoints as [a, b].
    */
   public void addEndpoint(final String endpoint) {
      if (this.endpoints == null) {
         this.endpoints = new ArrayList<>();
      }
      this.endpoints.add(endpoint);

   }

   /**
    * Like getEndpoints, returns the live list or null, never a copy.
    */
   public List<String> getActiveGlobalDesktopEntitlements() {
      return this.activeGlobalDesktopEntitlements;
   }

   public void setActiveGlobalDesktopEntitlements(
         final List<String> activeGlobalDesktopEntitlements) {
      this.activeGlobalDesktopEntitlements = activeGlobalDesktopEntitlements;
   }

   /**
    * Uses the same create-then-append pattern as addEndpoint, for desktop entitlement IDs. A list
    * passed earlier to the setter is appended to in place.
    */
   public void addActiveGlobalDesktopEntitlement(final String activeGlobalDesktopEntitlement) {
      if (this.activeGlobalDesktopEntitlements == null) {
         this.activeGlobalDesktopEntitlements = new ArrayList<>();
      }
      this.activeGlobalDesktopEntitlements.add(activeGlobalDesktopEntitlement);
   }

   /**
    * Returns the live list or null, as the other list getters do.
    */
   public List<String> getActiveGlobalApplicationEntitlements() {
      return this.activeGlobalApplicationEntitlements;
   }

   public void setActiveGlobalApplicationEntitlements(
         final List<String> activeGlobalApplicationEntitlements) {
      this.activeGlobalApplicationEntitlements = activeGlobalApplicationEntitlements;
   }

   /**
    * Uses the same create-then-append pattern for application entitlement IDs. Appending twice
    * with the same ID stores it twice.
    */
   public void addActiveGlobalApplicationEntitlement(
         final String activeGlobalApplicationEntitlement) {
      if (this.activeGlobalApplicationEntitlements == null) {
         this.activeGlobalApplicationEntitlements = new ArrayList<>();
      }
      this.activeGlobalApplicationEntitlements.add(activeGlobalApplicationEntitlement);
   }

}
