/*
 * Binds the generic RADIUS authenticator write operation to the V1 create, update and info types,
 * passing the permission helper, event logger and DAL context to the base class. Its four hooks,
 * before and after both create and update, are all empty, so V1 adds no processing of its own to
 * either path.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.model.RADIUSAuthenticatorCreateSpec;
import com.solbevo.vdi.rest.config.model.RADIUSAuthenticatorInfo;
import com.solbevo.vdi.rest.config.model.RADIUSAuthenticatorUpdateSpec;

public class RADIUSAuthenticatorWriteOperationV1<C extends RADIUSAuthenticatorCreateSpec, U extends RADIUSAuthenticatorUpdateSpec, I extends RADIUSAuthenticatorInfo>
        extends AbstractRADIUSAuthenticatorWriteOperation<C, U, I> {

    public RADIUSAuthenticatorWriteOperationV1(PermissionHelper permissionHelper, RestEventLogger eventLogger,
            DefaultDALContext defaultDALContext) {
        super(permissionHelper, eventLogger, defaultDALContext);
    }

    @Override
    protected void preProcessForCreate(C createSpec, DALObjectStore.DALPartialObject po) {
    }

    @Override
    protected void postProcessForCreate(C createSpec, DALObjectStore.DALPartialObject po) {
    }

    /**
     * Gets the new and old partial objects plus the old info, enough to compare values before an
     * update; V1 ignores them.
     */
    @Override
    protected void preProcessForUpdate(U updateSpec, DALObjectStore.DALPartialObject po, DALObjectStore.DALPartialObject oldPo, I oldInfo) {
    }

    @Override
    protected void postProcessForUpdate(DALObjectStore.DALPartialObject po, U updateSpec) {
    }

}
