/*
 * Static helpers that find virtual center records in the directory and query vCenter inventory for
 * them. Lookups by GUID or cn go through AdamVCManager. Path-based lookups of datacenters and
 * compute resources go through a VcCachingManager created on each call for the given cn. Host,
 * virtual machine property and snapshot queries work through a vCenter connection, and the methods
 * that open that connection hand it back through VirtualCenter. A missing record becomes
 * EntityNotFoundException and other failures mostly become UnexpectedServerException, but a
 * VCServerException while listing hosts is only logged and gives an empty list.
 */
package com.solbevo.vdi.rest.external.util;

import com.solbevo.vdi.adamwrapper.adam.AdamVCManager;
import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.exceptions.VCServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.DesktopPool;
import com.solbevo.vdi.adamwrapper.objects.VC;
import com.solbevo.vdi.coreadmin.vccache.CachedComputeResource;
import com.solbevo.vdi.coreadmin.vccache.CachedDatacenter;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.external.model.StorageAcceleratorHostInfo;
import com.solbevo.vdi.vcsupport25.VCUtils;
import com.solbevo.vdi.vcwrapper.Connection4;
import com.solbevo.vdi.vcwrapper.InventoryHostNode;
import com.solbevo.vdi.vcwrapper.InventoryManager;
import com.solbevo.vdi.vcwrapper.InventoryNode;
import com.solbevo.vdi.vcwrapper.InventorySnapshotNode;
import com.solbevo.vdi.vcwrapper.VcCachingManager;
import com.solbevo.vdi.vcwrapper.VirtualCenter;
import com.solbevo.vdi.vcwrapper.exception.VCUnexpectedFault;
import com.solbevo.vim25hic.ManagedObjectReference;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class VirtualCenterUtil {
    private static final Logger LOGGER = Logger.getLogger(VirtualCenterUtil.class);
    /**
     * Logged when getAdamVC finds no record; the thrown exception carries a message key instead of
     * this text.
     */
    private static final String NOT_FOUND_ERROR_MESSAGE = "Unable to find virtual center";

    /**
     * Throwing here stops instantiation even through reflection.
     */
    private VirtualCenterUtil() {
        throw new IllegalStateException("VirtualCenterUtil is utility class");
    }

    /**
     * Loads every VC record and returns the id of the one whose objectGUID equals vcGUID; other
     * helpers here take that id as the cn. If nothing matches, EntityNotFoundException carries
     * vcGUID. vcGUID must not be null, because equals is called on it.
     */
    public static String getCnFromVcGuid(VDIContext ctx, String vcGUID) throws ADAMServerException {
        // Only these attributes are requested, so other fields of the returned VC objects may be
        // unset.
        String[] attributesToFetch = { "cn", "objectGUID", "pae-PersistentGUID" };
        List<VC> list = AdamVCManager.getInstance().getAll(ctx, attributesToFetch);
        VC virtualCenter = list.stream().filter(vc -> vcGUID.equals(vc.getObjectGUID())).findAny()
                .orElseThrow(() -> new EntityNotFoundException("external.virtual-center.find.error", null, vcGUID));
        return virtualCenter.getId();
    }

    /**
     * Returns the moid of a datacenter whose full path plus a trailing slash is a prefix of
     * subPath. It returns null when the cache has no datacenter list or nothing matches. Example:
     * "/DC1" matches "/DC1/host/c1" but not "/DC10/host". With several matches, findAny may return
     * any one of them.
     */
    public static String getDatacenterMoidBySubpath(String vcCn, String subPath) {
        VcCachingManager vccache = new VcCachingManager(vcCn);
        List<String> datacenterMoids = vccache.getDatacenterMoids();
        if (datacenterMoids != null) {
            return datacenterMoids.stream().filter(datacenterMoid -> {
                CachedDatacenter datacenter = vccache.getDatacenter(datacenterMoid);
                if (datacenter != null) {
                    // The appended slash keeps "/DC1" from matching a sibling such as "/DC10".
                    // Trim drops whitespace around the cached path before the slash is added.
                    String vcPath = datacenter.getFullVcPath().trim().concat("/");
                    if (subPath.startsWith(vcPath)) {
                        return true;
                    }
                }
                return false;
            }).findAny().orElse(null);
        }
        return null;
    }

    /**
     * Looks the record up by cn. A null result becomes EntityNotFoundException, and any other
     * exception is wrapped in UnexpectedServerException.
     */
    public static VC getAdamVC(VDIContext ctx, String vcCn) {
        try {
            final VC vc = AdamVCManager.getInstance().getById(ctx, vcCn);
            if (vc == null) {
                LOGGER.error(NOT_FOUND_ERROR_MESSAGE);
                throw new EntityNotFoundException("external.virtual-center.find.error", null, vcCn);
            }
            return vc;
        } catch (EntityNotFoundException e) {
            throw e;
        } catch(Exception e) {
                throw new UnexpectedServerException("external.virtual-center.read.unexpected.error", null, e);
        }
    }

    /**
     * Works on the caller's connection and does not release it here. A VCServerException is logged
     * and gives an empty list, while a VCUnexpectedFault comes out as UnexpectedServerException.
     */
    public static List<StorageAcceleratorHostInfo> getStorageAcceleratorHosts(Connection4 connection4) {
        // This empty default is what the builder receives when the fetch fails.
        List <InventoryNode> nodes = Collections.emptyList();
        try {
            nodes = getHosts(connection4);
        } catch (VCServerException e) {
            LOGGER.error("Error fetching inventory nodes from the Virtual Center", e);
        }
        return buildCBRCHostsFromVCHosts(nodes);
    }

    /**
     * Builds the host tree from the connection's root folder, then gathers its "HostSystem" nodes
     * into a flat list.
     */
    private static List<InventoryNode> getHosts(Connection4 connection) throws VCServerException {
        List<InventoryNode> nodes = new ArrayList<>();
        try {
            InventoryManager manager = new InventoryManager(connection);
            InventoryNode root = manager.getTreeForHosts(connection.getRootFolder(), DesktopPool.Type.Persistent);
            InventoryNode.collectInventory(nodes, root, "HostSystem");
        } catch (VCUnexpectedFault e) {
            throw new UnexpectedServerException("external.virtual-center.host.read.unexpected.error", null, e);
        }
        return nodes;
    }

    /**
     * Resolves the record through getAdamVC, so an unknown id raises EntityNotFoundException
     * before any connection is opened. The connection is opened and released inside
     * getHostsFromVC.
     */
    public static List<StorageAcceleratorHostInfo> getStorageAcceleratorHosts(VDIContext ctx, String vcId) {
        VC vc = getAdamVC(ctx, vcId);
        List <InventoryNode> nodes = Collections.emptyList();
        try {
            nodes = getHostsFromVC(vc);
        } catch (VCServerException e) {
            LOGGER.error("Error fetching inventory nodes from the Virtual Center", e);
        }
        return buildCBRCHostsFromVCHosts(nodes);
    }

    /**
     * Keeps only InventoryHostNode entries that have a non-empty path and a non-empty version.
     * Example: "6.7.0" compares at or above "5.0.0" and is kept, while "4.1.0" or a missing
     * version is dropped.
     */
    private static List<StorageAcceleratorHostInfo> buildCBRCHostsFromVCHosts(List <InventoryNode> nodes) {
        List<StorageAcceleratorHostInfo> hostList = new ArrayList<>();
        for (InventoryNode node : nodes) {
            if (!(node instanceof InventoryHostNode)) {
                continue;
            }
            String hostPath = node.getPath();
            if (!StringUtils.isEmpty(hostPath)) {
                String hostVersion = ((InventoryHostNode) node).getHostVersion();
                // only hosts at version 5.0.0 or later are listed
                boolean compatible = !StringUtils.isEmpty(hostVersion) && VCUtils.compareVersions(hostVersion, "5.0.0") >= 0;
                if (compatible) {
                    StorageAcceleratorHostInfo host = new StorageAcceleratorHostInfo();
                    host.setName(node.getName());
                    host.setPath(hostPath);
                    host.setVersion(hostVersion);
                    hostList.add(host);
                }
            }
        }
        return hostList;
    }

    /**
     * Releases the connection in finally only when it was obtained. If getConnection throws,
     * connection stays null and nothing is released.
     */
    private static List<InventoryNode> getHostsFromVC(VC vc) throws VCServerException {
        Connection4 connection = null;
        List<InventoryNode> nodes = new ArrayList<>();
        try {
            connection = VirtualCenter.getConnection(vc);
            InventoryManager manager = new InventoryManager(connection);
            InventoryNode root = manager.getTreeForHosts(connection.getRootFolder(), DesktopPool.Type.Persistent);
            InventoryNode.collectInventory(nodes, root, "HostSystem");
        } catch (VCUnexpectedFault e) {
            throw new UnexpectedServerException("external.virtual-center.host.read.unexpected.error", null, e);
        } finally {
            if (connection != null) {
                VirtualCenter.releaseConnection(vc.getId(), connection);
            }
        }
        return nodes;
    }

    /**
     * Builds one VirtualMachine reference for each machine id and fetches "name" and
     * "guest.hostName" for all of them in one call. Example: id "vm-42" gives an entry "vm-42"
     * mapped to those two properties.
     */
    public static Map<String, Map<String, Object>> getUnassignedVMProperties(VDIContext vdiContext, String vcId,
            Set<String> machineIds) throws VCServerException {
        Map<ManagedObjectReference, Map<String, Object>> moid2Properties = null;
        Connection4 connection = null;
        VC vc = VirtualCenterUtil.getAdamVC(vdiContext, vcId);
        try {
            connection = VirtualCenter.getConnection(vc);
            InventoryManager manager = new InventoryManager(connection);
            List<ManagedObjectReference> moRefs = new ArrayList<>();
            for (String machineId : machineIds) {
                ManagedObjectReference moRef = new ManagedObjectReference();
                moRef.setType("VirtualMachine");
                moRef.setValue(machineId);
                moRefs.add(moRef);
            }
            List<String> propertyPaths = new ArrayList<>();
            propertyPaths.add("name");
            propertyPaths.add("guest.hostName");
            moid2Properties = manager.getObjectProperties(moRefs, "VirtualMachine", null,
                    propertyPaths);
        } catch (VCUnexpectedFault e) {
            throw new UnexpectedServerException("external.virtual-center.virtual.machine.read.unexpected.error", null, e);
        } finally {
            // The connection goes back before the results are converted, on success and on failure
            // alike.
            VirtualCenter.releaseConnection(vc.getId(), connection);
        }
        Map<String, Map<String, Object>> machine2Properties = new HashMap<>();
        // Results are keyed by the reference's value, which is the machine id as passed in.
        // Entries with a null reference or a null property map are left out.
        for (ManagedObjectReference moRef : moid2Properties.keySet()) {
            if (moRef != null && moid2Properties.get(moRef) != null) {
                machine2Properties.put(moRef.getValue(), moid2Properties.get(moRef));
            }
        }
        return machine2Properties;
    }

    /**
     * Returns null when the cache holds no compute resource for the storage DRS cluster path.
     */
    public static String getHostOrClusterIdBySdrsClusterPath(String vcCn, String sdrsClusterPath) {
        VcCachingManager vccache = new VcCachingManager(vcCn);
        CachedComputeResource cachedHostOrCluster = vccache.getComputeResourceBySdrsClusterPath(sdrsClusterPath);
        if (cachedHostOrCluster == null) {
            return null;
        }
        return cachedHostOrCluster.getMoid();
    }

    /**
     * Delegates to getHostOrClusterByDatastorePath and returns only the moid, or null.
     */
    public static String getHostOrClusterIdByDatastorePath(String vcCn, String datastorePath) {
        CachedComputeResource cachedHostOrCluster = VirtualCenterUtil.getHostOrClusterByDatastorePath(vcCn, datastorePath);
        if (cachedHostOrCluster == null) {
            return null;
        }
        return cachedHostOrCluster.getMoid();
    }

    /**
     * A new cache manager is created for the given cn on each call.
     */
    public static CachedComputeResource getHostOrClusterByDatastorePath(String vcCn, String datastorePath) {
        VcCachingManager vccache = new VcCachingManager(vcCn);
        return vccache.getComputeResourceByDatastorePath(datastorePath);
    }

    public static CachedComputeResource getHostOrClusterBySdrsClusterPath(String vcCn, String sdrsClusterPath) {
        VcCachingManager vccache = new VcCachingManager(vcCn);
        return vccache.getComputeResourceBySdrsClusterPath(sdrsClusterPath);
    }

    /**
     * Resolves the GUID to a cn, reads the record and lists the snapshots of parentVmId. It
     * returns the snapshot id of the first snapshot whose reference value equals baseSnapshotId,
     * or null if none does.
     */
    public static Integer getSnapshotId(VDIContext vdiContext, String vcenterId, String parentVmId,
            String baseSnapshotId) {
        List<InventorySnapshotNode> snapshotList;
        VC vc;
        try {
            String vcCn = getCnFromVcGuid(vdiContext, vcenterId);
            vc = AdamVCManager.getInstance().getById(vdiContext, vcCn);
            VirtualCenter virtualCenter = new VirtualCenter();
            snapshotList = virtualCenter.getSnapshotListForVM(vc, parentVmId);
        } catch (VCServerException | VCUnexpectedFault e) {
            throw new UnexpectedServerException("external.virtual-center.snapshot.find.unexpected.error", null, e);
        } catch (ADAMServerException e) {
            throw new UnexpectedServerException("external.virtual-center.read.unexpected.error", null, e);
        }
        Optional<InventorySnapshotNode> node = snapshotList.stream()
                .filter(snapshotNode -> snapshotNode.getMor().getValue().equals(baseSnapshotId)).findFirst();
        if (node.isPresent()) {
            return node.get().getSnapshotId();
        }
        return null;
    }

    /**
     * Resolves host and returns its canonical name. If that name is "localhost" in any case, it
     * returns the local machine's canonical name instead. When resolution fails, it returns the
     * input unchanged.
     */
    public static String getCanonicalHostName(String host) {
        try {
            InetAddress inetAddr = InetAddress.getByName(host);
            String canonicalHostName = inetAddr.getCanonicalHostName();
            if (canonicalHostName.equalsIgnoreCase("localhost")) {
                inetAddr = InetAddress.getLocalHost();
                canonicalHostName = inetAddr.getCanonicalHostName();
            }
            return canonicalHostName;
        } catch (UnknownHostException e) {
            // Logged only at debug level, because the caller still gets the original host string
            // back.
            LOGGER.debug("Failed to resolve host: " + host);
            return host;
        }
    }
}
