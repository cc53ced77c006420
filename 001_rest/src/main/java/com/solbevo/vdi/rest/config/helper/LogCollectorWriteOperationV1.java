/*
 * Binds the generic log-collector write operation to the V1 collect-spec, log-level-spec and
 * download-URL types. It forwards the DAL context, the permission and event-logging helpers, the
 * two level handlers and the message helper unchanged to the base class. It supplies new
 * LogCollectorDownloadURLInfo objects as models and keeps the post-collect hook empty.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.LocaleMessageHelper;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.model.LogCollectorCollectSpec;
import com.solbevo.vdi.rest.config.model.LogCollectorDownloadURLInfo;
import com.solbevo.vdi.rest.config.model.LogCollectorLogLevelSpec;

public class LogCollectorWriteOperationV1<C extends LogCollectorCollectSpec, S extends LogCollectorLogLevelSpec, U extends LogCollectorDownloadURLInfo> extends
                                                                                                          AbstractLogCollectorWriteOperation<C, S, U> {

    public LogCollectorWriteOperationV1(DefaultDALContext dalContext,
            PermissionHelper permissionHelper, RestEventLogger restEventLogger,
            LogCollectorHelper logCollectorHelper,
            AgentLogLevelHandler agentLogLevelHandler,
            CSLogLevelHandler csLogLevelHandler,
            LocaleMessageHelper localeMessageHelper) {
        super(dalContext, permissionHelper, restEventLogger, logCollectorHelper, agentLogLevelHandler,
                csLogLevelHandler, localeMessageHelper);
    }

    @Override
    protected U createModel() {
        // Unchecked cast of a plain LogCollectorDownloadURLInfo, so a subtype bound for U would
        // need its own override.
        return (U) new LogCollectorDownloadURLInfo();
    }

    /**
     * Empty: V1 does nothing extra with the spec or the stored partial object.
     */
    @Override
    protected void postProcess(C createSpec, DALObjectStore.DALPartialObject dbPo) {
    }

}
