/*
 * Derives read-only desktop pool settings from the attributes stored on a pool's partial object:
 * datastore lists, the host or cluster under the first datastore, the replica disk datastore,
 * persistent disk settings, a reclamation threshold in MB and time values in other units. Most
 * transforms turn the vCenter DN into an object id, take the VcCachingManager for that id and
 * resolve datastore paths against its cache, dropping any path the cache does not know. Two static
 * helpers are shared: one filters parsed SVI datastore specs by disk type, and one builds a
 * settings entry from a cached datastore. DayMinuteTransform is the only transform here that also
 * writes a value back.
 */
package com.solbevo.vdi.rest.inventory.entity;

import com.solbevo.vdi.adamwrapper.objects.SVIDataStoreSpec;
import com.solbevo.vdi.coreadmin.vccache.CachedDatastore;
import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.transform.AbstractReadOnlyMultiAttrTransform;
import com.solbevo.vdi.dal.transform.AbstractReadOnlySingleAttrTransform;
import com.solbevo.vdi.dal.transform.AbstractSingleAttrTransform;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.external.util.VirtualCenterUtil;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolInfoV2;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums;
import com.solbevo.vdi.vcwrapper.VcCachingManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang3.BooleanUtils;

/**
 * Holds only static nested transform classes and shared static helpers.
 */
public class DesktopPoolDatastoreSettingsAttrTransforms {

    /**
     * Throws so that even a reflective call cannot create an instance.
     */
    private DesktopPoolDatastoreSettingsAttrTransforms() {
        throw new IllegalStateException("Desktop Pool attribute transforms class");
    }

