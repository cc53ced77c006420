/*
 * First version of the enrollment server write operation. Add and remove come from the abstract
 * parent, which is built with the permission helper, event logger, DAL context and domain helper.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.model.TrueSSOEnrollmentServerCreateSpec;
import com.solbevo.vdi.rest.config.model.TrueSSOEnrollmentServerInfo;
import com.solbevo.vdi.rest.external.helper.ADDomainHelper;

public class TrueSSOEnrollmentServerWriteOperationV1<C extends TrueSSOEnrollmentServerCreateSpec, S extends  TrueSSOEnrollmentServerInfo> extends AbstractTrueSSOEnrollmentServerWriteOperation<C, S> {
    public TrueSSOEnrollmentServerWriteOperationV1(PermissionHelper permissionHelper, RestEventLogger eventLogger, DefaultDALContext defaultDALContext, ADDomainHelper adDomainHelper) {
        super(permissionHelper, eventLogger, defaultDALContext, adDomainHelper);
    }

    /**
     * Both create hooks are empty, so on create the partial object holds only what the parent
     * sets. A subclass can override them to add its own fields.
     */
    @Override
    protected void preProcessForCreate(C createSpec, DALObjectStore.DALPartialObject po) {

    }

    @Override
    protected void postProcessForCreate(C createSpec, DALObjectStore.DALPartialObject po) {

    }
}
