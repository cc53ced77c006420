/*
 * Gives the abstract gateway access user/group read operation its model factory, which builds
 * plain GatewayAccessUserOrGroupInfo objects; the permission helper and DAL context go straight to
 * the superclass.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.config.model.GatewayAccessUserOrGroupInfo;

public class GatewayAccessUserOrGroupReadOperationV1<T extends GatewayAccessUserOrGroupInfo> extends AbstractGatewayAccessUserOrGroupReadOperation<T> {

    public GatewayAccessUserOrGroupReadOperationV1(PermissionHelper permissionHelper,
            DefaultDALContext defaultDALContext) {
        super(permissionHelper, defaultDALContext);
    }

    @Override
    protected T createModel() {
        // Unchecked cast: the object is always a bare GatewayAccessUserOrGroupInfo, whatever T is
        // bound to.
        return (T) new GatewayAccessUserOrGroupInfo();
    }
}
