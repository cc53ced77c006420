/*
 * Mutable holder for state shared during a permissions read: a set of user IDs and two maps that
 * key AdamFolder objects by object GUID, one for local folders and one for global ones.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.adamwrapper.objects.AdamFolder;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PermissionsReadOperationContext {

   /**
    * Starts as an empty set, so the getter returns an empty set rather than null until a setter
    * replaces it.
    */
   private Set<String> unauthenticatedUserIds = new HashSet<>();
   private Map<String, AdamFolder> objectGuidToAdamFolderMap = new HashMap<>();
   /**
    * Kept apart from the local map, so the same GUID can map to one folder here and to another
    * there.
    */
   private Map<String, AdamFolder> objectGuidToGlobalAdamFolderMap = new HashMap<>();

   /**
    * @return the unauthenticatedUserIds
    */
   public Set<String> getUnauthenticatedUserIds() {
      // Returns the live set, not a copy, so callers that add IDs change this context directly.
      return unauthenticatedUserIds;
   }

   /**
    * @param unauthenticatedUserIds the unauthenticatedUserIds to set
    */
   public void setUnauthenticatedUserIds(Set<String> unauthenticatedUserIds) {
      // Replaces the reference outright; passing null makes the getter return null afterwards.
      this.unauthenticatedUserIds = unauthenticatedUserIds;
   }

   /**
    * @return the objectGuidToAdamFolderMap
    */
   public Map<String, AdamFolder> getObjectGuidToAdamFolderMap() {
      return objectGuidToAdamFolderMap;
   }

   /**
    * @param objectGuidToAdamFolderMap the objectGuidToAdamFolderMap to set
    */
   public void setObjectGuidToAdamFolderMap(Map<String, AdamFolder> objectGuidToAdamFolderMap) {
      this.objectGuidToAdamFolderMap = objectGuidToAdamFolderMap;
   }

   /**
    * @return the objectGuidToGlobalAdamFolderMap
    */
   public Map<String, AdamFolder> getObjectGuidToGlobalAdamFolderMap() {
      return objectGuidToGlobalAdamFolderMap;
   }

   /**
    * @param objectGuidToGlobalAdamFolderMap the objectGuidToGlobalAdamFolderMap to set
    */
   public void setObjectGuidToGlobalAdamFolderMap(Map<String, AdamFolder> objectGuidToGlobalAdamFolderMap) {
      this.objectGuidToGlobalAdamFolderMap = objectGuidToGlobalAdamFolderMap;
   }

}