    /*
     * Pool DATASTORES:
     * 1. VIRTUAL_CENTER source: the datastore paths, or, if none are given, the
     * SDRS cluster path.
     * 2. Instant Clone / Linked Clone: the entries of sviDataStoreSpec holding
     * the OS disk type.
     */
    static class DatastoreSettingsTransform
            extends AbstractReadOnlyMultiAttrTransform<List<DesktopPoolInfoV2.DesktopPoolDatastoreSettings>> {

        public DatastoreSettingsTransform(final AttrDefn<?>... storedAttrs) {
            super(storedAttrs);
        }

        @Override
        public List<DesktopPoolInfoV2.DesktopPoolDatastoreSettings> get(final DALObjectStore.DALPartialObject po) {
            // Stays null when there is no vCenter DN or the source is not VIRTUAL_CENTER,
            // LINKED_CLONE or INSTANT_CLONE, so callers get null rather than an empty list.
            List<DesktopPoolInfoV2.DesktopPoolDatastoreSettings> datastores = null;
            String vcDn = po.get(InventoryEntityDefinition.VIRTUAL_CENTER_DN);
            if (vcDn != null) {
                DesktopPoolEnums.DesktopPoolSource poolSource = po.get(DesktopPoolEntityDefinition.POOL_SOURCE);
                // The vCenter object id picks the per-vCenter cache that every datastore path
                // below is resolved against.
                String vcCn = LocalLDAPObjectStoreFactories.VIRTUAL_CENTER.getObjectId(vcDn);
                VcCachingManager vcCachingManager = VcCachingManager.getInstance(vcCn);

                if (DesktopPoolEnums.DesktopPoolSource.VIRTUAL_CENTER.equals(poolSource)) {
                    datastores = getDatastoreSettingsForVCSourcePool(po, vcCachingManager);
                } else if (DesktopPoolEnums.DesktopPoolSource.LINKED_CLONE.equals(poolSource)
                        || DesktopPoolEnums.DesktopPoolSource.INSTANT_CLONE.equals(poolSource)) {
                    // Keeps only the SVI datastore specs whose disk types include "OS"; passing
                    // null as the exclusion means no other disk type rules a spec out.
                    datastores = getDatastoreSettingsForIcLcPool(po, vcCachingManager, "OS", null);
                }

            }
            return datastores;
        }

        private List<DesktopPoolInfoV2.DesktopPoolDatastoreSettings> getDatastoreSettingsForVCSourcePool(
                final DALObjectStore.DALPartialObject po, final VcCachingManager vcCachingManager) {
            List<DesktopPoolInfoV2.DesktopPoolDatastoreSettings> datastores = null;

            // Explicit datastore paths take precedence; the SDRS cluster path is read only when
            // this list is null or empty.
            List<String> datastorePaths = po.get(DesktopPoolEntityDefinition.DATASTORE_PATH);
            if (datastorePaths != null && !datastorePaths.isEmpty()) {
                datastores = getDatastoreSettings(vcCachingManager, datastorePaths, false);
            } else {
                String sdrsClusterPath = po.get(DesktopPoolEntityDefinition.SDRS_CLUSTER_PATH);
                if (!RestStringUtils.isBlank(sdrsClusterPath)) {
                    datastorePaths = new ArrayList<>();
                    datastorePaths.add(sdrsClusterPath);
                    // The cluster id is the text after the last "/", so "/dc/datastore/pod-7"
                    // gives "pod-7"; with no "/", lastIndexOf returns -1 and the whole path is
                    // used.
                    String datastoreClusterMOID = sdrsClusterPath
                            .substring(sdrsClusterPath.lastIndexOf("/") + 1);
                    // The SDRS entry is built without a cache lookup, so it is returned even if
                    // the cluster is not cached, and List.of makes this single-entry result
                    // immutable, unlike the ArrayList results of the other branches.
                    datastores = List.of(getDatastoreSetting(datastoreClusterMOID, true,
                            InventoryEnums.StorageOvercommit.CONSERVATIVE, sdrsClusterPath));
                }
            }
            return datastores;
        }

        private List<DesktopPoolInfoV2.DesktopPoolDatastoreSettings> getDatastoreSettings(
                final VcCachingManager vcCachingManager, final List<String> datastorePaths, boolean sdrsCluster) {
            List<DesktopPoolInfoV2.DesktopPoolDatastoreSettings> datastores = null;
            // Builds an ArrayList for any non-null input, so an input whose paths are all missing
            // from the cache yields an empty list, not null.
            if (datastorePaths != null) {
                datastores = new ArrayList<>();
                for (String datastorePath : datastorePaths) {
                    CachedDatastore cachedDatastore = vcCachingManager.getDatastoreByPath(datastorePath);
                    // Paths the cache cannot resolve are skipped without error, so the result can
                    // be shorter than the input.
                    if (cachedDatastore != null) {
                        // Every entry for a VIRTUAL_CENTER source pool is marked CONSERVATIVE,
                        // whatever the datastore's own settings are.
                        datastores.add(getDatastoreSettingsFromCachedDatastore(cachedDatastore, sdrsCluster,
                                InventoryEnums.StorageOvercommit.CONSERVATIVE, datastorePath));
                    }
                }
            }

            return datastores;
        }

        private DesktopPoolInfoV2.DesktopPoolDatastoreSettings getDatastoreSetting(final String datastoreMoid,
                final boolean sdrsCluster, final InventoryEnums.StorageOvercommit overcommit,
                final String datastorePath) {
            // Unlike getDatastoreSettingsFromCachedDatastore, takes the id from the caller instead
            // of from a cached datastore.
            DesktopPoolInfoV2.DesktopPoolDatastoreSettings vcDatastoreSetting = new DesktopPoolInfoV2.DesktopPoolDatastoreSettings();
            vcDatastoreSetting.setDatastoreId(datastoreMoid);
            vcDatastoreSetting.setSdrsCluster(sdrsCluster);
            vcDatastoreSetting.setStorageOvercommit(overcommit);
            vcDatastoreSetting.setDatastorePath(datastorePath);
            return vcDatastoreSetting;
        }

    }

