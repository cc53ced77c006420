/*
 * Stand-in for the host: the vCenter client the admin services use. It reaches no vCenter; it
 * answers from the stand-in inventory (VcInventory) of the server the VC entry's URL names, and
 * builds the inventory trees and lists (datacenters, hosts and clusters, resource pools, VM
 * folders, datastores and their files, networks, VMs, templates, snapshots, NICs, customization
 * specifications) from it, with incompatibility reasons computed from the seeded properties.
 */
package com.solbevo.vdi.vcwrapper;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.solbevo.vdi.adamwrapper.adam.AdamVCManager;
import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.exceptions.VCObjectNotFoundException;
import com.solbevo.vdi.adamwrapper.exceptions.VCServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.VC;
import com.solbevo.vdi.vcsupport25.VCUtils;
import com.solbevo.vim25hic.Description;
import com.solbevo.vim25hic.DistributedVirtualSwitchPortConnection;
import com.solbevo.vim25hic.ManagedObjectReference;
import com.solbevo.vim25hic.OptionValue;
import com.solbevo.vim25hic.ResourceAllocationInfo;
import com.solbevo.vim25hic.VirtualDisk;
import com.solbevo.vim25hic.VirtualEthernetCard;
import com.solbevo.vim25hic.VirtualEthernetCardDistributedVirtualPortBackingInfo;
import com.solbevo.vim25hic.VirtualEthernetCardNetworkBackingInfo;
import com.solbevo.vim25hic.VirtualEthernetCardOpaqueNetworkBackingInfo;
import com.solbevo.vim25hic.VirtualHardware;
import com.solbevo.vim25hic.VirtualMachineConfigInfo;
import com.solbevo.vim25hic.VirtualMachineVideoCard;

