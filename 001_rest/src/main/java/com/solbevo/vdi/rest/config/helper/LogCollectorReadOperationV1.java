/*
 * Binds the generic log-collector read operation to the V1 model types. It passes its seven
 * collaborators unchanged to the base class. It supplies a new LogCollectorLogLevelInfo as the
 * model instance and leaves the per-item post-processing hook empty.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.FilterHelper;
import com.solbevo.vdi.rest.common.helper.SortingHelper;
import com.solbevo.vdi.rest.config.model.LogCollectorLogLevelInfo;
import com.solbevo.vdi.rest.config.model.LogCollectorTaskInfo;

/**
 * The class provides the ability to perform below list of operations on Log Collector tasks.
 *  - Get agent and cs log level
 */
public class LogCollectorReadOperationV1<T extends LogCollectorTaskInfo, I extends LogCollectorLogLevelInfo> extends
                                                                                                            AbstractLogCollectorReadOperation<T, I> {

    public LogCollectorReadOperationV1(DefaultDALContext dalContext, PermissionHelper permissionHelper, FilterHelper filterHelper,
            SortingHelper sortingHelper, LogCollectorHelper logCollectorHelper, AgentLogLevelHandler agentLogLevelHandler,
            CSLogLevelHandler csLogLevelHandler) {
        super(dalContext, permissionHelper, filterHelper, sortingHelper, logCollectorHelper, agentLogLevelHandler, csLogLevelHandler);
    }

    @Override
    protected I createModel() {
        return (I) new LogCollectorLogLevelInfo();
    }

    /**
     * Empty: V1 adds nothing to a task info built from the partial object.
     */
    @Override
    protected void postProcessInfo(T info, DALObjectStore.DALPartialObject po) {
    }

}
