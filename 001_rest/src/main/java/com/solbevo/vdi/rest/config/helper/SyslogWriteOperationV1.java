/*
 * First version of the syslog write operation. All writing comes from the abstract parent, and
 * this class fills only the postProcess hook, leaving the stored object exactly as the parent
 * built it.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.auth.service.KeyAgreementService;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.model.SyslogUpdateSpec;

public class SyslogWriteOperationV1<T extends SyslogUpdateSpec> extends AbstractSyslogWriteOperation<T> {
    public SyslogWriteOperationV1(DefaultDALContext dalContext, PermissionHelper permissionHelper, RestEventLogger restEventLogger, KeyAgreementService keyAgreementService) {
        super(dalContext, permissionHelper, restEventLogger, keyAgreementService);
    }

    /**
     * Empty hook, so V1 writes nothing beyond the parent's attributes. A subclass can override it
     * to set extra fields on dbPo.
     */
    @Override
    protected void postProcess(T updateSpec, DALObjectStore.DALPartialObject dbPo) {

    }
}
