/*
 * Version 2 of the performance operations, keyed by internal session ID instead of session ID. It
 * keeps V1's model factories and empty post-process hooks. Every pre-process hook instead resolves
 * the session through getRemoteSession. That method Base64-decodes the internal ID, asks the farm
 * for the matching RemoteSession, and turns any failure into a not-found error.
 */
package com.vmware.vdi.rest.helpdesk.helper;

import com.vmware.vdi.commonutils.Base64;
import com.vmware.vdi.rest.common.exception.EntityNotFoundException;
import com.vmware.vdi.rest.common.utils.RestEventLogger;
import com.vmware.vdi.rest.helpdesk.model.DisplayProtocolPerformanceInfo;
import com.vmware.vdi.rest.helpdesk.model.HistoricalPerformanceInfo;
import com.vmware.vdi.rest.helpdesk.model.ProcessPerformanceInfo;
import com.vmware.vdi.rest.helpdesk.model.RemoteApplicationPerformanceInfo;
import com.vmware.vdi.rest.inventory.service.GlobalSessionService;
import com.vmware.vdi.rest.inventory.service.SessionService;
import com.vmware.vdi.sessionclientapi.Farm;
import com.vmware.vdi.sessionclientapi.FarmImp;
import com.vmware.vdi.sessionclientapi.RemoteSession;

/**
 * Performance Read Operation V2
 * <ul>
 *  <li>Uses Internal Session ID</li>
 * </ul>
 */
public class PerformanceReadOperationV2<
        D extends DisplayProtocolPerformanceInfo,
        R extends RemoteApplicationPerformanceInfo,
        P extends ProcessPerformanceInfo,
        H extends HistoricalPerformanceInfo> extends PerformanceReadOperationV1<D, R, P, H> {

    /**
     * Hands all four collaborators unchanged to V1 and on to the abstract base.
     */
    public PerformanceReadOperationV2(SessionService sessionService, GlobalSessionService globalSessionService, RestEventLogger restEventLogger, HelpdeskHelper helpdeskHelper) {
        super(sessionService, globalSessionService, restEventLogger, helpdeskHelper);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected D createDisplayProtocolPerformanceModel() {
        // Repeats the V1 factory, with the same unchecked-cast rule for D.
        return (D) new DisplayProtocolPerformanceInfo();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected RemoteSession preProcessDisplayProtocolPerformanceInfo(String internalSessionId) {
        // The four pre-process hooks all return the session resolved by getRemoteSession, so a bad
        // internal ID surfaces from the hook as EntityNotFoundException.
        return getRemoteSession(internalSessionId);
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
        // Repeats the V1 factory, with the same unchecked-cast rule for R.
        return (R) new RemoteApplicationPerformanceInfo();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected RemoteSession preProcessRemoteApplicationPerformanceInfo(String internalSessionId) {
        return getRemoteSession(internalSessionId);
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
    protected RemoteSession preProcessProcessPerformanceInfo(String internalSessionId) {
        return getRemoteSession(internalSessionId);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected H createHistoricalPerformanceModel() {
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
    protected RemoteSession preProcessHistoricalPerformanceInfo(String internalSessionId) {
        return getRemoteSession(internalSessionId);
    }

    /**
     * Shared lookup behind all four pre-process hooks.
     */
    private RemoteSession getRemoteSession(String internalSessionId) {
        RemoteSession remoteSession;

        // Must go through super. An unqualified call would dispatch to this class's override,
        // which calls back into this method and would recurse without end. V1's version returns
        // null, and the result is discarded.
        super.preProcessDisplayProtocolPerformanceInfo(internalSessionId);
        try {
            // Any exception thrown while getting the farm, decoding the ID or finding the session
            // is rethrown as EntityNotFoundException carrying the internal ID.
            Farm farm = FarmImp.getFarm(null);
            // The internal ID is Base64-decoded before the farm uses it as a session ID.
            remoteSession = farm.getSessionById(Base64.decode(internalSessionId), null);
        } catch (Exception e) {
            throw new EntityNotFoundException("helpdesk.session.find.error", null, internalSessionId);
        }
        // If the farm returns null without throwing, null is passed on to the caller.
        return remoteSession;
    }
}
