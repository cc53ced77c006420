/*
 * Converts farm fields exposed by the REST model to and from the attributes stored on a
 * DALPartialObject, one nested transform per field. Read-only transforms derive a value from one
 * or more stored attributes, write-only transforms turn a request value back into stored
 * attributes, and VMCountsTransform does both. Most vCenter lookups start the same way: take the
 * virtual center DN stored on the object, reduce it to the object id with
 * VIRTUAL_CENTER.getObjectId, and query that vCenter's VcCachingManager or VirtualCenterUtil. A
 * missing DN, blank path or failed cache lookup yields null rather than an exception.
 */
package com.solbevo.vdi.rest.inventory.entity;

import static com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories.VIRTUAL_CENTER;

import com.solbevo.vdi.coreadmin.vccache.CachedFolder;
import com.solbevo.vdi.coreadmin.vccache.CachedResourcePool;
import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.transform.AbstractReadOnlyMultiAttrTransform;
import com.solbevo.vdi.dal.transform.AbstractReadOnlySingleAttrTransform;
import com.solbevo.vdi.dal.transform.AbstractTransform;
import com.solbevo.vdi.dal.transform.AbstractWriteOnlyMultiAttrTransform;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.external.util.VirtualCenterUtil;
import com.solbevo.vdi.rest.inventory.model.FarmInfoV2;
import com.solbevo.vdi.rest.inventory.model.FarmInfoV2.FarmDatastoreSettings;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums.SessionTimeoutPolicy;
import com.solbevo.vdi.vcwrapper.VcCachingManager;

import java.util.Calendar;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

/**
 * Certain attribute manipulations.
 */
public class FarmAttrTransforms {

   /**
    * Only the nested transform classes are meant to be used, so creating the outer class throws.
    */
   private FarmAttrTransforms() {
      throw new IllegalStateException("Farm attribute transforms class");
   }

   /**
    * Resolves the datacenter id from the stored VM folder path, using the vCenter named by the
    * stored DN; null when either is absent.
    */
   static class DatacenterIdTransform extends AbstractReadOnlyMultiAttrTransform<String> {

      public DatacenterIdTransform(AttrDefn<?>... storedAttrs) {
         super(storedAttrs);
      }

      @Override
      public String get(DALPartialObject po) {
         String vmFolderPath = po.get(FarmEntityDefinition.VM_FOLDER_PATH);
         if (!RestStringUtils.isBlank(vmFolderPath)) {
            String vcDn = po.get(InventoryEntityDefinition.VIRTUAL_CENTER_DN);
            if (vcDn != null) {
               String vcCn = VIRTUAL_CENTER.getObjectId(vcDn);

               return VirtualCenterUtil.getDatacenterMoidBySubpath(vcCn, vmFolderPath);
            }
         }

         return null;
      }
   }

   /**
    * Reports the id of the folder that holds the farm's VM folder, by matching the parent path
    * against every folder in the vCenter cache.
    */
   static class VMFolderIdReadTransform extends AbstractReadOnlyMultiAttrTransform<String> {

      public VMFolderIdReadTransform(AttrDefn<?>... storedAttrs) {
         super(storedAttrs);
      }

      @Override
      public String get(DALPartialObject po) {
         // Drop the last path segment to get the parent folder path
         String vmFolderPathStored = po.get(FarmEntityDefinition.VM_FOLDER_PATH);
         if (!RestStringUtils.isBlank(vmFolderPathStored)) {
            // For a stored path "/DC1/vm/Farms/farm1" the parent is "/DC1/vm/Farms"; a path
            // without any '/' yields null.
            int indexVmFolderPath = vmFolderPathStored.lastIndexOf('/');
            if (indexVmFolderPath >= 0) {
               String vmFolderPath = vmFolderPathStored.substring(0, indexVmFolderPath);
               String vcDn = po.get(InventoryEntityDefinition.VIRTUAL_CENTER_DN);
               if (vcDn != null) {
                  String vcCn = VIRTUAL_CENTER.getObjectId(vcDn);
                  VcCachingManager vcCachingManager = VcCachingManager.getInstance(vcCn);
                  List<String> folderMoids = vcCachingManager.getFolderMoids();
                  if (!CollectionUtils.isEmpty(folderMoids)) {
                     // The match ignores case and takes the first cached folder whose full path
                     // equals the parent path; no match gives null.
                     return folderMoids.stream().filter(
                                             moid -> vmFolderPath.equalsIgnoreCase(vcCachingManager.getFolder(moid).getFullVcPath()))
                                       .findFirst().orElse(null);
                  }
               }
            }
         }

         return null;
      }
   }

