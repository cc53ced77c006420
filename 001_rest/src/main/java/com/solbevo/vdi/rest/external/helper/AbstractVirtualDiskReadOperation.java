/*
 * Lists virtual disks found on vCenter datastores, after checking that the caller holds a view
 * privilege, and builds one model per disk through a version-specific factory and a
 * post-processing hook. listVirtualDisks resolves the vCenter id to its directory cn and builds a
 * map of datastore moid to datacenter path, covering either one datastore or every cached one. It
 * then loads the VC record and the paths of attached data disks, and collects disks datastore by
 * datastore. For each datastore, addNode walks the vCenter folder tree recursively, filtering
 * disks or tagging them with incompatibility reasons. getVirtualDiskInfo reuses the full listing,
 * with all disks included, and picks the entry whose generated id matches.
 */
package com.solbevo.vdi.rest.external.helper;

import com.solbevo.vdi.adamwrapper.adam.AdamDataDiskManager;
import com.solbevo.vdi.adamwrapper.adam.AdamVCManager;
import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.exceptions.VCObjectNotFoundException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.DataDisk;
import com.solbevo.vdi.adamwrapper.objects.VC;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.coreadmin.vccache.CachedComputeResource;
import com.solbevo.vdi.coreadmin.vccache.CachedDatacenter;
import com.solbevo.vdi.coreadmin.vccache.CachedDatastore;
import com.solbevo.vdi.coreadmin.vccache.NotInCacheException;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.external.model.VirtualDiskEnums.VirtualDiskIncompatibleReason;
import com.solbevo.vdi.rest.external.model.VirtualDiskInfo;
import com.solbevo.vdi.rest.external.util.VirtualCenterUtil;
import com.solbevo.vdi.vcwrapper.IDatastoreFolderContainer;
import com.solbevo.vdi.vcwrapper.IVirtualCenter;
import com.solbevo.vdi.vcwrapper.InventoryDatastoreNode;
import com.solbevo.vdi.vcwrapper.VcCachingManager;
import com.solbevo.vdi.vcwrapper.VirtualCenter;
import com.solbevo.vdi.vcwrapper.exception.VCUnexpectedFault;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * Abstract implementation of {@link VirtualDiskReadOperation}. This class handles the fetching of virtual disk data.
 * <p>
 *     The methods in this class retrieve virtual disks from vCenter and return the virtual disk information.
 * </p>
 * <p>
 *     The methods in this class expect the caller to pass the API version-specific implementation of {@link VirtualDiskInfo};
 * </p>
 * @param <T> {@link VirtualDiskInfo} or any of its API version-specific subclasses. The concrete type of
 *           the parameter must match the version of the calling API.
 */
public abstract class AbstractVirtualDiskReadOperation<T extends VirtualDiskInfo> implements VirtualDiskReadOperation<T> {

    /**
     * Enforces the read privilege before any listing starts.
     */
    private final PermissionHelper permissionHelper;
    /**
     * Passed to every directory lookup of vCenter and data disk records.
     */
    private final VDIContext vdiContext;

    private static final Logger LOGGER = Logger.getLogger(AbstractVirtualDiskReadOperation.class);

    protected AbstractVirtualDiskReadOperation(PermissionHelper permissionHelper, VDIContext vdiContext) {
        this.permissionHelper = permissionHelper;
        this.vdiContext = vdiContext;
    }

    /**
     * Create a new instance of {@link VirtualDiskInfo}.
     * @return New concrete instance of {@link VirtualDiskInfo}
     */
    protected abstract T createModel();

    /**
     * Process the given {@link VirtualDiskInfo} instance to handle any data elements unique to the implementation
     * which is bound to the current API version.
     * @param info {@link VirtualDiskInfo} instance
     */
    protected abstract void postProcessInfo(T info);

    @Override
    public List<T> listVirtualDisks(String vcenterId, String datastoreId, boolean populateAllDisks) {
        // Either the global or the vCenter config view privilege is enough; the check comes before
        // any vCenter, cache or disk lookup.
        permissionHelper.enforceAtLeastOnePrivilege("external.virtual-disk.read.permission.error", null, null,
                List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW, AdminPrivilege.VC_CONFIG_VIEW));

        // An unknown vCenter id surfaces here as EntityNotFoundException, before any cache access.
        String vcCn = getVcCn(vcenterId);

