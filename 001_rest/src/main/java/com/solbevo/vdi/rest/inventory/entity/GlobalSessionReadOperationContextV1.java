package com.solbevo.vdi.rest.inventory.entity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A class which can help find the pod of a GlobalSession without having to make calls outside the local pod.
 * 
 */
public class GlobalSessionReadOperationContextV1 {

   /** Pod IDs to CNs. */
   private Map<String, String> podIdToCnMap = new HashMap<>();

   /** Pod CNs to IDs. */
   private Map<String, String> podCnToIdMap = new HashMap<>();

   /** Site CNs to IDs. */
   private Map<String, String> siteCnToIdMap = new HashMap<>();

   /** Global folder DNs to IDs. */
   private Map<String, String> globalFolderDnToIdMap = new HashMap<>();

   /** this is CN of the local pod. */
   private String localPodCn;

   /** Whether the global server is in desktop mode. */
   private boolean globalServerInDesktopMode;

   /**
    * Set of Global Folders which current Admin User has READ_ACCESS on.
    */
   private Set<String> permittedGlobalFolderDNs = new HashSet<>();

   /**
    * Set of Local Folders which current Admin User has READ_ACCESS on.
    */
   private Set<String> permittedLocalFolderDNs = new HashSet<>();

   /**
    * @return Returns the siteCnToIdMap.
    */
   public Map<String, String> getSiteCnToIdMap() {
      // Every getter here returns the live collection, not a copy, so callers that add to it
      // change this context directly.
      return siteCnToIdMap;
   }

   /**
    * @param siteCnToIdMap
    *           The siteCnToIdMap to set.
    */
   public void setSiteCnToIdMap(Map<String, String> siteCnToIdMap) {
      // Setters replace the reference; passing null makes the matching getter return null rather
      // than an empty map.
      this.siteCnToIdMap = siteCnToIdMap;
   }

   /**
    * {@link GlobalSessionReadOperationContextV1#localPodCn}.
    * 
    * @return Returns the localPodCn
    */
   public String getLocalPodCn() {
      // Null until set; nothing in this class fills it in.
      return localPodCn;
   }

   /**
    * {@link GlobalSessionReadOperationContextV1#localPodCn}.
    *
    * @param pLocalPodCn
    *           The localPodCn to set
    */
   public void setLocalPodCn(String pLocalPodCn) {
      this.localPodCn = pLocalPodCn;
   }

   /**
    * {@link GlobalSessionReadOperationContextV1#globalServerInDesktopMode}.
    * 
    * @return Returns the globalServerInDesktopMode
    */
   public boolean isGlobalServerInDesktopMode() {
      return globalServerInDesktopMode;
   }

   /**
    * {@link GlobalSessionReadOperationContextV1#globalServerInDesktopMode}.
    *
    * @param pGlobalServerInDesktopMode
    *           The globalServerInDesktopMode to set
    */
   public void setGlobalServerInDesktopMode(boolean pGlobalServerInDesktopMode) {
      this.globalServerInDesktopMode = pGlobalServerInDesktopMode;
   }

   /**
    * {@link GlobalSessionReadOperationContextV1#permittedGlobalFolderDNs}.
    * 
    * @return Returns the permittedGlobalFolderDNs
    */
   public Set<String> getPermittedGlobalFolderDNs() {
      // Starts empty, so until populated no global folder counts as readable.
      return permittedGlobalFolderDNs;
   }

   /**
    * {@link GlobalSessionReadOperationContextV1#permittedGlobalFolderDNs}.
    *
    * @param pPermittedFolderDNs
    *           The permittedGlobalFolderDNs to set
    */
   public void setPermittedGlobalFolderDNs(Set<String> pPermittedFolderDNs) {
      // The given set is stored as is, so later changes the caller makes to it are seen here too.
      this.permittedGlobalFolderDNs = pPermittedFolderDNs;
   }

   /**
    * {@link GlobalSessionReadOperationContextV1#permittedLocalFolderDNs}.
    * 
    * @return Returns the permittedLocalFolderDNs
    */
   public Set<String> getPermittedLocalFolderDNs() {
      // Starts empty, so until populated no local folder counts as readable.
      return permittedLocalFolderDNs;
   }

   /**
    * {@link GlobalSessionReadOperationContextV1#permittedLocalFolderDNs}.
    *
    * @param pPermittedLocalFolderDNs
    *           The permittedLocalFolderDNs to set
    */
   public void setPermittedLocalFolderDNs(Set<String> pPermittedLocalFolderDNs) {
      this.permittedLocalFolderDNs = pPermittedLocalFolderDNs;
   }

   /**
    * {@link GlobalSessionReadOperationContextV1#globalFolderDnToIdMap}.
    * 
    * @return Returns the globalFolderDnToIdMap
    */
   public Map<String, String> getGlobalFolderDnToIdMap() {
      return globalFolderDnToIdMap;
   }

   /**
    * {@link GlobalSessionReadOperationContextV1#globalFolderDnToIdMap}.
    *
    * @param pGlobalFolderDn2Id
    *           The globalFolderDnToIdMap to set
    */
   public void setGlobalFolderDnToIdMap(Map<String, String> pGlobalFolderDn2Id) {
      this.globalFolderDnToIdMap = pGlobalFolderDn2Id;
   }

   /**
    * @return the podIdToCnMap
    */
   public Map<String, String> getPodIdToCnMap() {
      // This map and podCnToIdMap are kept separately; nothing here keeps them inverse to each
      // other, so whoever fills one must fill the other to match.
      return podIdToCnMap;
   }

   /**
    * @param pPodIdToCnMap the podIdToCnMap to set
    */
   public void setPodIdToCnMap(Map<String, String> pPodIdToCnMap) {
      this.podIdToCnMap = pPodIdToCnMap;
   }

   /**
    * @return the podCnToIdMap
    */
   public Map<String, String> getPodCnToIdMap() {
      return podCnToIdMap;
   }

   /**
    * @param pPodCnToIdMap the podCnToIdMap to set
    */
   public void setPodCnToIdMap(Map<String, String> pPodCnToIdMap) {
      // Replacing only one of the two pod maps can leave ID and CN lookups disagreeing.
      this.podCnToIdMap = pPodCnToIdMap;
   }

}
