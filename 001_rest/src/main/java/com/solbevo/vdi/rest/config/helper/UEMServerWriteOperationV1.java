/*
 * First version of the UEM server write operation. Add, update and delete all come from the
 * abstract parent, which is built with the permission helper, event logger and DAL context.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.model.UEMServerCreateSpec;
import com.solbevo.vdi.rest.config.model.UEMServerInfo;
import com.solbevo.vdi.rest.config.model.UEMServerUpdateSpec;

public class UEMServerWriteOperationV1<C extends UEMServerCreateSpec, U extends UEMServerUpdateSpec, I extends UEMServerInfo> extends AbstractUEMServerWriteOperation<C, U, I> {
    public UEMServerWriteOperationV1(PermissionHelper permissionHelper, RestEventLogger eventLogger, DefaultDALContext defaultDALContext) {
        super(permissionHelper, eventLogger, defaultDALContext);
    }

    /**
     * Unlike the connector and enrollment server writers, this parent offers pre-hooks for update
     * as well as create. All four hooks are empty here, so specs and partial objects pass through
     * unchanged.
     */
    @Override
    protected void preProcessForCreate(C createSpec) {

    }

    @Override
    protected void preProcessForUpdate(U updateSpec) {

    }

    /**
     * The post-hooks receive the partial object, so a subclass can set extra fields on it for
     * create or update.
     */
    @Override
    protected void postProcessForCreate(C createSpec, DALObjectStore.DALPartialObject po) {

    }

    @Override
    protected void postProcessForUpdate(U updateSpec, DALObjectStore.DALPartialObject po) {

    }
}