        Map<String, String> datastoreMoidToDatacenterNameMap;
        // When a datastore is named, an empty map means it or its datacenter is missing from the
        // cache, and this is reported as not found; with no datastore given, an empty map just
        // yields an empty list.
        if (datastoreId != null) {
            datastoreMoidToDatacenterNameMap = mapDatastoreMoidToDatacenterName(vcCn, datastoreId);
            if (datastoreMoidToDatacenterNameMap.isEmpty()) {
                throw new EntityNotFoundException("external.datastore.find.error", null, datastoreId);
            }
        } else {
            datastoreMoidToDatacenterNameMap = populateDatastoreMoidToDatacenterNameMap(vcCn);
        }

        List<T> allVirtualDiskInfoList = new ArrayList<>();
        VC vc = getVC(vcCn, vcenterId);
        // Fetched once and shared by every datastore, so the directory is read for attached disks
        // a single time per call.
        Set<String> attachedDisks = getAttachedDataDisks();

        // Each entry is datastore moid to datacenter full path; HashMap iteration order, and so
        // the order of the returned list, is not defined.
        for (Map.Entry<String, String> entry : datastoreMoidToDatacenterNameMap.entrySet()) {
            List<T> virtualDiskInfoList = getDataDisksByDatastore(vc, vcenterId, vcCn, entry.getValue(), entry.getKey(), attachedDisks, populateAllDisks);
            allVirtualDiskInfoList.addAll(virtualDiskInfoList);
        }

