/*
 * Extends the V1 snapshot reader with the snapshot VM's compute layout: CPU count and cores per
 * socket, read from the VM config hardware. The base class drives the reading; this class supplies
 * the V2 model and adds fields after the base class has filled its own.
 */
package com.solbevo.vdi.rest.external.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.FilterHelper;
import com.solbevo.vdi.rest.external.model.BaseSnapshotInfoV2;
import com.solbevo.vdi.vcwrapper.InventorySnapshotNode;
import com.solbevo.vim25hic.VirtualHardware;
import com.solbevo.vim25hic.VirtualMachineConfigInfo;

public class BaseSnapshotReadOperationV2<T extends BaseSnapshotInfoV2> extends BaseSnapshotReadOperationV1<T> {

    public BaseSnapshotReadOperationV2(VDIContext adamWrapper,
                                       PermissionHelper permissionHelper,
                                       FilterHelper filterHelper) {

        super(adamWrapper, permissionHelper, filterHelper);
    }

    @Override
    protected T createModel() {
        // Each subclass overrides this to create its own model type, so the unchecked cast matches
        // T.
        return (T) new BaseSnapshotInfoV2();
    }

    @Override
    protected void postProcessInfo(T info, InventorySnapshotNode node) {
        // Calls the base first so that V1 fields are filled before the compute fields are added.
        super.postProcessInfo(info, node);
        populateComputeProfileInfo(info, node);
    }

    private void populateComputeProfileInfo(T info, InventorySnapshotNode node) {
        VirtualMachineConfigInfo config = node.getConfig();

        // If the config or its hardware is missing, the CPU fields stay unset rather than being
        // set to zero.
        if (config != null) {
            VirtualHardware hardware = config.getHardware();

            if (hardware != null) {
                info.setNumCPUs(hardware.getNumCPU());
                info.setNumCoresPerSocket(hardware.getNumCoresPerSocket());
            }
        }
    }

}