    /**
     * Shared by DatastoreSettingsTransform, which asks for "OS" with no exclusion, and
     * PersistentDiskDatastoresTransform, which asks for "data" but not "OS"; a spec that lists
     * both OS and data therefore counts only as an OS datastore.
     */
    private static List<DesktopPoolInfoV2.DesktopPoolDatastoreSettings> getDatastoreSettingsForIcLcPool(
            final DALObjectStore.DALPartialObject po, final VcCachingManager vcCachingManager,
            String sviDataStoreSpec, String notSviDataStoreSpec) {
        List<String> datastorePaths = po.get(DesktopPoolEntityDefinition.SVI_DATASTORE_SPEC);
        List<DesktopPoolInfoV2.DesktopPoolDatastoreSettings> datastores = null;
        // Returns null when the pool has no SVI datastore specs, but an empty list when specs
        // exist and none match or none are cached.
        if (datastorePaths != null) {
            datastores = new ArrayList<>();
            for (String datastorePath : datastorePaths) {
                // Each stored string is parsed into its datastore path, disk types and overcommit
                // policy.
                SVIDataStoreSpec spec = new SVIDataStoreSpec(datastorePath);
                List<String> diskTypes = spec.getDiskTypes();
                if (diskTypes != null && diskTypes.contains(sviDataStoreSpec)
                        && !diskTypes.contains(notSviDataStoreSpec)) {
                    CachedDatastore cachedDatastore = vcCachingManager.getDatastoreByPath(spec.getDatastorePath());
                    if (cachedDatastore != null) {
                        // Here the overcommit comes from each spec's own policy, and the SDRS flag
                        // is always false.
                        datastores.add(getDatastoreSettingsFromCachedDatastore(cachedDatastore, false,
                                InventoryEnums.StorageOvercommit.getValueOf(spec.getOverCommitPolicy()),
                                spec.getDatastorePath()));
                    }
                }
            }
        }
        return datastores;
    }

    private static DesktopPoolInfoV2.DesktopPoolDatastoreSettings getDatastoreSettingsFromCachedDatastore(
            CachedDatastore cachedDatastore, boolean sdrsCluster, InventoryEnums.StorageOvercommit overcommit,
            String datastorePath) {
        DesktopPoolInfoV2.DesktopPoolDatastoreSettings vcDatastoreSetting = new DesktopPoolInfoV2.DesktopPoolDatastoreSettings();
        // The id is the cached datastore's MOID, while the path is kept exactly as the caller
        // passed it.
        vcDatastoreSetting.setDatastoreId(cachedDatastore.getMoid());
        vcDatastoreSetting.setSdrsCluster(sdrsCluster);
        vcDatastoreSetting.setStorageOvercommit(overcommit);
        vcDatastoreSetting.setDatastorePath(datastorePath);
        return vcDatastoreSetting;
    }

    /**
     * This transform is to populate the hostOrClusterId attribute of VCS settings
     */
    static class HostOrClusterIdTransform extends AbstractReadOnlyMultiAttrTransform<String> {

        public HostOrClusterIdTransform(final AttrDefn<?>... storedAttrs) {
            super(storedAttrs);
        }

        @Override
        public String get(final DALObjectStore.DALPartialObject po) {
            // Reads the already-built DATASTORES attribute rather than the raw stored paths.
            List<DesktopPoolInfoV2.DesktopPoolDatastoreSettings> datastores = po
                    .get(DesktopPoolEntityDefinition.DATASTORES);
            String hostOrClusterId = null;
            String vcDn = po.get(InventoryEntityDefinition.VIRTUAL_CENTER_DN);
            if (vcDn != null && datastores != null && !datastores.isEmpty()) {
                String vcCn = LocalLDAPObjectStoreFactories.VIRTUAL_CENTER.getObjectId(vcDn);
                // Only the first datastore decides the result; further entries are not consulted.
                DesktopPoolInfoV2.DesktopPoolDatastoreSettings datastore = datastores.get(0);
                // BooleanUtils.isTrue treats a null flag as false, so an entry without the flag is
                // looked up as a plain datastore path.
                if (BooleanUtils.isTrue(datastore.getSdrsCluster())) {
                    hostOrClusterId = VirtualCenterUtil.getHostOrClusterIdBySdrsClusterPath(vcCn,
                            datastore.getDatastorePath());
                } else {
                    hostOrClusterId = VirtualCenterUtil.getHostOrClusterIdByDatastorePath(vcCn,
                            datastore.getDatastorePath());
                }
            }
            return hostOrClusterId;
        }

    }

