/*
 * Version 1 of the performance operations: it supplies the model instances and per-operation hooks
 * that AbstractPerformanceReadOperation calls. Its factories create plain model objects. Each
 * pre-process hook returns null instead of resolving a RemoteSession, and each post-process hook
 * leaves the filled model untouched.
 */
package com.vmware.vdi.rest.helpdesk.helper;

import com.vmware.vdi.rest.common.utils.RestEventLogger;
import com.vmware.vdi.rest.helpdesk.model.DisplayProtocolPerformanceInfo;
import com.vmware.vdi.rest.helpdesk.model.HistoricalPerformanceInfo;
import com.vmware.vdi.rest.helpdesk.model.ProcessPerformanceInfo;
import com.vmware.vdi.rest.helpdesk.model.RemoteApplicationPerformanceInfo;
import com.vmware.vdi.rest.inventory.service.GlobalSessionService;
import com.vmware.vdi.rest.inventory.service.SessionService;
import com.vmware.vdi.sessionclientapi.RemoteSession;

/**
 * Performance Read Operation V1
 * <ul>
 *  <li>Uses session ID</li>
 * </ul>
 */
public class PerformanceReadOperationV1<
        D extends DisplayProtocolPerformanceInfo,
        R extends RemoteApplicationPerformanceInfo,
        P extends ProcessPerformanceInfo,
        H extends HistoricalPerformanceInfo> extends AbstractPerformanceReadOperation<D, R, P, H> {

    /**
     * Hands all four collaborators unchanged to the abstract base.
     */
    public PerformanceReadOperationV1(SessionService sessionService, GlobalSessionService globalSessionService, RestEventLogger restEventLogger, HelpdeskHelper helpdeskHelper) {
        super(sessionService, globalSessionService, restEventLogger, helpdeskHelper);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected D createDisplayProtocolPerformanceModel() {
        // The cast is unchecked and holds only while D is DisplayProtocolPerformanceInfo itself.
        // If a subclass binds D to a subtype, it must override this factory, or a
        // ClassCastException appears where the result is used as D.
        return (D) new DisplayProtocolPerformanceInfo();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected RemoteSession preProcessDisplayProtocolPerformanceInfo(String scaSessionId) {
        // Ignores the session ID and returns null. PerformanceReadOperationV2 overrides this hook
        // and its siblings to look the session up, and also calls this version through super.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void postProcessDisplayProtocolPerformanceInfo(D info) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected R createRemoteApplicationPerformanceModel() {
        // Same unchecked-cast rule as the display protocol factory, applied to R.
        return (R) new RemoteApplicationPerformanceInfo();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected RemoteSession preProcessRemoteApplicationPerformanceInfo(String scaSessionId) {
        // Returns null without any lookup, like the display protocol hook.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void postProcessRemoteApplicationPerformanceInfo(R info) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected P createProcessPerformanceModel() {
        // Same unchecked-cast rule, applied to P.
        return (P) new ProcessPerformanceInfo();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void postProcessProcessPerformanceInfo(P info) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected RemoteSession preProcessProcessPerformanceInfo(String scaSessionId) {
        // Returns null without any lookup.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected H createHistoricalPerformanceModel() {
        // Same unchecked-cast rule, applied to H.
        return (H) new HistoricalPerformanceInfo();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void postProcessHistoricalPerformanceInfo(H info) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected RemoteSession preProcessHistoricalPerformanceInfo(String scaSessionId) {
        // Returns null without any lookup, like the other V1 pre-process hooks.
        return null;
    }
}
