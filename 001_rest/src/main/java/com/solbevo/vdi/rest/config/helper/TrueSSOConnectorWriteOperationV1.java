/*
 * First version of the connector write operation. Create, update and delete all come from the
 * abstract parent. The parent is built with the permission helper, event logger, DAL context,
 * domain helper and enrollment server service.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.model.TrueSSOConnectorCreateSpec;
import com.solbevo.vdi.rest.config.model.TrueSSOConnectorInfo;
import com.solbevo.vdi.rest.config.model.TrueSSOConnectorUpdateSpec;
import com.solbevo.vdi.rest.config.service.TrueSSOEnrollmentServerService;
import com.solbevo.vdi.rest.external.helper.ADDomainHelper;

/**
 * The type parameters are declared in the order create spec, info, update spec and are passed to
 * the parent in that same order. This differs from the interface order of create, update, info.
 */
public class TrueSSOConnectorWriteOperationV1<C extends TrueSSOConnectorCreateSpec, I extends TrueSSOConnectorInfo, U extends TrueSSOConnectorUpdateSpec> extends AbstractTrueSSOConnectorWriteOperation<C, I, U> {
    public TrueSSOConnectorWriteOperationV1(PermissionHelper permissionHelper, RestEventLogger eventLogger, DefaultDALContext defaultDALContext, ADDomainHelper adDomainHelper, TrueSSOEnrollmentServerService trueSSOEnrollmentServerService) {
        super(permissionHelper, eventLogger, defaultDALContext, adDomainHelper, trueSSOEnrollmentServerService);
    }

    /**
     * Both create hooks are empty, so in V1 the partial object holds only what the parent writes
     * to it.
     */
    @Override
    protected void preProcessForCreate(C createSpec, DALObjectStore.DALPartialObject po) {

    }

    @Override
    protected void postProcessForCreate(C createSpec, DALObjectStore.DALPartialObject po) {

    }
}
