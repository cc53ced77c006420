/*
 * Exposes helpdesk performance queries and remote actions by handing each call to one of three
 * read-operation helpers, all built in the constructor from the same four injected services. The
 * sessionId methods, plus ending a process or application and the pairing-mode lookup, use the V1
 * helper. The V2-suffixed methods take an internalSessionId and use the V2 helper. Only the V3
 * display-protocol call uses the V3 helper. No state is kept beyond the three helpers, so the
 * methods can be called in any order.
 */
package com.solbevo.vdi.rest.helpdesk.service;

import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.helpdesk.helper.HelpdeskHelper;
import com.solbevo.vdi.rest.helpdesk.helper.PerformanceReadOperation;
import com.solbevo.vdi.rest.helpdesk.helper.PerformanceReadOperationV1;
import com.solbevo.vdi.rest.helpdesk.helper.PerformanceReadOperationV2;
import com.solbevo.vdi.rest.helpdesk.helper.PerformanceReadOperationV3;
import com.solbevo.vdi.rest.helpdesk.model.DisplayProtocolPerformanceInfo;
import com.solbevo.vdi.rest.helpdesk.model.DisplayProtocolPerformanceInfoV2;
import com.solbevo.vdi.rest.helpdesk.model.HistoricalPerformanceInfo;
import com.solbevo.vdi.rest.helpdesk.model.PerformanceEnums;
import com.solbevo.vdi.rest.helpdesk.model.ProcessPerformanceInfo;
import com.solbevo.vdi.rest.helpdesk.model.RemoteApplicationPairingModeInfo;
import com.solbevo.vdi.rest.helpdesk.model.RemoteApplicationPerformanceInfo;
import com.solbevo.vdi.rest.helpdesk.model.RemoteProcessSpec;
import com.solbevo.vdi.rest.inventory.service.GlobalSessionService;
import com.solbevo.vdi.rest.inventory.service.SessionService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PerformanceService {

    /**
     * The V1 and V2 helpers take the same six type arguments, so both return
     * DisplayProtocolPerformanceInfo with its BlastPerformanceData.
     */
    private final PerformanceReadOperation<DisplayProtocolPerformanceInfo, RemoteApplicationPerformanceInfo, ProcessPerformanceInfo, HistoricalPerformanceInfo, DisplayProtocolPerformanceInfo.BlastPerformanceData, RemoteApplicationPairingModeInfo> performanceReadOperationV1;
    private final PerformanceReadOperation<DisplayProtocolPerformanceInfo, RemoteApplicationPerformanceInfo, ProcessPerformanceInfo, HistoricalPerformanceInfo, DisplayProtocolPerformanceInfo.BlastPerformanceData, RemoteApplicationPairingModeInfo> performanceReadOperationV2;
    /**
     * Differs from the two fields above only in the display-protocol and blast types, which are
     * the V2 model classes; the other four type arguments are the same.
     */
    private final PerformanceReadOperation<DisplayProtocolPerformanceInfoV2, RemoteApplicationPerformanceInfo, ProcessPerformanceInfo, HistoricalPerformanceInfo, DisplayProtocolPerformanceInfoV2.BlastPerformanceDataV2, RemoteApplicationPairingModeInfo> performanceReadOperationV3;

    @Autowired
    public PerformanceService(SessionService sessionService, GlobalSessionService globalSessionService, RestEventLogger eventLogger, HelpdeskHelper helpdeskHelper) {

        // Each helper is its own instance built from the same four services; the diamond takes its
        // type arguments from the field declarations above.
        performanceReadOperationV1 = new PerformanceReadOperationV1<>(sessionService, globalSessionService, eventLogger, helpdeskHelper);
        performanceReadOperationV2 = new PerformanceReadOperationV2<>(sessionService, globalSessionService, eventLogger, helpdeskHelper);
        performanceReadOperationV3 = new PerformanceReadOperationV3<>(sessionService, globalSessionService, eventLogger, helpdeskHelper);
    }

    public DisplayProtocolPerformanceInfo getDisplayProtocolPerformanceInfo(String sessionId, String podId) {

        // Passes the caller's sessionId and podId to the V1 helper unchanged.
        return performanceReadOperationV1.getDisplayProtocolPerformanceInfo(sessionId, podId);
    }

    /**
     * Same return type as the method above, but keyed by internalSessionId and served by the V2
     * helper instead of V1.
     */
    public DisplayProtocolPerformanceInfo getDisplayProtocolPerformanceInfoV2(String internalSessionId, String podId) {

        return performanceReadOperationV2.getDisplayProtocolPerformanceInfo(internalSessionId, podId);
    }

    /**
     * The only method routed to the V3 helper, so it is the only one returning
     * DisplayProtocolPerformanceInfoV2.
     */
    public DisplayProtocolPerformanceInfoV2 getDisplayProtocolPerformanceInfoV3(String internalSessionId, String podId) {

        return performanceReadOperationV3.getDisplayProtocolPerformanceInfo(internalSessionId, podId);
    }

    /**
     * Each list below has a sessionId form backed by V1 and a V2-suffixed internalSessionId form
     * backed by V2; the helper's list is returned as is.
     */
    public List<RemoteApplicationPerformanceInfo> listRemoteApplicationPerformanceInfo(String sessionId, String podId) {
        return performanceReadOperationV1.listRemoteApplicationPerformanceInfo(sessionId, podId);
    }

    public List<RemoteApplicationPerformanceInfo> listRemoteApplicationPerformanceInfoV2(String internalSessionId, String podId) {
        return performanceReadOperationV2.listRemoteApplicationPerformanceInfo(internalSessionId, podId);
    }

    /**
     * processSessionFilter is forwarded untouched; the helper decides how it narrows the process
     * list.
     */
    public List<ProcessPerformanceInfo> listProcessPerformanceInfo(String sessionId, String podId, PerformanceEnums.ProcessSessionFilter processSessionFilter) {
        return performanceReadOperationV1.listProcessPerformanceInfo(sessionId, podId, processSessionFilter);
    }

    public List<ProcessPerformanceInfo> listProcessPerformanceInfoV2(String internalSessionId, String podId, PerformanceEnums.ProcessSessionFilter processSessionFilter) {
        return performanceReadOperationV2.listProcessPerformanceInfo(internalSessionId, podId, processSessionFilter);
    }

    public List<HistoricalPerformanceInfo> listHistoricalPerformanceInfo(String sessionId, String podId) {
        return performanceReadOperationV1.listHistoricalPerformanceInfo(sessionId, podId);
    }

    public List<HistoricalPerformanceInfo> listHistoricalPerformanceInfoV2(String internalSessionId, String podId) {
        return performanceReadOperationV2.listHistoricalPerformanceInfo(internalSessionId, podId);
    }

    /**
     * Ending processes or applications and reading the pairing mode exist only in sessionId form
     * on the V1 helper; nothing is caught here, so any exception from the helper reaches the
     * caller.
     */
    public void endRemoteProcess(String sessionId, RemoteProcessSpec processSpec, String podId) {
        performanceReadOperationV1.endRemoteProcess(sessionId, processSpec, podId);
    }

    public void endRemoteApplication(String sessionId, String remoteApplicationId, String podId) {
        performanceReadOperationV1.endRemoteApplication(sessionId, remoteApplicationId, podId);
    }

    /**
     * The public name differs from the helper's getS4BPairingMode, but the result is returned
     * unchanged.
     */
    public RemoteApplicationPairingModeInfo getRemoteApplicationS4BPairingMode(String sessionId, String podId) {
        return performanceReadOperationV1.getS4BPairingMode(sessionId, podId);
    }

}
