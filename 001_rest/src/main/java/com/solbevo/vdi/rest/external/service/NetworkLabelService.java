/*
 * Lists the network labels reachable from one host or cluster of a vCenter, optionally narrowed to
 * one network type. listNetworkLabels checks the view privilege, resolves the vCenter cn and VC
 * record, and finds the compute resource by id in the per-vCenter cache. It then asks the vCenter
 * for the networks under that resource's full path. populateNetworkLabelInfo converts each network
 * node on a single borrowed connection, classifying its switch type from the managed object type
 * and, for distributed port groups, adding port group data. The type filter then runs over the
 * converted list by switch type.
 */
package com.solbevo.vdi.rest.external.service;

import com.solbevo.vdi.adamwrapper.adam.AdamVCManager;
import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.exceptions.VCServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.VC;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.coreadmin.vccache.CachedComputeResource;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.external.model.NetworkLabelEnums.NetworkLabelIncompatibleReasons;
import com.solbevo.vdi.rest.external.model.NetworkLabelEnums.NetworkLabelType;
import com.solbevo.vdi.rest.external.model.NetworkLabelEnums.NetworkType;
import com.solbevo.vdi.rest.external.model.NetworkLabelEnums.SwitchType;
import com.solbevo.vdi.rest.external.model.NetworkLabelInfo;
import com.solbevo.vdi.rest.external.util.VirtualCenterUtil;
import com.solbevo.vdi.vcsupport25.MoConstants;
import com.solbevo.vdi.vcwrapper.Connection4;
import com.solbevo.vdi.vcwrapper.IVirtualCenter;
import com.solbevo.vdi.vcwrapper.InventoryNetworkNode;
import com.solbevo.vdi.vcwrapper.InventoryNetworkNode.IncompatibleReason;
import com.solbevo.vdi.vcwrapper.VcCachingManager;
import com.solbevo.vdi.vcwrapper.VirtualCenter;
import com.solbevo.vdi.vcwrapper.exception.VCInvalidRequest;
import com.solbevo.vdi.vcwrapper.exception.VCUnexpectedFault;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class NetworkLabelService {
    private static final Logger LOGGER = Logger.getLogger(NetworkLabelService.class);

    private final PermissionHelper permissionHelper;

    /**
     * Only logged at debug level, never sent to the caller.
     */
    private static final String NOT_FOUND_ERROR = "Requested host or cluster does not exist";
    private VDIContext vdiContext;

    @Autowired
    public NetworkLabelService(final PermissionHelper permissionHelper, final VDIContext vdiContext) {
        this.permissionHelper = permissionHelper;
        this.vdiContext = vdiContext;
    }

    public List<NetworkLabelInfo> listNetworkLabels(final String vcenterId, final String hostOrClusterId, final NetworkType networkType) {
        permissionHelper.enforceAtLeastOnePrivilege("external.network-label.read.permission.error", null, null, List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW, AdminPrivilege.VC_CONFIG_VIEW));

        final IVirtualCenter virtualCenter = new VirtualCenter();

        try {
            // This method converts the user passed Virtual Center Id to the clearvdi cn
            final String vcCn = VirtualCenterUtil.getCnFromVcGuid(vdiContext, vcenterId);
            final VC vc = (VC) AdamVCManager.getInstance().getById(vdiContext, vcCn);

            // The cache is per vCenter cn and keyed by the host or cluster id as passed. A null
            // result means that id is not in the cache.
            final CachedComputeResource cachedCR = VcCachingManager.getInstance(vcCn).getComputeResource(hostOrClusterId);
            if (cachedCR == null) {
                // test the vCenter connection to tell a vCenter failure from a bad input
                virtualCenter.testVcConnection(vdiContext, vcCn);

                LOGGER.debug(NOT_FOUND_ERROR);
                // EntityNotFoundException is not among the types caught below, so it leaves the
                // method unchanged.
                throw new EntityNotFoundException("external.host-or-cluster.find.error", null, hostOrClusterId);
            }

            final List<InventoryNetworkNode> networkInventoryNodes = virtualCenter.getNetworkFromVC(vc, cachedCR.getFullVcPath());
            // No connection is borrowed when there are no networks, and the caller gets an empty
            // list rather than null.
            if (networkInventoryNodes == null || networkInventoryNodes.isEmpty()) {
                return Collections.emptyList();
            }

            final List<NetworkLabelInfo> networkList = populateNetworkLabelInfo(vc, networkInventoryNodes);
            // A null type means no filtering, so every recognized label is returned.
            if (networkType == null) {
                return networkList;
            }
            else {
                return populateNetworkLabelInfoByNetworkType(networkType, networkList);
            }
        }
        catch (final ADAMServerException e) {
            LOGGER.error("Unable to prepare Virtual Center Information.", e);
            throw new EntityNotFoundException("external.virtual-center.find.error", null, vcenterId, e);
        }
        catch (final VCServerException | VCUnexpectedFault | VCInvalidRequest e) {
            throw new UnexpectedServerException("external.network-label.read.unexpected.error", null, e);
        }
    }

    /**
     * Maps the requested network type to a switch type. Opaque maps to NSX, distributed port group
     * to distributed switch, and every other value to standard switch. Labels keep their order,
     * and a label whose switch type is unset never matches.
     */
    private List<NetworkLabelInfo> populateNetworkLabelInfoByNetworkType(final NetworkType networkType, final List<NetworkLabelInfo> networkList) {
        SwitchType switchType;
        if (networkType.equals(NetworkType.OPAQUE_NETWORK)) {
            switchType = SwitchType.NSX_NETWORK_SWITCH;
        } else if (networkType.equals(NetworkType.DISTRUBUTED_VIRTUAL_PORT_GROUP)) {
            switchType = SwitchType.DISTRIBUTED_VIRTUAL_SWITCH;
        } else {
            switchType = SwitchType.STANDARD_SWITCH;
        }

        return networkList.stream().filter(info -> switchType.equals(info.getSwitchType())).collect(Collectors.toList());
    }

    /**
     * Produces one entry per recognized node, in input order. The connection is borrowed once for
     * all nodes and returned to the pool with the vCenter's id.
     */
    private List<NetworkLabelInfo> populateNetworkLabelInfo(final VC vc, final List<InventoryNetworkNode> networkInventoryNodes) throws VCServerException {
        final List<NetworkLabelInfo> retVals = new ArrayList<>();

        // This connection is released once the loop ends, whether it completes or throws.
        final Connection4 connection = VirtualCenter.getConnection(vc);
        try {
            for (final InventoryNetworkNode node : networkInventoryNodes) {
                final NetworkLabelInfo info = new NetworkLabelInfo();
                info.setId(node.getMor().getValue());
                info.setName(node.getUnescapedName());
                final String type = node.getMor().getType();

                // The checks run in this order and the first match wins. The network key is
                // recorded only for distributed networks.
                if (MoConstants.isDVSNetworkType(type)) {
                    info.setSwitchType(SwitchType.DISTRIBUTED_VIRTUAL_SWITCH);
                    info.setNetworkKey(node.getNetworkKey());
                } else if (MoConstants.isOpaqueNetworkType(type)) {
                    info.setSwitchType(SwitchType.NSX_NETWORK_SWITCH);
                } else if (MoConstants.isNetworkType(type)) {
                    info.setSwitchType(SwitchType.STANDARD_SWITCH);
                } else {
                    LOGGER.warn("Unrecognized network label switch type: " + type);
                    // Skips the node, so the result can be shorter than the input. The finally
                    // block still runs.
                    continue;
                }

                // Only nodes that are distributed port groups get label type and port data, and
                // that step may call the vCenter.
                if (node.isDVSPortGroupNode()) {
                    populateFromDVSPortGroupNode(connection, node, info);
                }

                // Can be null when the node reports no reasons.
                info.setIncompatibleReasons(getIncompatibleReasons(node));
                retVals.add(info);
            }
        } finally {
            VirtualCenter.releaseConnection(vc.getId(), connection);
        }
        return retVals;
    }

    /**
     * Label type and maximum ports are always set. Available ports stay unset for ineligible port
     * groups.
     */
    private void populateFromDVSPortGroupNode(final Connection4 connection, final InventoryNetworkNode node, final NetworkLabelInfo info) {
        info.setLabelType(NetworkLabelType.getValueOf(node.getPortGroupType()));
        info.setMaxPorts(node.getMaxPortCount());

        // A null reason list counts as eligible, so its free ports are queried.
        final List<InventoryNetworkNode.IncompatibleReason> incompatibleReasons = node.getIncompatibleReasons();
        // Free ports are only queried for portgroups that are neither uplinks nor partially configured
        if (incompatibleReasons == null
            || (!incompatibleReasons.contains(InventoryNetworkNode.IncompatibleReason.DVS_UPLINK_PORT)
            && !incompatibleReasons.contains(InventoryNetworkNode.IncompatibleReason.NOT_CONFIGURED_ON_ALL_HOSTS))) {

            try {
                // Makes one vCenter call per eligible port group, on the shared connection.
                final int count = connection.getFreePortCountForPortgroup(node.getDVS(), node.getNetworkKey());
                info.setAvailablePorts(count);
            } catch (final VCServerException vcse) {
                LOGGER.warn("Could not read available port count from vCenter");
                // Aborts the whole listing. The connection is still released by the caller's
                // finally, and this exception type is not caught by listNetworkLabels.
                throw new UnexpectedServerException("external.network-label.port.count.read.unexpected.error", null, vcse);
            }
        }
    }

    /**
     * Returns null, not an empty list, when the node has no reasons. If the node has only reasons
     * without a mapping here, the result is an empty list.
     */
    private List<NetworkLabelIncompatibleReasons> getIncompatibleReasons(final InventoryNetworkNode node) {
        List<NetworkLabelIncompatibleReasons> reasons = null;

        final List<IncompatibleReason> reasonList = node.getIncompatibleReasons();
        if (reasonList != null && !reasonList.isEmpty()) {
            reasons = new ArrayList<>();

            if (reasonList.contains(IncompatibleReason.DVS_UPLINK_PORT)) {
                reasons.add(NetworkLabelIncompatibleReasons.DVS_UPLINK_PORT);
            }

            if (reasonList.contains(IncompatibleReason.NOT_CONFIGURED_ON_ALL_HOSTS)) {
                reasons.add(NetworkLabelIncompatibleReasons.NOT_CONFIGURED_ON_ALL_HOSTS);
            }

            if (reasonList.contains(IncompatibleReason.VMC_NETWORK)) {
                reasons.add(NetworkLabelIncompatibleReasons.VMC_NETWORKS);
            }
        }

        return reasons;
    }
}