    /**
     * This transform is to populate the hostOrClusterPath attribute of VCS settings
     */
    static class HostOrClusterPathTransform extends AbstractReadOnlyMultiAttrTransform<String> {

        public HostOrClusterPathTransform(final AttrDefn<?>... storedAttrs) {
            super(storedAttrs);
        }

        /**
         * Follows the same steps as HostOrClusterIdTransform, but returns the full vCenter path of
         * the host or cluster instead of its id.
         */
        @Override
        public String get(final DALObjectStore.DALPartialObject po) {
            List<DesktopPoolInfoV2.DesktopPoolDatastoreSettings> datastores = po
                    .get(DesktopPoolEntityDefinition.DATASTORES);
            String hostOrClusterId = null;
            String vcDn = po.get(InventoryEntityDefinition.VIRTUAL_CENTER_DN);
            if (vcDn != null && datastores != null && !datastores.isEmpty()) {
                String vcCn = LocalLDAPObjectStoreFactories.VIRTUAL_CENTER.getObjectId(vcDn);
                DesktopPoolInfoV2.DesktopPoolDatastoreSettings datastore = datastores.get(0);
                if (BooleanUtils.isTrue(datastore.getSdrsCluster())) {
                    hostOrClusterId = VirtualCenterUtil
                            .getHostOrClusterBySdrsClusterPath(vcCn, datastore.getDatastorePath()).getFullVcPath();
                } else {
                    hostOrClusterId = VirtualCenterUtil
                            .getHostOrClusterByDatastorePath(vcCn, datastore.getDatastorePath()).getFullVcPath();
                }
            }
            return hostOrClusterId;
        }

    }

    /**
     * This transform is to populate the replicaDiskDatastoreId attribute of SVI
     * settings
     */
    static class ReplicaDiskDatastoreIdTransform extends AbstractReadOnlyMultiAttrTransform<String> {

        public ReplicaDiskDatastoreIdTransform(final AttrDefn<?>... storedAttrs) {
            super(storedAttrs);
        }

        @Override
        public String get(final DALObjectStore.DALPartialObject po) {
            // Returns the MOID of the first spec that holds only the replica disk type among
            // replica, OS and data and whose path is in the cache; if an earlier match is not
            // cached, later specs are still tried.
            List<String> datastores = po.get(DesktopPoolEntityDefinition.SVI_DATASTORE_SPEC);
            if (datastores != null && !datastores.isEmpty()) {
                for (String datastore : datastores) {
                    SVIDataStoreSpec spec = new SVIDataStoreSpec(datastore);
                    List<String> diskTypes = spec.getDiskTypes();

                    if (diskTypes != null && diskTypes.contains("replica") && !diskTypes.contains("OS")
                            && !diskTypes.contains("data")) {
                        // The vCenter DN is read only once a replica-only spec has been found;
                        // without it, the loop moves on and the result ends up null.
                        String vcDn = po.get(InventoryEntityDefinition.VIRTUAL_CENTER_DN);
                        if (vcDn != null) {
                            String vcCn = LocalLDAPObjectStoreFactories.VIRTUAL_CENTER.getObjectId(vcDn);
                            CachedDatastore cachedDatastore = VcCachingManager.getInstance(vcCn)
                                    .getDatastoreByPath(spec.getDatastorePath());
                            if (cachedDatastore != null) {
                                return cachedDatastore.getMoid();
                            }
                        }
                    }
                }

            }
            return null;
        }

    }