   /**
    * Inverse of VMFolderIdReadTransform: the incoming folder id names the parent folder, and the
    * stored path gets the farm name appended as the last segment.
    */
   static class VMFolderIdWriteTransform extends AbstractWriteOnlyMultiAttrTransform<String> {

      public VMFolderIdWriteTransform(AttrDefn<?>... storedAttrs) {
         super(storedAttrs);
      }

      @Override
      public void set(DALPartialObject po, String value) {
         String vcDn = po.get(InventoryEntityDefinition.VIRTUAL_CENTER_DN);
         // The farm name is read from the same partial object, so it has to be set there before
         // this transform runs.
         String farmName = po.get(FarmEntityDefinition.FARM_NAME);
         if (vcDn != null) {
            String vcCn = VIRTUAL_CENTER.getObjectId(vcDn);
            VcCachingManager vcCachingManager = VcCachingManager.getInstance(vcCn);
            CachedFolder cachedFolder = vcCachingManager.getFolder(value);
            // An id the cache does not know leaves VM_FOLDER_PATH unchanged.
            if (cachedFolder != null) {
               String parentVmFolderPath = cachedFolder.getFullVcPath();
               // Required for creating the subfolder path
               String vmFolderPath = parentVmFolderPath + "/" + farmName;
               po.set(FarmEntityDefinition.VM_FOLDER_PATH, vmFolderPath);
            }
         }
      }
   }

   /**
    * Maps the stored resource pool path to its id through the cached resource pool for that path;
    * null if the path is blank, the DN is missing or the cache has no such pool.
    */
   static class ResourcePoolIdReadTransform extends AbstractReadOnlyMultiAttrTransform<String> {

      public ResourcePoolIdReadTransform(AttrDefn<?>... storedAttrs) {
         super(storedAttrs);
      }

      @Override
      public String get(DALPartialObject po) {
         String vcDn = po.get(InventoryEntityDefinition.VIRTUAL_CENTER_DN);
         String resourcePoolPathStored = po.get(InventoryEntityDefinition.RESOURCE_POOL_PATH);
         if (!RestStringUtils.isBlank(resourcePoolPathStored)) {
            if (vcDn != null) {
               String vcCn = VIRTUAL_CENTER.getObjectId(vcDn);
               VcCachingManager vcCachingManager = VcCachingManager.getInstance(vcCn);
               CachedResourcePool cachedResourcePool = vcCachingManager.getResourcePoolByPath(resourcePoolPathStored);
               if (cachedResourcePool != null) {
                  return cachedResourcePool.getMoid();
               }

            }
         }
         return null;
      }
   }

   /**
    * Derives a host or cluster id from the farm's storage settings, looking only at the first
    * datastore's path.
    */
   static class HostOrClusterIdTransform extends AbstractReadOnlyMultiAttrTransform<String> {

      public HostOrClusterIdTransform(AttrDefn<?>... storedAttrs) {
         super(storedAttrs);
      }

      @Override
      public String get(DALPartialObject po) {
         FarmInfoV2.FarmStorageSettings storageSettings = po.get(FarmEntityDefinition.STORAGE_SETTINGS);
         List<FarmDatastoreSettings> datastores = null != storageSettings ? storageSettings.getDatastores() : null;
         String hostOrClusterId = null;
         String vcDn = po.get(InventoryEntityDefinition.VIRTUAL_CENTER_DN);
         if (vcDn != null && datastores != null && !datastores.isEmpty()) {
            String vcCn = VIRTUAL_CENTER.getObjectId(vcDn);
            // It is not possible to determine if this datastore is associated with a cluster
            // or a host. We are assuming all datastores belong to the same host or cluster.
            // So use the first datastore to determine host/cluster id.
            FarmDatastoreSettings datastore = datastores.get(0);
            hostOrClusterId = VirtualCenterUtil.getHostOrClusterIdByDatastorePath(vcCn, datastore.getDatastorePath());
         }

         return hostOrClusterId;
      }

   }

