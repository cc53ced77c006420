/*
 * Supplies the two hooks of AbstractVirtualDiskReadOperation for version 1.0: createModel returns
 * a plain VirtualDiskInfo, and postProcessInfo leaves each result unchanged.
 */
package com.solbevo.vdi.rest.external.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.external.model.VirtualDiskInfo;

public class VirtualDiskReadOperationV1<T extends VirtualDiskInfo> extends AbstractVirtualDiskReadOperation<T> {

    public VirtualDiskReadOperationV1(PermissionHelper permissionHelper, VDIContext vdiContext) {
        super(permissionHelper, vdiContext);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected T createModel() {
        // Erasure turns the cast to T into a cast to VirtualDiskInfo, so nothing is checked here;
        // a caller whose T is a subclass gets its ClassCastException where it uses the result.
        return (T) new VirtualDiskInfo();
    }

    // For version 1.0, no post processing of data required.
    @Override
    protected void postProcessInfo(T info) {
    }
}