    /**
     * This transform is to populate the persistentDiskDatastores attribute of SVI
     * settings for LC, IC pools
     */
    static class PersistentDiskDatastoresTransform
            extends AbstractReadOnlyMultiAttrTransform<List<DesktopPoolInfoV2.DesktopPoolDatastoreSettings>> {

        public PersistentDiskDatastoresTransform(final AttrDefn<?>... storedAttrs) {
            super(storedAttrs);
        }

        @Override
        public List<DesktopPoolInfoV2.DesktopPoolDatastoreSettings> get(final DALObjectStore.DALPartialObject po) {
            List<DesktopPoolInfoV2.DesktopPoolDatastoreSettings> persistentDiskDatastores = null;
            // The pool source is read before the vCenter check, but it only matters when a vCenter
            // DN exists.
            DesktopPoolEnums.DesktopPoolSource poolSource = po.get(DesktopPoolEntityDefinition.POOL_SOURCE);
            String vcDn = po.get(InventoryEntityDefinition.VIRTUAL_CENTER_DN);
            if (vcDn != null) {
                String vcCn = LocalLDAPObjectStoreFactories.VIRTUAL_CENTER.getObjectId(vcDn);
                VcCachingManager vcCachingManager = VcCachingManager.getInstance(vcCn);

                if (DesktopPoolEnums.DesktopPoolSource.LINKED_CLONE.equals(poolSource)
                        || DesktopPoolEnums.DesktopPoolSource.INSTANT_CLONE.equals(poolSource)) {
                    // Persistent disk datastores are those whose specs list "data" but not "OS",
                    // which keeps them apart from the OS list built by DatastoreSettingsTransform.
                    persistentDiskDatastores = getDatastoreSettingsForIcLcPool(po, vcCachingManager, "data", "OS");
                }
            }
            return persistentDiskDatastores;

        }

    }

    /**
     * This transform is to populate the reclamationThresholdInMB attribute of SVI
     * settings for IC, LC pools
     */
    static class ReclamationThresholdMBTransform extends AbstractReadOnlyMultiAttrTransform<Long> {

        public ReclamationThresholdMBTransform(final AttrDefn<?>... storedAttrs) {
            super(storedAttrs);
        }

        @Override
        public Long get(final DALObjectStore.DALPartialObject po) {
            Boolean reclaimVmDiskspace = po.get(DesktopPoolEntityDefinition.RECLAIM_VM_DISKSPACE);
            Long sparseThreshold = po.get(DesktopPoolEntityDefinition.SESPARSE_THRESHOLD);
            // Boolean.TRUE.equals treats a null reclaim flag as disabled; both a true flag and a
            // stored threshold are needed, otherwise the result is null.
            if (Boolean.TRUE.equals(reclaimVmDiskspace) && sparseThreshold != null) {
                // Divides by 1048576 with long division, which truncates: 2147483648 gives 2048,
                // and 1572864 gives 1.
                return sparseThreshold / (1024 * 1024);
            }
            return null;

        }

    }

    /**
     * This transform is to populate the redirectWindowsProfileAndDisposableFiles
     * attribute of AutomatedFARMPoolInfo
     */
    static class RedirectWindowsProfileAndDisposableFilesTransform
            extends AbstractReadOnlySingleAttrTransform<Boolean, List<String>> {

        /**
         * The disk usage value that a persistent disk spec must match for this transform to report
         * it.
         */
        private String diskUsage;

        public RedirectWindowsProfileAndDisposableFilesTransform(AttrDefn<List<String>> storedAttr,
                String diskUsage) {
            super(storedAttr);
            this.diskUsage = diskUsage;
        }

        @Override
        public Boolean get(final DALObjectStore.DALPartialObject po) {
            Boolean retVal = null;
            DesktopPoolEnums.DesktopPoolSource source = po.get(DesktopPoolEntityDefinition.POOL_SOURCE);
            // Other pool sources get null rather than false, so "not applicable" stays distinct
            // from "no matching disk".
            if (source == DesktopPoolEnums.DesktopPoolSource.INSTANT_CLONE
                    || source == DesktopPoolEnums.DesktopPoolSource.LINKED_CLONE) {
                // The base class reads the stored disk list and passes it to get(List) below.
                retVal = super.get(po);
            }

            return retVal;
        }

        @Override
        protected Boolean get(final List<String> diskList) {
            if (diskList != null) {
                // True if any stored persistent disk spec, once parsed, has a disk usage equal to
                // diskUsage; diskUsage must not be null, because equals is called on it.
                return diskList.stream().anyMatch(disk -> diskUsage
                        .equals(new com.solbevo.vdi.adamwrapper.objects.SVIPersistentDiskSpec(disk).getDiskUsage()));
            }
            // A missing disk list is reported as false, not null.
            return false;
        }

    }

