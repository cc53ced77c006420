/*
 * Binds the abstract gateway read operation to the V1 model. createModel builds a bare
 * GatewayInfo, and postProcessInfo adds nothing beyond what the superclass sets.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.config.model.GatewayCertificateInfo;
import com.solbevo.vdi.rest.config.model.GatewayInfo;

public class GatewayReadOperationV1<T extends GatewayInfo, C extends GatewayCertificateInfo> extends AbstractGatewayReadOperation<T, C> {

    public GatewayReadOperationV1(DefaultDALContext defaultDALContext, PermissionHelper permissionHelper) {
        super(defaultDALContext, permissionHelper);
    }

    @Override
    protected T createModel() {
        return (T) new GatewayInfo();
    }

    /**
     * Empty hook: V1 copies no extra fields from po into the info.
     */
    @Override
    protected void postProcessInfo(T info, DALObjectStore.DALPartialObject po) {}
}
