/*
 * Ties the V1 CEIP write path to the plain CEIPUpdateSpec and CEIPInfo bounds and adds no
 * behaviour of its own. The constructor only forwards the DAL context, permission helper and event
 * logger to AbstractCEIPWriteOperation, which supplies everything this class does.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.model.CEIPInfo;
import com.solbevo.vdi.rest.config.model.CEIPUpdateSpec;

/**
 * Version 1 write operation for CEIP settings.
 */
public class CEIPWriteOperationV1<T extends CEIPUpdateSpec, I extends CEIPInfo> extends AbstractCEIPWriteOperation<T, I> {

    public CEIPWriteOperationV1(DefaultDALContext dalContext, PermissionHelper permissionHelper,
            RestEventLogger eventLogger) {
        super(dalContext, permissionHelper, eventLogger);
    }
    
}
