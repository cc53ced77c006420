/*
 * Builds the host-and-cluster tree under one datacenter of one vCenter and returns it as
 * HostOrClusterInfo entries. listHostsOrClusters checks the view privilege, maps the caller's
 * vCenter id to a directory cn, loads the VC record, resolves the datacenter path through
 * DatacenterService, and asks the virtual center wrapper for the root inventory node under that
 * path. populateHostOrClusterInfo walks that node recursively. Cluster-type nodes become details
 * carrying mapped incompatibility reasons, and every other node becomes a container of its
 * converted children. Only the root's children are returned, so the root itself never appears in
 * the result.
 */
package com.solbevo.vdi.rest.external.service;

import com.solbevo.vdi.adamwrapper.adam.AdamVCManager;
import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.exceptions.VCServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.VC;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.external.model.DatacenterInfo;
import com.solbevo.vdi.rest.external.model.HostOrClusterEnums.ContainerType;
import com.solbevo.vdi.rest.external.model.HostOrClusterEnums.HostOrClusterIncompatibleReason;
import com.solbevo.vdi.rest.external.model.HostOrClusterInfo;
import com.solbevo.vdi.rest.external.model.HostOrClusterInfo.HostOrClusterContainer;
import com.solbevo.vdi.rest.external.model.HostOrClusterInfo.HostOrClusterDetails;
import com.solbevo.vdi.rest.external.util.VirtualCenterUtil;
import com.solbevo.vdi.vcwrapper.IVirtualCenter;
import com.solbevo.vdi.vcwrapper.InventoryClusterNode;
import com.solbevo.vdi.vcwrapper.InventoryClusterNode.IncompatibleReason;
import com.solbevo.vdi.vcwrapper.InventoryDatacenterNode;
import com.solbevo.vdi.vcwrapper.InventoryFolderNode;
import com.solbevo.vdi.vcwrapper.InventoryNode;
import com.solbevo.vdi.vcwrapper.VirtualCenter;
import com.solbevo.vdi.vcwrapper.exception.VCUnexpectedFault;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class HostOrClusterService {
    private static final Logger LOGGER = Logger.getLogger(HostOrClusterService.class);

    private final PermissionHelper permissionHelper;
    private VDIContext vdiContext;
    private DatacenterService datacenterService;

    @Autowired
    public HostOrClusterService(final PermissionHelper permissionHelper, final VDIContext vdiContext, final DatacenterService datacenterService) {
        this.permissionHelper = permissionHelper;
        this.vdiContext = vdiContext;
        this.datacenterService = datacenterService;
    }

    public List<HostOrClusterInfo> listHostsOrClusters(final String vcenterId, final String datacenterId) {
        // Either global or vCenter configuration view privilege is enough, and the check runs
        // before any directory or vCenter access.
        permissionHelper.enforceAtLeastOnePrivilege("external.host-or-cluster.read.permission.error", null, null, List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW, AdminPrivilege.VC_CONFIG_VIEW));

        final IVirtualCenter virtualCenter = new VirtualCenter();
        final VC vc;

        try {
            // This method converts the user passed Virtual Center Id to the clearvdi cn
            final String vcCn = VirtualCenterUtil.getCnFromVcGuid(vdiContext, vcenterId);
            // The record is fetched by the translated cn, not by the id the caller passed.
            vc = (VC) AdamVCManager.getInstance().getById(vdiContext, vcCn);
            // Resolved with the caller's vCenter id rather than the cn. An unknown datacenter id
            // throws EntityNotFoundException here, before the inventory is queried.
            final String datacenterPath = getDatacenter(vcenterId, datacenterId).getPath();
            final InventoryNode rootNode = virtualCenter.getHostOrClusterRoot(vdiContext, vcCn, vc, datacenterPath);
            // A missing root is reported as a server error rather than as an empty list.
            if (rootNode == null) {
                throw new UnexpectedServerException("external.host-or-cluster.read.unexpected.error", (Object[]) null);
            }

            return getHostOrClusterInfos(rootNode, vcenterId, datacenterId);
        } catch (final ADAMServerException e) {
            LOGGER.error("Unable to prepare Virtual Center Information.", e);
            // Any directory failure, from the cn lookup or the VC load, is reported as the vCenter
            // not being found, with the cause attached.
            throw new EntityNotFoundException("external.virtual-center.find.error", null, vcenterId, e);

        } catch (final VCServerException | VCUnexpectedFault e) {
            // vCenter-side faults from the path lookup or the inventory read become an unexpected
            // server error.
            throw new UnexpectedServerException("external.datacenter.read.unexpected.error", null, e);
        }
    }

    /**
     * Uses the unchecked listing because the caller has already enforced privileges. datacenterId
     * must be non-null, since equals is called on it. If two entries share the id, findAny may
     * return either.
     */
    private DatacenterInfo getDatacenter(final String vcenterId, final String datacenterId) {
        final List<DatacenterInfo> datacenters = datacenterService.listDatacentersWithoutPermissionCheck(vcenterId);

        return datacenters.stream().filter(datacenter -> datacenterId.equals(datacenter.getId())).findAny()
                .orElseThrow(() -> new EntityNotFoundException("external.datacenter.find.error", null, datacenterId));
    }

    /**
     * Expects the root not to be a cluster-type node, since only containers get a container set.
     * If the root reported no child array, its children were never set, and the result is whatever
     * the container holds by default.
     */
    private List<HostOrClusterInfo> getHostOrClusterInfos(final InventoryNode node, final String vcenterId, final String datacenterId) {
        final HostOrClusterInfo info = populateHostOrClusterInfo(node, vcenterId, datacenterId);
        return info.getContainer().getChildren();
    }

    private HostOrClusterInfo populateHostOrClusterInfo(final InventoryNode node, final String vcenterId, final String datacenterId) {
        final HostOrClusterInfo info = new HostOrClusterInfo();
        // The managed object reference value is the id for both details and containers.
        info.setId(node.getMor().getValue());
        if (node instanceof InventoryClusterNode) {
            final HostOrClusterDetails details = new HostOrClusterDetails();
            info.setDetails(details);
            final InventoryClusterNode clusterNode = (InventoryClusterNode) node;
            details.setName(node.getName());
            details.setPath(node.getPath());
            // This flag tells a real cluster from a standalone host that shares the same node
            // type. getIncompatibleReasons reads it for the instant-clone rule, so it must be set
            // before that call.
            details.setCluster(clusterNode.isClusterNode());
            details.setVcenterId(vcenterId);
            details.setDatacenterId(datacenterId);
            // Copied into a new list, so later changes to the details do not touch the node's
            // collection.
            details.setVgpuTypes(new ArrayList<>(clusterNode.getSupportedGRIDvGPUTypes()));
            details.setIncompatibleReasons(getIncompatibleReasons(details, clusterNode));
        } else {
            final HostOrClusterContainer container = new HostOrClusterContainer();
            info.setContainer(container);
            container.setName(node.getName());
            container.setPath(node.getPath());

            // Folders get FOLDER, datacenter nodes are left without a type, and any other
            // container gets OTHER. For example, a datacenter root has no type, while a plain
            // folder beneath it is FOLDER.
            if (node instanceof InventoryFolderNode) {
                container.setType(ContainerType.FOLDER);
            } else if (!(node instanceof InventoryDatacenterNode)) {
                container.setType(ContainerType.OTHER);
            }

            // If there are children elements i.e. Clusters & hosts, then get information accordingly.
            final InventoryNode[] children = node.getChildNodes();
            // A null array leaves the container's children unset, while an empty array gives an
            // empty list. Children keep the order the node returns them in.
            if (children != null) {
                final List<HostOrClusterInfo> childrenTreeNodes = Arrays.stream(children)
                        .map(n -> populateHostOrClusterInfo(n, vcenterId, datacenterId)).collect(Collectors.toList());
                container.setChildren(childrenTreeNodes);
            }
        }

        return info;
    }

    /**
     * Translates the node's reasons into API reasons in a fixed order, independent of the node's
     * list order. Node reasons with no branch here are not reported. The node's reason list must
     * be non-null.
     */
    private List<HostOrClusterIncompatibleReason> getIncompatibleReasons(final HostOrClusterDetails details,
            final InventoryClusterNode clusterNode) {
        final List<HostOrClusterIncompatibleReason> reasons = new ArrayList<>();
        if (clusterNode.getIncompatibleReasons().contains(IncompatibleReason.ALL_HOSTS_DISCONNECTED)) {
            reasons.add(HostOrClusterIncompatibleReason.ALL_HOSTS_DISCONNECTED);
        }

        if (clusterNode.getIncompatibleReasons().contains(IncompatibleReason.NOT_VSAN_COMPATIBLE)) {
            reasons.add(HostOrClusterIncompatibleReason.INCOMPATIBLE_VSAN);
        }

        if (clusterNode.getIncompatibleReasons().contains(IncompatibleReason.NO_HOST)) {
            reasons.add(HostOrClusterIncompatibleReason.NO_HOSTS_IN_CLUSTER);
        }

        if (clusterNode.getIncompatibleReasons().contains(IncompatibleReason.NOT_HOMOGENEOUS_40)) {
            reasons.add(HostOrClusterIncompatibleReason.UNSUPPORTED_ESX_VERSION);
        }

        if (clusterNode.getIncompatibleReasons().contains(IncompatibleReason.NOT_STORAGE_ACCELERATOR_COMPATIBLE)) {
            reasons.add(HostOrClusterIncompatibleReason.INCOMPATIBLE_STORAGE_ACCELERATOR);
        }

        if (clusterNode.getIncompatibleReasons().contains(IncompatibleReason.NOT_NATIVE_SNAPSHOT_COMPATIBLE)) {
            reasons.add(HostOrClusterIncompatibleReason.INCOMPATIBLE_NATIVE_SNAPSHOTS);
        }

        // A non-cluster always gets the instant-clone reason, whatever the node reports. For
        // example, a standalone host with an empty reason list yields just
        // INCOMPATIBLE_INSTANT_CLONE_DESKTOP_POOLS.
        if (!details.isCluster() || clusterNode.getIncompatibleReasons().contains(IncompatibleReason.NOT_INSTANT_CLONE_COMPATIBLE)) {
            reasons.add(HostOrClusterIncompatibleReason.INCOMPATIBLE_INSTANT_CLONE_DESKTOP_POOLS);
        }

        if (clusterNode.getIncompatibleReasons().contains(IncompatibleReason.NOT_INSTANT_CLUSTER)) {
            reasons.add(HostOrClusterIncompatibleReason.INCOMPATIBLE_STANDALONE_HOST_FOR_INSTANT_CLONE);
        }

        if (clusterNode.getIncompatibleReasons().contains(IncompatibleReason.NOT_GRID_VGPU_TYPE_COMPATIBLE)) {
            reasons.add(HostOrClusterIncompatibleReason.INCOMPATIBLE_VGPU_TYPE);
        }

        // Always a list, possibly empty, never null.
        return reasons;
    }
}
