/*
 * First version of the UEM server read operation. The abstract parent reads the data, and this
 * class only creates a plain UEMServerInfo model and adds nothing in its post-processing hook.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.config.model.UEMServerInfo;

public class UEMServerReadOperationV1<T extends UEMServerInfo> extends AbstractUEMServerReadOperation<T> {
    public UEMServerReadOperationV1(DefaultDALContext defaultDALContext, PermissionHelper permissionHelper) {
        super(defaultDALContext, permissionHelper);
    }

    @Override
    protected T createModel() {
        // Unchecked cast, which holds only when T is UEMServerInfo itself.
        return (T) new UEMServerInfo();
    }

    @Override
    protected void postProcessInfo(T info, DALObjectStore.DALPartialObject po) {

    }
}