import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class VirtualCenter implements IVirtualCenter {
    /** The error code vCenter gives when an object of that name already exists. */
    public static final int DUPLICATE_NAME = 1114;

    /** Open connections per vCenter id, handed out by getConnection and given back by releaseConnection. */
    private static final Map<String, List<Connection4>> POOL = new ConcurrentHashMap<>();

    static VcInventory inventoryOf(VC vc) throws VCServerException {
        VcInventory inventory = vc == null ? null : VcInventory.forServer(vc.getServerName());
        if (inventory == null) {
            String server = vc == null ? null : vc.getServerName();
            throw new VCServerException("cannot reach vCenter " + server, new UnknownHostException(server));
        }
        return inventory;
    }

    private static VC vcOf(VDIContext ctx, String vcCn) throws ADAMServerException, VCServerException {
        VC vc = AdamVCManager.getInstance().getById(ctx, vcCn);
        if (vc == null) {
            throw new VCServerException("no vCenter registered as " + vcCn);
        }
        return vc;
    }

    public static Connection4 getConnection(VC vc) throws VCServerException {
        VcInventory inventory = inventoryOf(vc);
        List<Connection4> idle = POOL.computeIfAbsent(vc.getId(), id -> new ArrayList<>());
        synchronized (idle) {
            return idle.isEmpty() ? new Connection4(inventory) : idle.remove(idle.size() - 1);
        }
    }

    public static void releaseConnection(String vcId, Connection4 connection) {
        if (vcId != null && connection != null) {
            List<Connection4> idle = POOL.computeIfAbsent(vcId, id -> new ArrayList<>());
            synchronized (idle) {
                idle.add(connection);
            }
        }
    }

    /** Drops the pooled connections of a vCenter that is being removed. */
    public static void destroyPool(VC vc) {
        if (vc != null) {
            POOL.remove(vc.getId());
        }
    }

    @Override
    public String getVersion(VC vc) throws VCServerException {
        return inventoryOf(vc).getVersion();
    }

    @Override
    public String getInstanceUuid(VC vc) throws VCServerException {
        return inventoryOf(vc).getInstanceUuid();
    }

    @Override
    public void testVcConnection(VDIContext ctx, String vcCn) throws ADAMServerException, VCServerException {
        inventoryOf(vcOf(ctx, vcCn));
    }

    // ---- trees ----

    private static VcObject datacenter(VcInventory inventory, String datacenterPath) throws VCObjectNotFoundException {
        VcObject dc = inventory.byPath(datacenterPath);
        if (dc == null || !dc.is("Datacenter")) {
            throw new VCObjectNotFoundException(datacenterPath);
        }
        return dc;
    }

    private static VcObject child(VcObject parent, String name) {
        return parent.getChildren().stream().filter(c -> c.getName().equals(name)).findFirst().orElse(null);
    }

    static <T extends InventoryNode> T fill(T node, VcObject o) {
        node.setMor(o.getMor());
        node.setName(o.getName());
        node.setPath(o.getPath());
        return node;
    }

    @Override
    public List<InventoryNode> getDatacentersFromVC(VDIContext ctx, String vcCn)
            throws ADAMServerException, VCServerException {
        List<InventoryNode> nodes = new ArrayList<>();
        for (VcObject dc : inventoryOf(vcOf(ctx, vcCn)).all("Datacenter")) {
            nodes.add(fill(new InventoryDatacenterNode(), dc));
        }
        return nodes;
    }

    /** The datacenter's host folder: folders, clusters and standalone hosts (clusters are leaves). */
    @Override
    public InventoryNode getHostOrClusterRoot(VDIContext ctx, String vcCn, VC vc, String datacenterPath)
            throws ADAMServerException, VCServerException {
        VcInventory inventory = inventoryOf(vc);
        VcObject hostFolder = child(datacenter(inventory, datacenterPath), "host");
        return hostFolder == null ? null : hostTree(inventory, hostFolder);
    }

    private InventoryNode hostTree(VcInventory inventory, VcObject o) {
        if (o.is("ClusterComputeResource", "ComputeResource")) {
            return clusterNode(inventory, o);
        }
        InventoryFolderNode folder = fill(new InventoryFolderNode(), o);
        List<InventoryNode> children = new ArrayList<>();
        for (VcObject child : o.getChildren()) {
            if (child.is("Folder", "ClusterComputeResource", "ComputeResource")) {
                children.add(hostTree(inventory, child));
            }
        }
        folder.setChildNodes(children.toArray(new InventoryNode[0]));
        return folder;
    }

    private InventoryClusterNode clusterNode(VcInventory inventory, VcObject cr) {
        InventoryClusterNode node = fill(new InventoryClusterNode(), cr);
        node.setClusterNode(cr.is("ClusterComputeResource"));
        List<VcObject> hosts = inventory.hostsOf(cr);
        hosts.forEach(h -> node.getSupportedGRIDvGPUTypes().addAll(h.list("vgpuTypes")));
        List<InventoryClusterNode.IncompatibleReason> reasons = node.getIncompatibleReasons();
        if (hosts.isEmpty()) {
            reasons.add(InventoryClusterNode.IncompatibleReason.NO_HOST);
        } else if (hosts.stream().noneMatch(h -> h.str("connectionState") == null
                || "CONNECTED".equals(h.str("connectionState")))) {
            reasons.add(InventoryClusterNode.IncompatibleReason.ALL_HOSTS_DISCONNECTED);
        }
        if (hosts.stream().anyMatch(h -> VCUtils.compareVersions(h.str("version"), "4.0") < 0)) {
            reasons.add(InventoryClusterNode.IncompatibleReason.NOT_HOMOGENEOUS_40);
        }
        if (cr.node("vsan") != null && !cr.flag("vsan")
                && inventory.datastoresOf(cr).stream().anyMatch(ds -> "VSAN".equals(ds.str("fileSystem")))) {
            reasons.add(InventoryClusterNode.IncompatibleReason.NOT_VSAN_COMPATIBLE);
        }
        if (hosts.stream().map(h -> h.list("vgpuTypes")).distinct().count() > 1) {
            reasons.add(InventoryClusterNode.IncompatibleReason.NOT_GRID_VGPU_TYPE_COMPATIBLE);
        }
        return node;
    }

    /** The cluster (or standalone host) with its root resource pool as the one child. */
    @Override
    public InventoryNode getResourcePoolTree(VDIContext ctx, String vcCn, VC vc, String computeResourcePath,
            String usage, boolean includeVms) throws ADAMServerException, VCServerException {
        VcObject cr = computeResource(inventoryOf(vc), computeResourcePath);
        InventoryNode root = cr.is("ClusterComputeResource") ? fill(new InventoryClusterNode(), cr)
                : fill(new InventoryHostNode(), cr);
        List<InventoryNode> pools = new ArrayList<>();
        cr.getChildren().stream().filter(c -> c.is("ResourcePool")).forEach(rp -> pools.add(poolTree(rp)));
        root.setChildNodes(pools.toArray(new InventoryNode[0]));
        return root;
    }

    private InventoryNode poolTree(VcObject rp) {
        InventoryResourcePoolNode node = fill(new InventoryResourcePoolNode(), rp);
        List<InventoryNode> children = new ArrayList<>();
        rp.getChildren().stream().filter(c -> c.is("ResourcePool")).forEach(c -> children.add(poolTree(c)));
        node.setChildNodes(children.toArray(new InventoryNode[0]));
        return node;
    }

    /** The datacenter with its VM folder (and that folder's sub-folders) as the one child. */
    @Override
    public InventoryNode getVmFolderRoot(VDIContext ctx, String vcCn, VC vc, String datacenterPath, String usage,
            boolean includeVms) throws ADAMServerException, VCServerException {
        VcObject dc = datacenter(inventoryOf(vc), datacenterPath);
        InventoryDatacenterNode root = fill(new InventoryDatacenterNode(), dc);
        VcObject vmFolder = child(dc, "vm");
        root.setChildNodes(vmFolder == null ? new InventoryNode[0] : new InventoryNode[] {folderTree(vmFolder)});
        return root;
    }

    private InventoryNode folderTree(VcObject folder) {
        InventoryFolderNode node = fill(new InventoryFolderNode(), folder);
        if (folder.getName().startsWith("replica")) {
            node.getIncompatibleReasons().add(InventoryFolderNode.IncompatibleReason.REPLICA_FOLDER);
        }
        List<InventoryNode> children = new ArrayList<>();
        folder.getChildren().stream().filter(c -> c.is("Folder")).forEach(c -> children.add(folderTree(c)));
        node.setChildNodes(children.toArray(new InventoryNode[0]));
        return node;
    }

    // ---- storage ----

    private static VcObject computeResource(VcInventory inventory, String path) throws VCObjectNotFoundException {
        VcObject cr = inventory.byPath(path);
        if (cr == null || !cr.is("ClusterComputeResource", "ComputeResource")) {
            throw new VCObjectNotFoundException(path);
        }
        return cr;
    }

    @Override
    public List<InventoryDatastoreNode> getDatastoreList(VC vc, String computeResourcePath, String usage)
            throws VCServerException {
        VcInventory inventory = inventoryOf(vc);
        VcObject cr = computeResource(inventory, computeResourcePath);
        List<VcObject> hosts = inventory.hostsOf(cr);
        List<InventoryDatastoreNode> nodes = new ArrayList<>();
        for (VcObject ds : inventory.datastoresOf(cr)) {
            InventoryDatastoreNode node = datastoreNode(ds);
            node.setPath(cr.getPath() + "/" + ds.getName());
            long mounting = hosts.stream().filter(h -> h.list("datastores").contains(ds.getMoid())).count();
            if (mounting < hosts.size()) {
                node.getIncompatibleReasons().add(InventoryDatastoreNode.IncompatibleReason.NOT_ACCESSIBLE_TO_HOSTS);
            }
            boolean vmfs = "VMFS".equals(ds.str("fileSystem"));
            if (vmfs && "6".equals(ds.str("vmfsMajorVersion")) && hosts.size() > 64) {
                node.getIncompatibleReasons().add(InventoryDatastoreNode.IncompatibleReason.VMFS6_TOO_MANY_HOSTS64);
            } else if (vmfs && "5".equals(ds.str("vmfsMajorVersion")) && hosts.size() > 32) {
                node.getIncompatibleReasons().add(InventoryDatastoreNode.IncompatibleReason.VMFS5_TOO_MANY_HOSTS32);
            } else if (!vmfs && hosts.size() > 8) {
                node.getIncompatibleReasons().add(InventoryDatastoreNode.IncompatibleReason.NO_VMFS5_TOO_MANY_HOSTS8);
            }
            nodes.add(node);
        }
        return nodes;
    }

    private static InventoryDatastoreNode datastoreNode(VcObject ds) {
        InventoryDatastoreNode node = fill(new InventoryDatastoreNode(), ds);
        node.setVmfsSSDType(ds.flag("ssd") ? InventoryDatastoreNode.SSDType.SSD : InventoryDatastoreNode.SSDType.NON_SSD);
        node.setFileType(ds.str("fileSystem"));
        node.setVmfsMajorVersion(ds.str("vmfsMajorVersion") == null ? "" : ds.str("vmfsMajorVersion"));
        node.setMultiHostAccess(ds.flag("multiHostAccess"));
        node.setCapacity(ds.num("capacity"));
        node.setFreeSpace(ds.num("freeSpace"));
        return node;
    }

    /** Datastore clusters whose datastores the compute resource's hosts all mount. */
    @Override
    public List<InventoryDatastoreClusterNode> getDatastoreClusterList(VC vc, String computeResourcePath, String usage)
            throws VCServerException {
        VcInventory inventory = inventoryOf(vc);
        VcObject cr = computeResource(inventory, computeResourcePath);
        List<VcObject> mounted = inventory.datastoresOf(cr);
        List<InventoryDatastoreClusterNode> nodes = new ArrayList<>();
        for (VcObject pod : inventory.all("StoragePod")) {
            List<VcObject> members = pod.getChildren().stream().filter(c -> c.is("Datastore")).toList();
            if (members.isEmpty() || !mounted.containsAll(members)) {
                continue;
            }
            InventoryDatastoreClusterNode node = fill(new InventoryDatastoreClusterNode(), pod);
            node.setPath(cr.getPath() + "/" + pod.getName());
            for (VcObject ds : members) {
                node.setCapacity(node.getCapacity() + ds.num("capacity"));
                node.setFreeSpace(node.getFreeSpace() + ds.num("freeSpace"));
                node.getDatastores().add(ds.getMor());
            }
            nodes.add(node);
        }
        return nodes;
    }

    @Override
    public InventoryDatastoreNode getDatastorePaths(VC vc, String datastoreMoid) throws VCServerException {
        return browse(inventoryOf(vc), datastoreMoid, false);
    }

    @Override
    public InventoryDatastoreNode getDatastoreDisks(VC vc, String datastoreMoid) throws VCObjectNotFoundException {
        try {
            return browse(inventoryOf(vc), datastoreMoid, true);
        } catch (VCObjectNotFoundException e) {
            throw e;
        } catch (VCServerException e) {
            throw new VCObjectNotFoundException(datastoreMoid);
        }
    }

    /**
     * The datastore's folders, and with files its files too, from the seed's file list
     * ("dir/sub/file.vmdk", "empty-dir/").
     */
    private static InventoryDatastoreNode browse(VcInventory inventory, String datastoreMoid, boolean files)
            throws VCObjectNotFoundException {
        VcObject ds = inventory.get(datastoreMoid);
        if (ds == null || !ds.is("Datastore")) {
            throw new VCObjectNotFoundException(datastoreMoid);
        }
        Map<String, Object> tree = new TreeMap<>();
        for (String file : ds.list("files")) {
            Map<String, Object> level = tree;
            List<String> parts = List.of(file.split("/"));
            for (String part : files || file.endsWith("/") ? parts : parts.subList(0, parts.size() - 1)) {
                @SuppressWarnings("unchecked")
                Map<String, Object> next = (Map<String, Object>) level.computeIfAbsent(part, p -> new TreeMap<>());
                level = next;
            }
        }
        InventoryDatastoreNode root = datastoreNode(ds);
        root.setChildFolders(folders("[" + ds.getName() + "] ", tree));
        return root;
    }

    @SuppressWarnings("unchecked")
    private static IDatastoreFolderContainer[] folders(String prefix, Map<String, Object> level) {
        List<IDatastoreFolderContainer> result = new ArrayList<>();
        level.forEach((name, sub) -> result.add(new DatastoreFolder(prefix + name, name,
                folders(prefix + name + "/", (Map<String, Object>) sub))));
        return result.toArray(new IDatastoreFolderContainer[0]);
    }

    /** Per datastore, how many VMs of the pool (the VMs whose "pool" property names it) it holds. */
    @Override
    public Map<String, Integer> getVMsOnDatastores(VDIContext ctx, String poolId, List<String> datastoreMoids,
            String vcCn) throws ADAMServerException, VCServerException {
        VcInventory inventory = inventoryOf(vcOf(ctx, vcCn));
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (String ds : datastoreMoids) {
            counts.put(ds, (int) inventory.all("VirtualMachine").stream()
                    .filter(vm -> poolId.equals(vm.str("pool")) && vm.list("datastores").contains(ds)).count());
        }
        return counts;
    }

    // ---- networks ----

    @Override
    public List<InventoryNetworkNode> getNetworkFromVC(VC vc, String computeResourcePath) throws VCServerException {
        VcInventory inventory = inventoryOf(vc);
        VcObject cr = computeResource(inventory, computeResourcePath);
        List<VcObject> hosts = inventory.hostsOf(cr);
        List<InventoryNetworkNode> nodes = new ArrayList<>();
        for (VcObject net : inventory.networksOf(cr)) {
            InventoryNetworkNode node = fill(new InventoryNetworkNode(), net);
            node.setUnescapedName(URLDecoder.decode(net.getName().replace("+", "%2B"), StandardCharsets.UTF_8));
            node.setNetworkKey(net.str("key") == null ? net.getMoid() : net.str("key"));
            node.setDVSPortGroupNode(net.is("DistributedVirtualPortgroup"));
            if (node.isDVSPortGroupNode()) {
                node.setPortGroupType(net.str("portGroupType"));
                node.setMaxPortCount((int) net.num("numPorts"));
                node.setDVS(new ManagedObjectReference("VmwareDistributedVirtualSwitch", net.str("dvs")));
                if (net.flag("uplink")) {
                    node.getIncompatibleReasons().add(InventoryNetworkNode.IncompatibleReason.DVS_UPLINK_PORT);
                }
            }
            if (hosts.stream().anyMatch(h -> !h.list("networks").contains(net.getMoid()))) {
                node.getIncompatibleReasons().add(InventoryNetworkNode.IncompatibleReason.NOT_CONFIGURED_ON_ALL_HOSTS);
            }
            nodes.add(node);
        }
        return nodes;
    }

    // ---- virtual machines ----

    private static List<VcObject> vms(VcInventory inventory, String datacenterPath, boolean templates)
            throws VCObjectNotFoundException {
        VcObject scope = datacenterPath == null ? inventory.getRoot() : datacenter(inventory, datacenterPath);
        return scope.descendants().stream().filter(o -> o.is("VirtualMachine") && o.flag("template") == templates)
                .toList();
    }

    static VirtualHardware hardware(JsonNode vm) {
        VirtualHardware hw = new VirtualHardware();
        hw.setNumCPU(vm.path("numCPU").asInt(1));
        hw.setNumCoresPerSocket(vm.path("numCoresPerSocket").asInt(1));
        hw.setMemoryMB(vm.path("memoryMB").asInt());
        for (JsonNode d : vm.path("disks")) {
            VirtualDisk disk = new VirtualDisk();
            disk.setCapacityInKB(d.path("capacityKB").asLong());
            hw.getDevice().add(disk);
        }
        JsonNode video = vm.path("video");
        if (!video.isMissingNode()) {
            VirtualMachineVideoCard card = new VirtualMachineVideoCard();
            card.setNumDisplays(video.path("numDisplays").asInt(1));
            card.setVideoRamSizeInKB(video.path("videoRamKB").asLong());
            card.setEnable3DSupport(video.path("enable3D").asBoolean());
            card.setUse3DRenderer(video.path("renderer").asText("automatic"));
            hw.getDevice().add(card);
        }
        return hw;
    }

    private static Description description(String label) {
        Description d = new Description();
        d.setLabel(label);
        return d;
    }

    private static Date date(JsonNode value) {
        return value == null || value.isMissingNode() || value.isNull() ? null : Date.from(Instant.parse(value.asText()));
    }

    /** A VM's reasons from its seeded data; the farm guest check only where it is offered as a farm's parent. */
    private static InventoryVMNode vmNode(VcInventory inventory, VcObject vm, boolean serverInSingleUserMode,
            boolean farmParent) {
        InventoryVMNode node = fill(new InventoryVMNode(), vm);
        JsonNode json = vm.json();
        node.setGuestId(vm.str("guestId"));
        node.setGuestFullName(vm.str("guestFullName"));
        node.setGRIDvGPUType(vm.str("vgpuType"));
        node.setHardwareVersion(vm.str("hardwareVersion"));
        node.setVirtualHardware(hardware(json));
        node.setCreateTime(date(json.get("createTime")));
        node.setUpdateTime(date(json.get("updateTime")));
        JsonNode firstNic = json.path("nics").path(0);
        VcObject network = firstNic.isMissingNode() ? null : inventory.get(firstNic.path("network").asText());
        node.setNetworkType(network == null ? null : network.getType());
        List<InventoryVMNode.IncompatibleReason> reasons = node.getIncompatibleReasons();
        String guestId = vm.str("guestId");
        boolean server = VMOperatingSystemUtils.isServerGuest(guestId);
        if (!VMOperatingSystemUtils.isDesktopGuest(guestId) || (server && !serverInSingleUserMode)) {
            reasons.add(InventoryVMNode.IncompatibleReason.UNSUPPORTED_DESKTOP_GUEST_OS);
        }
        if (farmParent && !server) {
            reasons.add(InventoryVMNode.IncompatibleReason.UNSUPPORTED_FARM_GUEST_OS);
        }
        if (vm.str("pool") != null) {
            reasons.add(InventoryVMNode.IncompatibleReason.IN_USE);
        }
        if (vm.str("vgpuType") != null && inventory.get(vm.str("host")) != null
                && !inventory.get(vm.str("host")).list("vgpuTypes").contains(vm.str("vgpuType"))) {
            reasons.add(InventoryVMNode.IncompatibleReason.GRID_UNSUPPORTED);
        }
        String name = vm.getName();
        if (name.startsWith("cp-template") || name.startsWith("cp-replica") || name.startsWith("cp-parent")) {
            reasons.add(InventoryVMNode.IncompatibleReason.INSTANT_INTERNAL);
        } else if (name.startsWith("replica-")) {
            reasons.add(InventoryVMNode.IncompatibleReason.SVI_REPLICA);
        }
        return node;
    }

    @Override
    public List<InventoryVMNode> getVMList(VDIContext ctx, VC vc, boolean serverInSingleUserMode)
            throws ADAMServerException, VCServerException {
        VcInventory inventory = inventoryOf(vc);
        List<InventoryVMNode> nodes = new ArrayList<>();
        for (VcObject vm : vms(inventory, null, false)) {
            nodes.add(vmNode(inventory, vm, serverInSingleUserMode, false));
        }
        return nodes;
    }

    /** VMs that can be a pool's parent; those without snapshots carry NO_SNAPSHOTS. */
    @Override
    public List<InventoryVMNode> getParentVMList(VDIContext ctx, String datacenterPath, String vcCn, VC vc,
            boolean serverInSingleUserMode, boolean includeSnapshotless) throws ADAMServerException, VCServerException {
        VcInventory inventory = inventoryOf(vc);
        List<InventoryVMNode> nodes = new ArrayList<>();
        for (VcObject vm : vms(inventory, datacenterPath, false)) {
            InventoryVMNode node = vmNode(inventory, vm, serverInSingleUserMode, true);
            if (vm.node("snapshots") == null || vm.node("snapshots").isEmpty()) {
                if (!includeSnapshotless) {
                    continue;
                }
                node.getIncompatibleReasons().add(InventoryVMNode.IncompatibleReason.NO_SNAPSHOTS);
            }
            nodes.add(node);
        }
        return nodes;
    }

    @Override
    public List<InventoryVMNode> getVMTemplateList(VDIContext ctx, String datacenterPath, String vcCn, VC vc,
            boolean serverInSingleUserMode) throws ADAMServerException, VCServerException {
        VcInventory inventory = inventoryOf(vc);
        List<InventoryVMNode> nodes = new ArrayList<>();
        for (VcObject vm : vms(inventory, datacenterPath, true)) {
            nodes.add(vmNode(inventory, vm, serverInSingleUserMode, false));
        }
        return nodes;
    }

    private static VcObject vm(VcInventory inventory, String moid) throws VCObjectNotFoundException {
        VcObject vm = inventory.get(moid);
        if (vm == null || !vm.is("VirtualMachine")) {
            throw new VCObjectNotFoundException(moid);
        }
        return vm;
    }

    /** The snapshot tree flattened, parents first; paths are /name/child-name. */
    @Override
    public List<InventorySnapshotNode> getSnapshotListForVM(VC vc, String vmMoid) throws VCServerException {
        VcObject vm = vm(inventoryOf(vc), vmMoid);
        List<InventorySnapshotNode> nodes = new ArrayList<>();
        addSnapshots(nodes, vm, vm.node("snapshots"), "");
        return nodes;
    }

    private static void addSnapshots(List<InventorySnapshotNode> nodes, VcObject vm, JsonNode snapshots, String parentPath) {
        if (snapshots == null) {
            return;
        }
        for (JsonNode s : snapshots) {
            InventorySnapshotNode node = new InventorySnapshotNode();
            String path = parentPath + "/" + s.path("name").asText();
            node.setMor(new ManagedObjectReference("VirtualMachineSnapshot", s.path("moid").asText()));
            node.setName(s.path("name").asText());
            node.setPath(path);
            node.setSnapshotId(s.path("id").asInt());
            node.setDescription(s.path("description").asText(""));
            node.setCreateTime(date(s.get("createTime")));
            node.setGRIDvGPUType(vm.str("vgpuType"));
            node.setConfig(config(vm, s));
            if ("poweredOn".equals(s.path("powerState").asText())) {
                node.getIncompatibleReasons().add(InventorySnapshotNode.IncompatibleReason.NOT_POWERED_OFF);
            }
            if (VCUtils.getVmVersionInt(node.getConfig().getVersion()) < 11) {
                node.getIncompatibleReasons().add(InventorySnapshotNode.IncompatibleReason.INSTANT_CLONE_INCOMPATIBLE_VM_HW_VER);
            }
            nodes.add(node);
            addSnapshots(nodes, vm, s.get("children"), path);
        }
    }

    /** The VM's configuration as the snapshot recorded it: the snapshot's own values over the VM's. */
    private static VirtualMachineConfigInfo config(VcObject vm, JsonNode snapshot) {
        ObjectNode merged = vm.json().deepCopy();
        snapshot.fields().forEachRemaining(e -> {
            if (!"children".equals(e.getKey())) {
                merged.set(e.getKey(), e.getValue());
            }
        });
        VirtualMachineConfigInfo config = new VirtualMachineConfigInfo();
        config.setVersion(merged.path("hardwareVersion").asText(null));
        config.setHardware(hardware(merged));
        ResourceAllocationInfo memory = new ResourceAllocationInfo();
        memory.setReservation(merged.path("memoryReservationMB").asLong());
        config.setMemoryAllocation(memory);
        merged.path("extraConfig").fields().forEachRemaining(e -> {
            OptionValue option = new OptionValue();
            option.setKey(e.getKey());
            option.setValue(e.getValue().asText());
            config.getExtraConfig().add(option);
        });
        return config;
    }

    @Override
    public List<VirtualEthernetCard> getNICsFromVM(VC vc, String vmPath) throws VCServerException {
        VcInventory inventory = inventoryOf(vc);
        VcObject vm = inventory.byPath(vmPath);
        if (vm == null || !vm.is("VirtualMachine")) {
            throw new VCObjectNotFoundException(vmPath);
        }
        return nics(inventory, vm.node("nics"));
    }

    @Override
    public List<VirtualEthernetCard> getNICsFromSnapshot(VC vc, String vmMoid, String parentVmMoid, String snapshotPath)
            throws VCServerException {
        VcInventory inventory = inventoryOf(vc);
        VcObject vm = vm(inventory, vmMoid);
        JsonNode snapshot = findSnapshot(vm.node("snapshots"), "", snapshotPath);
        if (snapshot == null) {
            throw new VCObjectNotFoundException(snapshotPath);
        }
        return nics(inventory, snapshot.has("nics") ? snapshot.get("nics") : vm.node("nics"));
    }

    private static JsonNode findSnapshot(JsonNode snapshots, String parentPath, String path) {
        if (snapshots == null || path == null) {
            return null;
        }
        for (JsonNode s : snapshots) {
            String p = parentPath + "/" + s.path("name").asText();
            if (p.equals(path)) {
                return s;
            }
            JsonNode found = findSnapshot(s.get("children"), p, path);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static List<VirtualEthernetCard> nics(VcInventory inventory, JsonNode nics) {
        List<VirtualEthernetCard> cards = new ArrayList<>();
        if (nics == null) {
            return cards;
        }
        for (JsonNode n : nics) {
            VirtualEthernetCard card = new VirtualEthernetCard();
            card.setDeviceInfo(description(n.path("label").asText()));
            card.setMacAddress(n.path("mac").asText());
            VcObject network = inventory.get(n.path("network").asText());
            if (network != null && network.is("DistributedVirtualPortgroup")) {
                VirtualEthernetCardDistributedVirtualPortBackingInfo backing =
                        new VirtualEthernetCardDistributedVirtualPortBackingInfo();
                DistributedVirtualSwitchPortConnection port = new DistributedVirtualSwitchPortConnection();
                port.setPortgroupKey(network.str("key") == null ? network.getMoid() : network.str("key"));
                backing.setPort(port);
                card.setBacking(backing);
            } else if (network != null && network.is("OpaqueNetwork")) {
                VirtualEthernetCardOpaqueNetworkBackingInfo backing = new VirtualEthernetCardOpaqueNetworkBackingInfo();
                backing.setOpaqueNetworkId(network.getMoid());
                card.setBacking(backing);
            } else if (network != null) {
                VirtualEthernetCardNetworkBackingInfo backing = new VirtualEthernetCardNetworkBackingInfo();
                backing.setNetwork(network.getMor());
                card.setBacking(backing);
            }
            cards.add(card);
        }
        return cards;
    }

    @Override
    public List<InventoryCustomizationSpec> getCustomizationSpecList(VDIContext ctx, String vcCn, VC vc)
            throws ADAMServerException, VCServerException {
        List<InventoryCustomizationSpec> specs = new ArrayList<>();
        for (JsonNode s : inventoryOf(vc).getServer().path("customizationSpecs")) {
            InventoryCustomizationSpec spec = new InventoryCustomizationSpec();
            spec.setName(s.path("name").asText());
            spec.setDescription(s.path("description").asText(""));
            spec.setGuestOS(s.path("guestOS").asText());
            if (!s.path("dhcp").asBoolean(true)) {
                spec.getIncompatibleReasons().add(InventoryCustomizationSpec.IncompatibleReason.NOT_DHCP);
            }
            if (!"Windows".equalsIgnoreCase(spec.getGuestOS()) && !"Linux".equalsIgnoreCase(spec.getGuestOS())) {
                spec.getIncompatibleReasons().add(InventoryCustomizationSpec.IncompatibleReason.UNSUPPORTED_OS);
            }
            specs.add(spec);
        }
        return specs;
    }

    // ---- changes ----

    @Override
    public String getClusterPath(VDIContext ctx, VC vc, String resourcePoolPath) throws VCServerException {
        VcObject rp = inventoryOf(vc).byPath(resourcePoolPath);
        VcObject cr = rp == null ? null : rp.ancestor("ClusterComputeResource", "ComputeResource");
        if (cr == null) {
            throw new VCObjectNotFoundException(resourcePoolPath);
        }
        return cr.getPath();
    }

    @Override
    public void checkAndCreateSubVmFolder(VC vc, String parentFolderPath, String name) throws VCServerException {
        VcInventory inventory = inventoryOf(vc);
        VcObject parent = inventory.byPath(parentFolderPath);
        if (parent == null || !parent.is("Folder")) {
            throw new VCObjectNotFoundException(parentFolderPath);
        }
        if (child(parent, name) != null) {
            throw new VCServerException("an object named " + name + " already exists", DUPLICATE_NAME);
        }
        inventory.addFolder(parent, name);
    }

    /** Removes an empty VM folder; a missing or non-empty folder is left as it is. */
    @Override
    public void deleteVmFolder(VC vc, String folderPath) {
        try {
            VcInventory inventory = inventoryOf(vc);
            VcObject folder = inventory.byPath(folderPath);
            if (folder != null && folder.is("Folder") && folder.getChildren().isEmpty()) {
                inventory.remove(folder);
            }
        } catch (VCServerException e) {
            // an unreachable vCenter keeps its folders
        }
    }

    /** Drops the machine id the agent reads (extraConfig machine.id) from each VM. */
    @Override
    public void clearVmMachineIds(VC vc, Collection<String> vmPaths) {
        try {
            VcInventory inventory = inventoryOf(vc);
            for (String path : vmPaths) {
                VcObject vm = inventory.byPath(path);
                if (vm != null && vm.node("extraConfig") instanceof ObjectNode extra) {
                    extra.remove("machine.id");
                }
            }
        } catch (VCServerException e) {
            // nothing to clear on an unreachable vCenter
        }
    }
}
