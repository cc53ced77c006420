/*
 * Holds lookup data that farm read operations share: maps from folder and vCenter DNs to ids, from
 * farm names to desktop pool ids, app counts and sources, from capacity provider ids to their
 * objects, and the caller's global config view privilege. Callers fill it in through the setters
 * and read it back through the getters.
 */
package com.solbevo.vdi.rest.inventory.entity;

import com.solbevo.vdi.adamwrapper.objects.CapacityProvider;
import com.solbevo.vdi.rest.inventory.model.FarmEnums.FarmSource;

import java.util.HashMap;
import java.util.Map;

public class FarmReadOperationsContextV2 {

   /**
    * These maps start empty, so callers can add entries or look up keys before any setter runs.
    */
   private Map<String, String> folderDnToIdMap = new HashMap<>();
   private Map<String, String> vcenterDnToIdMap = new HashMap<>();
   /**
    * Unlike the maps created empty, this one and farmNameToSourceMap stay null until their setters
    * are called.
    */
   private Map<String, String> farmCntoDesktopPoolIdMap;
   /**
    * Defaults to false until set, so a context that was never set up behaves as if the caller
    * lacks the privilege.
    */
   private boolean hasGlobalConfigViewPrivilege;
   private Map<String, Integer> farmNormalizedCnToAppCountMap = new HashMap<>();
   private Map<String, CapacityProvider> capacityProviderIdToCpObjectMap = new HashMap<>();
   private Map<String, FarmSource> farmNameToSourceMap;

   public Map<String, FarmSource> getFarmNameToSourceMap() {
      return farmNameToSourceMap;
   }

   public void setFarmNameToSourceMap(Map<String, FarmSource> farmNameToSourceMap) {
      this.farmNameToSourceMap = farmNameToSourceMap;
   }

   /**
    * Returns the held map itself, so entries added by a caller are visible to every later reader
    * of this context.
    */
   public Map<String, String> getFolderDnToIdMap() {
      return folderDnToIdMap;
   }

   /**
    * Replaces the whole map; entries added earlier to the old map are no longer reachable through
    * this context.
    */
   public void setFolderDnToIdMap(Map<String, String> folderDnToIdMap) {
      this.folderDnToIdMap = folderDnToIdMap;
   }

   public Map<String, String> getVcenterDnToIdMap() {
      return vcenterDnToIdMap;
   }

   public void setVcenterDnToIdMap(Map<String, String> vcenterDnToIdMap) {
      this.vcenterDnToIdMap = vcenterDnToIdMap;
   }

   public Map<String, String> getFarmCntoDesktopPoolIdMap() {
      return farmCntoDesktopPoolIdMap;
   }

   /**
    * Fills the field read by getFarmCntoDesktopPoolIdMap.
    */
   public void setFarmCntoDesktopPooldMap(Map<String, String> farmCntoDesktopIdMap) {
      this.farmCntoDesktopPoolIdMap = farmCntoDesktopIdMap;
   }

   public boolean hasGlobalConfigViewPrivilege() {
      return hasGlobalConfigViewPrivilege;
   }

   public void setHasGlobalConfigViewPrivilege(boolean hasGlobalConfigViewPrivilege) {
      this.hasGlobalConfigViewPrivilege = hasGlobalConfigViewPrivilege;
   }

   /**
    * Keys are normalized farm CNs, so lookups must normalize the farm CN in the same way.
    */
   public Map<String, Integer> getFarmNormalizedCnToAppCountMap() {
      return farmNormalizedCnToAppCountMap;
   }

   public void setFarmNormalizedCnToAppCountMap(Map<String, Integer> farmNormalizedCnToAppCountMap) {
      this.farmNormalizedCnToAppCountMap = farmNormalizedCnToAppCountMap;
   }

   public Map<String, CapacityProvider> getCapacityProviderIdToCpObjectMap() {
      return capacityProviderIdToCpObjectMap;
   }

   public void setCapacityProviderIdToCpObjectMap(Map<String, CapacityProvider> capacityProviderIdToCpObjectMap) {
      this.capacityProviderIdToCpObjectMap = capacityProviderIdToCpObjectMap;
   }

}
