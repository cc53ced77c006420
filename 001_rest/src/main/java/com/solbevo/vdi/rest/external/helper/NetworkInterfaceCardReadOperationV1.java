/*
 * Version 1 of the network interface card read operation: it creates a plain
 * NetworkInterfaceCardInfo as the model and leaves postProcessInfo empty, so each card's info
 * stays as the base class produced it.
 */
package com.solbevo.vdi.rest.external.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.external.model.NetworkInterfaceCardInfo;
import com.solbevo.vdi.rest.external.service.BaseSnapshotService;
import com.solbevo.vdi.rest.external.service.BaseVMService;
import com.solbevo.vim25hic.VirtualEthernetCard;

public class NetworkInterfaceCardReadOperationV1<T extends NetworkInterfaceCardInfo> extends AbstractNetworkInterfaceCardReadOperation<T> {
    public NetworkInterfaceCardReadOperationV1(
            VDIContext vdiContext,
            PermissionHelper permissionHelper,
            BaseSnapshotService baseSnapshotService,
            BaseVMService baseVMService) {
        super(vdiContext, permissionHelper, baseSnapshotService, baseVMService);
    }

    @Override
    protected T createModel() {
        // Always creates the base NetworkInterfaceCardInfo type, whatever T is bound to.
        return (T) new NetworkInterfaceCardInfo();
    }

    /**
     * Empty, so no extra fields are set from the VirtualEthernetCard in this version.
     */
    @Override
    protected void postProcessInfo(T info, VirtualEthernetCard nic) {

    }
}
