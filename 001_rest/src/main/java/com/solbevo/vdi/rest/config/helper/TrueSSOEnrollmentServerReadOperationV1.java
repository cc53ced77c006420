/*
 * First version of the enrollment server read operation. The abstract parent reads the data, and
 * this class only supplies a new TrueSSOEnrollmentServerInfo as the model and leaves the
 * post-processing hook empty.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.config.model.TrueSSOEnrollmentServerInfo;
import com.solbevo.vdi.rest.external.helper.ADDomainHelper;

public class TrueSSOEnrollmentServerReadOperationV1<T extends TrueSSOEnrollmentServerInfo> extends AbstractTrueSSOEnrollmentServerReadOperation<T> {
    public TrueSSOEnrollmentServerReadOperationV1(DefaultDALContext defaultDALContext, PermissionHelper permissionHelper, ADDomainHelper adDomainHelper) {
        super(defaultDALContext, permissionHelper, adDomainHelper);
    }

    @Override
    protected T createModel() {
        // Unchecked cast, which holds only when T is TrueSSOEnrollmentServerInfo itself.
        return (T) new TrueSSOEnrollmentServerInfo();
    }

    @Override
    protected void postProcessInfo(T info) {

    }
}
