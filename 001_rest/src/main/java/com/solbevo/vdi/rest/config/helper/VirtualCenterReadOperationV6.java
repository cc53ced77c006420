/*
 * Top of the reader chain: after every earlier version's fields are set, it copies the VC's
 * creation and last-update timestamps onto the model.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.VC;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.config.model.VirtualCenterInfoV6;
import com.solbevo.vdi.rest.external.helper.VirtualSANHelper;

public class VirtualCenterReadOperationV6<T extends VirtualCenterInfoV6>
        extends VirtualCenterReadOperationV5<T> {
    public VirtualCenterReadOperationV6(VDIContext vdiContext, PermissionHelper permissionHelper, VirtualSANHelper virtualSANHelper) {
        super(vdiContext, permissionHelper, virtualSANHelper);
    }

    @Override
    protected T createModel() {
        return (T) new VirtualCenterInfoV6();
    }

    @Override
    protected void postProcessInfo(T info, VC vc) {
        super.postProcessInfo(info, vc);
        // Both timestamps are copied as the VC returns them, with no conversion here.
        info.setCreatedAt(vc.getCreatedAt());
        info.setUpdatedAt(vc.getupdatedAt());
    }
}