    /**
     * This transform is to populate the diskSizeMB attribute of AutomatedFARMPoolInfo
     */
    static class DiskSizeMbTransform extends AbstractReadOnlySingleAttrTransform<Integer, List<String>> {

        private String diskUsage;

        public DiskSizeMbTransform(AttrDefn<List<String>> storedAttr, String diskUsage) {
            super(storedAttr);
            this.diskUsage = diskUsage;
        }

        @Override
        protected Integer get(final List<String> diskList) {
            if (diskList != null) {
                for (String disk : diskList) {
                    com.solbevo.vdi.adamwrapper.objects.SVIPersistentDiskSpec diskSpec = new com.solbevo.vdi.adamwrapper.objects.SVIPersistentDiskSpec(
                            disk);
                    // The first spec with a matching usage wins, and its size is returned as
                    // stored; later matches are ignored.
                    if (diskUsage.equals(diskSpec.getDiskUsage())) {
                        return diskSpec.getDiskSize();
                    }
                }
            }
            return null;
        }

    }

    /**
     * This transform is to populate the diskDriveLetter attribute of AutomatedFARMPoolInfo
     */
    static class DiskDriveLetterTransform extends AbstractReadOnlySingleAttrTransform<String, List<String>> {

        private String diskUsage;

        public DiskDriveLetterTransform(AttrDefn<List<String>> storedAttr, String diskUsage) {
            super(storedAttr);
            this.diskUsage = diskUsage;
        }

        @Override
        protected String get(final List<String> diskList) {
            if (diskList != null) {
                for (String disk : diskList) {
                    com.solbevo.vdi.adamwrapper.objects.SVIPersistentDiskSpec diskSpec = new com.solbevo.vdi.adamwrapper.objects.SVIPersistentDiskSpec(
                            disk);
                    if (diskUsage.equals(diskSpec.getDiskUsage())) {
                        // Returns the matching spec's mount point, or null if no spec matches or
                        // the list is null.
                        return diskSpec.getMountPoint();
                    }
                }
            }
            return null;
        }

    }
    
    /**
     * Exposes a value stored in minutes as whole days, and stores days back as
     * minutes.
     */
    static class DayMinuteTransform extends AbstractSingleAttrTransform<Integer, Integer> {

        public DayMinuteTransform(AttrDefn<Integer> storedAttr) {
            super(storedAttr);
        }

        @Override
        protected Integer get(final Integer minutes) {
            // Integer division truncates partial days: 2000 minutes (one day is 1440) read back as
            // 1.
            return (minutes == null) ? null : minutes / (60 * 24);
        }

        @Override
        protected Integer update(final Integer day, final Integer storedValue) {
            // Multiplies by 1440, so 3 days is stored as 4320 minutes; the previously stored value
            // is ignored, and a read-then-write drops any partial day.
            return (day == null) ? null : day * (60 * 24);
        }
        
        
        
    }
    
    /**
     * Exposes a stored date as milliseconds since the epoch.
     */
    static class DateMillisecondTransform extends AbstractReadOnlySingleAttrTransform<Long, Calendar> {

        public DateMillisecondTransform(AttrDefn<Calendar> storedAttr) {
            super(storedAttr);
        }

        @Override
        protected Long get(final Calendar date) {
            // A missing date stays null instead of becoming 0.
            if (date == null) {
                return null;
            }
            
            if (date.getTime() != null) {
                // Calendar.getTime returns a Date, and its getTime gives milliseconds since the
                // Unix epoch in UTC, whatever the calendar's time zone.
                return date.getTime().getTime();
            }
            
            return null;
        }
        
    }
}