   /**
    * Turns the stored integer state into a flag: 1 or 2 give true, while null, 0, 3 or any other
    * value give false.
    */
   static class MarkedForDeleteTransform extends AbstractReadOnlySingleAttrTransform<Boolean, Integer> {

      public MarkedForDeleteTransform(AttrDefn<Integer> storedAttr) {
         super(storedAttr);
      }

      @Override
      protected Boolean get(Integer storedValue) {
         if (storedValue == null) {
            return Boolean.FALSE;
         }
         // Stored states that mark the farm for deletion
         switch (storedValue) {
         case 1:
         case 2:
            return Boolean.TRUE;
         default:
            return Boolean.FALSE;
         }
      }

   }

   /**
    * Reads back only the maximum count, but a write sets minimum, headroom and maximum to the same
    * value, e.g. 5 stores 5 in all three.
    */
   static class VMCountsTransform extends AbstractTransform<Integer> {

      public VMCountsTransform(AttrDefn<?>... storedAttrs) {
         super(storedAttrs);
      }

      @Override
      public Integer get(DALPartialObject po) {
         return po.get(FarmEntityDefinition.VM_MAX_COUNT);
      }

      @Override
      public void set(DALPartialObject po, Integer value) {
         po.set(FarmEntityDefinition.VM_MIN_COUNT, value);
         po.set(FarmEntityDefinition.VM_HEADROOM_COUNT, value);
         po.set(FarmEntityDefinition.VM_MAX_COUNT, value);
      }
   }

   /**
    * A stored timeout of 0 means NEVER; null, -1 or any other number reads as DEFAULT.
    */
   static class SessionTimeoutPolicyReadTransform extends AbstractReadOnlyMultiAttrTransform<SessionTimeoutPolicy> {

      public SessionTimeoutPolicyReadTransform(AttrDefn<?>... storedAttrs) {
         super(storedAttrs);
      }

      @Override
      public SessionTimeoutPolicy get(DALPartialObject po) {
         Integer storedValue = po.get(FarmEntityDefinition.SESSION_TIMEOUT);
         if (storedValue != null && storedValue == 0) {
            return SessionTimeoutPolicy.NEVER;
         } else {
            return SessionTimeoutPolicy.DEFAULT;
         }
      }
   }

   static class SessionTimeoutPolicyWriteTransform extends AbstractWriteOnlyMultiAttrTransform<SessionTimeoutPolicy> {

      public SessionTimeoutPolicyWriteTransform(AttrDefn<?>... storedAttrs) {
         super(storedAttrs);
      }

      /**
       * The policy must not be null, because a switch on a null enum throws NullPointerException.
       */
      @Override
      public void set(DALPartialObject po, SessionTimeoutPolicy sessionTimeoutPolicy) {
         switch (sessionTimeoutPolicy) {
         case DEFAULT:
            // Writing -1 for DEFAULT and 0 for NEVER lets the read transform give back the same
            // policy.
            po.set(FarmEntityDefinition.SESSION_TIMEOUT, -1);
            break;
         case NEVER:
            po.set(FarmEntityDefinition.SESSION_TIMEOUT, 0);
            break;
         default:
            po.set(FarmEntityDefinition.SESSION_TIMEOUT, null);
            break;
         }
      }
   }

   /**
    * Exposes a stored Calendar as epoch milliseconds, e.g. 1970-01-01T00:00:01Z becomes 1000; a
    * null Calendar gives null.
    */
   static class DateMillisecondTransform extends AbstractReadOnlySingleAttrTransform<Long, Calendar> {

      public DateMillisecondTransform(AttrDefn<Calendar> storedAttr) {
         super(storedAttr);
      }

      @Override
      protected Long get(Calendar date) {
         if (date == null) {
            return null;
         }
         if (date.getTime() != null) {
            return date.getTime().getTime();
         }
         return null;
      }
   }
}
