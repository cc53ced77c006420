/*
 * Carries lookup maps that are shared through one machine read, keyed by distinguished name or by
 * desktop id. Each map starts empty, so a getter returns null only after its setter was given
 * null. Setters store the given reference rather than copying it, and getters hand back the live
 * map, so whoever fills a map and whoever reads it through this context work on the same object.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.rest.config.model.ImageManagementStreamInfo;
import com.solbevo.vdi.rest.config.model.ImageManagementTagInfo;
import com.solbevo.vdi.rest.inventory.model.MachineInfoV6.ManagedMachineDataV4;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds lookup maps for related entities that are used while reading machine information.
 */
public class MachineReadOperationContext {

   /**
    * Maps a data-disk DN to its id; both keys and values are plain strings.
    */
   private Map<String, String> dataDiskDnToIdMap = new HashMap<>();
   /**
    * Maps a vCenter DN to its id.
    */
   private Map<String, String> vcDnToIdMap = new HashMap<>();
   private Map<String, ImageManagementStreamInfo> imsDnToInfoMap = new HashMap<>();
   private Map<String, ImageManagementTagInfo> imtDnToInfoMap = new HashMap<>();
   /**
    * Keyed by desktop id, holding managed-machine data at the V4 level.
    */
   private Map<String, ManagedMachineDataV4> desktopIdToInfoMap = new HashMap<>();
   /**
    * Holds the same value type as desktopIdToInfoMap, keyed by desktop id as well.
    */
   private Map<String, ManagedMachineDataV4> desktopIdToIMStreamMap = new HashMap<>();

   public Map<String, String> getDataDiskDnToIdMap() {
      return dataDiskDnToIdMap;
   }

   public void setDataDiskDnToIdMap(Map<String, String> dataDiskCnToIdMap) {
      this.dataDiskDnToIdMap = dataDiskCnToIdMap;
   }

   public Map<String, String> getVcDnToIdMap() {
      return vcDnToIdMap;
   }

   public void setVcDnToIdMap(Map<String, String> providerDnToIdMap) {
      this.vcDnToIdMap = providerDnToIdMap;
   }

   public Map<String, ImageManagementStreamInfo> getImsDnToInfoMap() {
      return imsDnToInfoMap;
   }

   public void setImsDnToInfoMap(Map<String, ImageManagementStreamInfo> imsDnToInfoMap) {
      this.imsDnToInfoMap = imsDnToInfoMap;
   }

   public Map<String, ImageManagementTagInfo> getImtDnToInfoMap() {
      return imtDnToInfoMap;
   }

   public void setImtDnToInfoMap(Map<String, ImageManagementTagInfo> imtDnToInfoMap) {
      this.imtDnToInfoMap = imtDnToInfoMap;
   }

   public Map<String, ManagedMachineDataV4> getDesktopIdToInfoMap() {
      return desktopIdToInfoMap;
   }

   public void setDesktopIdToInfoMap(Map<String, ManagedMachineDataV4> desktopIdToInfoMap) {
      this.desktopIdToInfoMap = desktopIdToInfoMap;
   }

   public Map<String, ManagedMachineDataV4> getDesktopIdToIMStreamMap() {
      return desktopIdToIMStreamMap;
   }

   public void setDesktopIdToIMStreamMap(
         Map<String, ManagedMachineDataV4> desktopIdToIMStreamMap) {
      this.desktopIdToIMStreamMap = desktopIdToIMStreamMap;
   }
}