        return allVirtualDiskInfoList;
    }

    /**
     * A directory server failure while resolving the cn is reported as the vCenter not being
     * found.
     */
    private String getVcCn(String vcenterId) {
        try {
            return VirtualCenterUtil.getCnFromVcGuid(vdiContext, vcenterId);
        } catch (ADAMServerException e) {
            throw new EntityNotFoundException("external.virtual-center.find.error", null, vcenterId);
        }
    }

    /**
     * On failure the error is logged and reported as not found, with the cause attached.
     */
    private VC getVC(String vcCn, String vcenterId) {
        try {
            return (VC) AdamVCManager.getInstance().getById(vdiContext, vcCn);
        } catch (ADAMServerException e) {
            LOGGER.error("Unable to prepare Virtual Center Information.", e);
            throw new EntityNotFoundException("external.virtual-center.find.error", null, vcenterId, e);
        }
    }

    /**
     * Yields at most one entry, and an empty map when the datastore is not cached or no datacenter
     * is found for it.
     */
    private Map<String, String> mapDatastoreMoidToDatacenterName(String vcCn, String datastoreId) {
        Map<String, String> datastoreMoidToDatacenterNameMap = new HashMap<>();

        CachedDatastore cachedDS = VcCachingManager.getInstance(vcCn).getDatastore(datastoreId);
        if (cachedDS != null) {
            CachedDatacenter cachedDC = VcCachingManager.getInstance(vcCn).getDatacenterByDatastore(cachedDS);
            if (cachedDC != null) {
                datastoreMoidToDatacenterNameMap.put(cachedDS.getMoid(), cachedDC.getFullVcPath());
            }
        } else {
            LOGGER.debug("Datastore is not in VCCache: " + datastoreId);
        }
        return datastoreMoidToDatacenterNameMap;
    }

    /**
     * On NotInCacheException the loops stop and the entries gathered so far are returned, so the
     * map can be partial.
     */
    private Map<String, String> populateDatastoreMoidToDatacenterNameMap(String vcCn) {
        Map<String, String> datastoreMoidToDatacenterNameMap = new HashMap<>();

        try {
            List<String> datacenterMoids = CachedDatacenter.getMoids(vcCn);

            for (String dcMoid : datacenterMoids) {
                CachedDatacenter cachedDC = CachedDatacenter.get(vcCn, dcMoid);
                List<String> dataStoreMoids = cachedDC.getDatastoreMoids();
                for (String dsMoid : dataStoreMoids) {
                    // A datastore listed under several datacenters keeps the path of the last
                    // datacenter visited.
                    datastoreMoidToDatacenterNameMap.put(dsMoid, cachedDC.getFullVcPath());
                }
            }
        } catch (NotInCacheException ex) {
            LOGGER.debug("One or more datacenters is not in VCCache", ex);
        }

        return datastoreMoidToDatacenterNameMap;
    }

    /**
     * Paths of data disks of any type other than UNATTACHED, compared later against the full paths
     * of inventory leaves.
     */
    private Set<String> getAttachedDataDisks() {
        try {
            List<DataDisk> disks = AdamDataDiskManager.getInstance().getAll(vdiContext);
            return disks.stream()
                    .filter(disk -> !DataDisk.DataDiskType.UNATTACHED.equals(disk.getDiskType()))
                    .map(DataDisk::getDatastorePath)
                    .collect(Collectors.toSet());
        } catch (ADAMServerException e) {
            throw new UnexpectedServerException("external.virtual-disk.read.unexpected.error", null);
        }
    }

    /**
     * Returns an empty list for a blank moid, for a datastore vCenter cannot find, or for a
     * datastore path that cannot be resolved from the cache; otherwise returns one model per leaf
     * collected by addNode.
     */
    private List<T> getDataDisksByDatastore(VC vc, String vcId, String vcCn, String dataCenterName,
                                        String datastoreMoid, Set<String> attachedDisks, boolean populateAllDisks) {
        IVirtualCenter virtualCenter = new VirtualCenter();
        if (StringUtils.isEmpty(datastoreMoid)) {
            return Collections.emptyList();
        }

        List<T> virtualDiskInfos = new ArrayList<>();

        // Full disk path to file name, filled by addNode and used as both the id input and the
        // display name.
        Map<String, String> nodeInfo = new HashMap<>();
        // Used to specify the reason why a particular datastore path is not compatible.
        Map<String, VirtualDiskIncompatibleReason> incompatibleReasons = new HashMap<>();

        String dsPath;
        try {
            // VCObjectNotFoundException skips this datastore, while VCUnexpectedFault aborts the
            // whole listing as a server error.
            InventoryDatastoreNode root = virtualCenter.getDatastoreDisks(vc, datastoreMoid);
            addNode(nodeInfo, root, incompatibleReasons, populateAllDisks);

            dsPath = null;
        } catch(VCObjectNotFoundException ex) {
            LOGGER.error("Datastore not found: " + datastoreMoid);
            return Collections.emptyList();
        } catch (VCUnexpectedFault e) {
            throw new UnexpectedServerException("external.virtual-disk.read.unexpected.error", null);
        }
        try {
            // A missing cache entry or a missing compute resource leaves the path null or empty,
            // and the datastore then contributes no disks.
            dsPath = getDatastorePath(vcCn, datastoreMoid);
        } catch (NotInCacheException e) {
            LOGGER.error("Datastore not present in VCCache: " + datastoreMoid);
        }
        if (StringUtils.isEmpty(dsPath)) {
            return Collections.emptyList();
        }
        Set<String> unattachedDisks = null;
        // Unattached paths are loaded only in populate-all mode, the only mode that tags
        // DISK_ALREADY_IN_USE.
        if(populateAllDisks) {
            unattachedDisks = getUnAttachedDataDisks();
        }
        for (Map.Entry<String, String> nodeInfoEntry: nodeInfo.entrySet()) {
            T virtualDiskInfo = createModel();
            // The id is derived from vCenter id, datacenter path, datastore moid and disk path;
            // getVirtualDiskInfo finds a disk by matching this value.
            virtualDiskInfo.setId(RestStringUtils.generateUUIDString(vcId, dataCenterName, datastoreMoid,
                    nodeInfoEntry.getKey()));
            virtualDiskInfo.setPath(nodeInfoEntry.getKey());
            virtualDiskInfo.setName(nodeInfoEntry.getValue());
            // True when the directory holds a non-UNATTACHED data disk with exactly this path.
            virtualDiskInfo.setAttached(attachedDisks.contains(nodeInfoEntry.getKey()));
            virtualDiskInfo.setDatastoreId(datastoreMoid);
            virtualDiskInfo.setDatacenterName(dataCenterName);

            // This overwrites any reason addNode set for the path: for example, an attached
            // "data-internal.vmdk" gets DISK_ALREADY_IN_USE instead of INTERNAL_DISK.
            if(unattachedDisks != null && (attachedDisks.contains(nodeInfoEntry.getKey()) || unattachedDisks.contains(nodeInfoEntry.getKey()))) {
                //disks with path already associated with unmanaged disks or data disks
                incompatibleReasons.put(nodeInfoEntry.getKey(),
                        VirtualDiskIncompatibleReason.DISK_ALREADY_IN_USE);
            }
            // Null when no reason applies to the path.
            virtualDiskInfo.setIncompatibleReason(incompatibleReasons.get(nodeInfoEntry.getKey()));
            // Runs after the common fields are set, so the subclass can read or override them.
            postProcessInfo(virtualDiskInfo);

            virtualDiskInfos.add(virtualDiskInfo);
        }
        return virtualDiskInfos;
    }

    /**
     * A node with no child folders is treated as a file, and the first matching rule decides its
     * reason. Reasons are recorded even for excluded disks. Example: with populateAllDisks false,
     * "vm/data.vmdk" is kept with no reason, while "vm/data-internal.vmdk" is left out but still
     * gets INTERNAL_DISK.
     */
    public static void addNode(Map<String, String> nodeInfos, IDatastoreFolderContainer nodeFolder,
                                Map<String, VirtualDiskIncompatibleReason> incompatibleReasons, boolean populateAllDisks) {
        // Null and empty children both count as a leaf, so an empty folder is classified like a
        // file.
        if ((nodeFolder.getChildFolders() == null) || (nodeFolder.getChildFolders().length == 0)) {
            boolean compatible = true;
            if (nodeFolder.getFolderName().startsWith("replica-")) {
                // Replica disk of non-instant clone desktops.
                incompatibleReasons.put(nodeFolder.getFullPath(), VirtualDiskIncompatibleReason.REPLICA_DISK);
                compatible = false;
                // File name ends with "-internal.vmdk".
            } else if (nodeFolder.getFullPath().endsWith("-internal.vmdk")) {
                incompatibleReasons.put(nodeFolder.getFullPath(), VirtualDiskIncompatibleReason.INTERNAL_DISK);
                compatible = false;
            } else if (nodeFolder.getFullPath().contains("-vdm-disposable-")) {
                incompatibleReasons.put(nodeFolder.getFullPath(), VirtualDiskIncompatibleReason.DISPOSABLE_DISK);
                compatible = false;
            } else if (nodeFolder.getFolderName().startsWith("cp-template") || nodeFolder.getFolderName().startsWith("cp-replica")
                    || nodeFolder.getFolderName().startsWith("cp-parent")) {
                // Internal disks of instant clone desktops.
                incompatibleReasons.put(nodeFolder.getFullPath(), VirtualDiskIncompatibleReason.INSTANT_CLONE_INTERNAL_DISK);
                compatible = false;
            } else if (!nodeFolder.getFullPath().endsWith("vmdk")) {
                compatible = false;
            }
            // Keyed by full path, so a path reached twice is stored once.
            if(populateAllDisks || compatible) {
                nodeInfos.put(nodeFolder.getFullPath(), nodeFolder.getFolderName());
            }

        } else {
            for (IDatastoreFolderContainer childNodeFolder : nodeFolder.getChildFolders()) {
                addNode(nodeInfos, childNodeFolder, incompatibleReasons, populateAllDisks);
            }
        }
    }

    /**
     * Joins the first cached compute resource's full path, "/", and the datastore summary name;
     * returns "" when the cache has no compute resource list, which makes the caller skip the
     * datastore.
     */
    private String getDatastorePath(String vcCn, String datastoreMoid) throws NotInCacheException {
        CachedDatastore cachedDS = CachedDatastore.get(vcCn, datastoreMoid);
        List<CachedComputeResource> resourceList = VcCachingManager.getInstance(vcCn)
                .getComputeResourceByDatastore(cachedDS);
        if (resourceList != null) {
            return resourceList.get(0).getFullVcPath() + "/" + cachedDS.getSummaryName();
        } else {
            LOGGER.error("ComputeResource not present in VCCache for datastore: " + datastoreMoid);
            return "";
        }
    }

    /**
     * Counterpart of getAttachedDataDisks, keeping only UNATTACHED disks; used only in
     * populate-all mode.
     */
    private Set<String> getUnAttachedDataDisks() {
        try {
            List<DataDisk> disks = AdamDataDiskManager.getInstance().getAll(vdiContext);
            return disks.stream()
                    .filter(disk -> DataDisk.DataDiskType.UNATTACHED.equals(disk.getDiskType()))
                    .map(DataDisk::getDatastorePath)
                    .collect(Collectors.toSet());
        } catch (ADAMServerException e) {
            throw new UnexpectedServerException("external.virtual-disk.read.unexpected.error", null);
        }
    }

    @Override
    public T getVirtualDiskInfo(String virtualDiskId, String vcId, String datastoreId) {
        // Lists with populateAllDisks true so that incompatible disks can be found too; a null
        // datastoreId searches every cached datastore.
        List<T> infoList = listVirtualDisks(vcId, datastoreId, true);

        // If several entries share the id, findAny may return any one of them.
        Optional<T> vdInfo = infoList.stream()
                .filter(info -> info.getId().equals(virtualDiskId))
                .findAny();

        if (vdInfo.isEmpty()) {
            throw new EntityNotFoundException("inventory.virtual-disk.find.error", null, virtualDiskId);
        }

        return vdInfo.get();
    }
}
