/*
 * First version of the syslog read operation. The abstract parent does the reading, and this class
 * only creates a plain SyslogInfo model and adds no fields from the stored object.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.config.model.SyslogInfo;

public class SyslogReadOperationV1<T extends SyslogInfo> extends AbstractSyslogReadOperation<T> {
    public SyslogReadOperationV1(DefaultDALContext dalContext, PermissionHelper permissionHelper) {
        super(dalContext, permissionHelper);
    }

    @Override
    protected T createModel() {
        // Unchecked cast, which holds only when T is SyslogInfo itself, because no subtype
        // instance is ever created here.
        return (T) new SyslogInfo();
    }

    @Override
    protected void postProcessInfo(T info, DALObjectStore.DALPartialObject po) {

    }
}
