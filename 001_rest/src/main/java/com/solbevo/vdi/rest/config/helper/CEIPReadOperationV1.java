package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.config.model.CEIPInfo;

/**
 * Version 1 read operation for CEIP information, using the plain {@link CEIPInfo} model
 * without any additional post-processing.
 *
 * @param <T> the type of the CEIP information
 */
public class CEIPReadOperationV1<T extends CEIPInfo> extends AbstractCEIPReadOperation<T> {

    public CEIPReadOperationV1(DefaultDALContext defaultDALContext, PermissionHelper permissionHelper) {
        super(defaultDALContext, permissionHelper);
    }

    @Override
    protected T createModel() {
        // The cast is unchecked; it holds only while T is CEIPInfo itself, since a subtype
        // parameter would fail where the result is used.
        return (T) new CEIPInfo();
    }

    @Override
    protected void postProcessInfo(T ceipInfo, DALObjectStore.DALPartialObject configPo) {

    }
}
