/*
 * First version of the connector read operation. The abstract parent reads the data, and this
 * class supplies a plain TrueSSOConnectorInfo as the model and leaves the post-processing hook
 * empty.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.config.model.TrueSSOConnectorInfo;
import com.solbevo.vdi.rest.external.helper.ADDomainHelper;

public class TrueSSOConnectorReadOperationV1<T extends TrueSSOConnectorInfo> extends AbstractTrueSSOConnectorReadOperation<T> {
    public TrueSSOConnectorReadOperationV1(DefaultDALContext defaultDALContext, PermissionHelper permissionHelper, ADDomainHelper adDomainHelper) {
        super(defaultDALContext, permissionHelper, adDomainHelper);
    }

    @Override
    protected T createModel() {
        // Unchecked cast, which holds only when T is TrueSSOConnectorInfo itself.
        return (T) new TrueSSOConnectorInfo();
    }

    @Override
    protected void postProcessInfo(T info) {

    }
}
