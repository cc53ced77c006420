package com.solbevo.vdi.rest.external.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.external.model.NetworkInterfaceCardInfoV2;
import com.solbevo.vdi.rest.external.model.NetworkLabelEnums;
import com.solbevo.vdi.rest.external.service.BaseSnapshotService;
import com.solbevo.vdi.rest.external.service.BaseVMService;
import com.solbevo.vim25hic.VirtualDeviceBackingInfo;
import com.solbevo.vim25hic.VirtualEthernetCard;
import com.solbevo.vim25hic.VirtualEthernetCardDistributedVirtualPortBackingInfo;
import com.solbevo.vim25hic.VirtualEthernetCardNetworkBackingInfo;
import com.solbevo.vim25hic.VirtualEthernetCardOpaqueNetworkBackingInfo;

/**
 * Implements the external API reading logic for network interface card
 * configurations from the provider (ESX/vCenter).
 *
 * @param <T> Collection Item class of type NicInfo
 */
public class NetworkInterfaceCardReadOperationV2<T extends NetworkInterfaceCardInfoV2>
	extends NetworkInterfaceCardReadOperationV1<T> {

    /**
     * Constructs a new NetworkInterfaceCardReadOperation instance.
     *
     * @param customerContext      Customer context in which this instance is
     *                             operating on.
     * @param permissionHelper     Authorization helper.
     * @param baseSnapshotService  Helper service for managing snapshot base images.
     * @param baseVMService        Helper service for managing base virtual machines.
     */
    public NetworkInterfaceCardReadOperationV2(VDIContext customerContext, PermissionHelper permissionHelper,
	    BaseSnapshotService baseSnapshotService, BaseVMService baseVMService) {
	super(customerContext, permissionHelper, baseSnapshotService, baseVMService);
    }

    @Override
    protected T createModel() {
	// The unchecked cast holds only while T is exactly NetworkInterfaceCardInfoV2; a subclass
	// bound to T would get a ClassCastException at the caller, not here.
	return (T) new NetworkInterfaceCardInfoV2();
    }

    @Override
    protected void postProcessInfo(T nicInfoV2, VirtualEthernetCard nic) {
	// The V1 fields are filled first, so the network type is added on top of them and the V1
	// behaviour stays unchanged.
	super.postProcessInfo(nicInfoV2, nic);
	populateNetworkType(nicInfoV2, nic);
    }

    /**
     * Populate the network type of this Nic
     * 
     * @param nicInfoV2 Target object to fill via postProcessInfo
     * @param nic       Nic read from the dictionary
     */
    private void populateNetworkType(T nicInfoV2, VirtualEthernetCard nic) {
	// Only the three backing kinds below set a type; any other backing, or a null one, leaves the
	// network type unset, because instanceof is false for null.
	VirtualDeviceBackingInfo backingInfo = nic.getBacking();
	if (backingInfo instanceof VirtualEthernetCardNetworkBackingInfo) {
	    nicInfoV2.setNetworkType(NetworkLabelEnums.NetworkType.NETWORK);
	} else if (backingInfo instanceof VirtualEthernetCardDistributedVirtualPortBackingInfo) {
	    // The constant is named DISTRUBUTED as it stands in NetworkLabelEnums; renaming it here
	    // alone would not compile.
	    nicInfoV2.setNetworkType(NetworkLabelEnums.NetworkType.DISTRUBUTED_VIRTUAL_PORT_GROUP);
	} else if (backingInfo instanceof VirtualEthernetCardOpaqueNetworkBackingInfo) {
	    nicInfoV2.setNetworkType(NetworkLabelEnums.NetworkType.OPAQUE_NETWORK);
	}
    }
}
