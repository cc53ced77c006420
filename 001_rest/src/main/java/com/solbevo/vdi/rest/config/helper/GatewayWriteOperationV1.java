/*
 * Concrete V1 gateway write operation with no behavior of its own. It only forwards the DAL
 * context, VDI context, permission helper and event logger, so everything it does comes from
 * AbstractGatewayWriteOperation.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.model.GatewayCertificateSpec;
import com.solbevo.vdi.rest.config.model.GatewayCreateSpec;

public class GatewayWriteOperationV1<C extends GatewayCreateSpec, T extends GatewayCertificateSpec> extends AbstractGatewayWriteOperation<C, T> {

    public GatewayWriteOperationV1(DefaultDALContext defaultDALContext, VDIContext vdiContext, PermissionHelper permissionHelper, RestEventLogger restEventLogger) {
        super(defaultDALContext, vdiContext, permissionHelper, restEventLogger);
    }
}
