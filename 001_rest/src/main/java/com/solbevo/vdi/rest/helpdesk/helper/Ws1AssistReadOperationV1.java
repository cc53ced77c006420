/*
 * Version 1 variant of the Ws1 Assist read operation. It passes its four collaborators unchanged
 * to the base class and overrides two hooks: one creates a plain Ws1AssistInfo, the other does no
 * post-processing.
 */
package com.solbevo.vdi.rest.helpdesk.helper;

import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.helpdesk.model.Ws1AssistInfo;
import com.solbevo.vdi.rest.inventory.service.GlobalSessionService;
import com.solbevo.vdi.rest.inventory.service.SessionService;

public class Ws1AssistReadOperationV1<I extends Ws1AssistInfo> extends AbstractWs1AssistReadOperation<I> {

    public Ws1AssistReadOperationV1(SessionService sessionService,
                                    GlobalSessionService globalSessionService, RestEventLogger restEventLogger,
                                    HelpdeskHelper helpdeskHelper) {
        super(sessionService, globalSessionService, restEventLogger, helpdeskHelper);
    }

    @Override
    protected I createWs1AssistInfoModel() {
        return (I) new Ws1AssistInfo();
    }

    @Override
    protected void postProcessWs1AssistInfo(I info) {
        // Nothing to postmap for in case of v1
    }
}
