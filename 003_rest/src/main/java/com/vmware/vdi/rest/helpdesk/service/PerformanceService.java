package com.vmware.vdi.rest.helpdesk.service;

import com.vmware.vdi.rest.common.utils.RestEventLogger;
import com.vmware.vdi.rest.helpdesk.helper.HelpdeskHelper;
import com.vmware.vdi.rest.helpdesk.helper.PerformanceReadOperation;
import com.vmware.vdi.rest.helpdesk.helper.PerformanceReadOperationV1;
import com.vmware.vdi.rest.helpdesk.helper.PerformanceReadOperationV2;
import com.vmware.vdi.rest.helpdesk.model.DisplayProtocolPerformanceInfo;
import com.vmware.vdi.rest.helpdesk.model.HistoricalPerformanceInfo;
import com.vmware.vdi.rest.helpdesk.model.PerformanceEnums;
import com.vmware.vdi.rest.helpdesk.model.ProcessPerformanceInfo;
import com.vmware.vdi.rest.helpdesk.model.RemoteApplicationPerformanceInfo;
import com.vmware.vdi.rest.helpdesk.model.RemoteProcessSpec;
import com.vmware.vdi.rest.inventory.service.GlobalSessionService;
import com.vmware.vdi.rest.inventory.service.SessionService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Services for session performance operation.
 *
 *
 */
@Service
public class PerformanceService {
   /**
    * V1 is reached with the public session id and pod id.
    */
   private final PerformanceReadOperation<DisplayProtocolPerformanceInfo, RemoteApplicationPerformanceInfo, ProcessPerformanceInfo, HistoricalPerformanceInfo> performanceReadOperationV1;
   /**
    * V2 is reached with the Base64 internal session id; both operations share the same four
    * collaborators.
    */
   private final PerformanceReadOperation<DisplayProtocolPerformanceInfo, RemoteApplicationPerformanceInfo, ProcessPerformanceInfo, HistoricalPerformanceInfo> performanceReadOperationV2;

   /**
    * Both read operations are built here instead of injected, so each service instance owns its
    * own pair.
    */
   @Autowired
   public PerformanceService(SessionService sessionService, GlobalSessionService globalSessionService, RestEventLogger eventLogger,
         HelpdeskHelper helpdeskHelper) {
      // The diamond infers the four model types from the field's declared generic type.
      this.performanceReadOperationV1 = new PerformanceReadOperationV1<>(sessionService, globalSessionService, eventLogger, helpdeskHelper);
      this.performanceReadOperationV2 = new PerformanceReadOperationV2<>(sessionService, globalSessionService, eventLogger, helpdeskHelper);
   }

   /**
    * Retrieve the display protocol performance information based on SessionId and PodId
    *
    * @param sessionId
    * @param podId
    * @return DisplayProtocolPerformanceInfo
    */
   public DisplayProtocolPerformanceInfo getDisplayProtocolPerformanceInfo(String sessionId, String podId) {
      // The V1 and V2 method pairs differ only in which operation object they go through.
      return performanceReadOperationV1.getDisplayProtocolPerformanceInfo(sessionId, podId);
   }

    /**
     * Retrieve the display protocol performance information based on Internal SessionId and PodId
     *
     * @param internalSessionId
     * @param podId
     * @return DisplayProtocolPerformanceInfo
     */
   public DisplayProtocolPerformanceInfo getDisplayProtocolPerformanceInfoV2(String internalSessionId, String podId) {
      // Takes the internal session id, which V2 decodes, instead of the public session id.
      return performanceReadOperationV2.getDisplayProtocolPerformanceInfo(internalSessionId, podId);
   }

   /**
    * List remote application performance information
    *
    * @param sessionId
    * @param podId
    * @return RemoteApplicationPerformanceInfo
    */
   public List<RemoteApplicationPerformanceInfo> listRemoteApplicationPerformanceInfo(String sessionId, String podId) {
      return performanceReadOperationV1.listRemoteApplicationPerformanceInfo(sessionId, podId);
   }

    /**
     * List remote application performance information based on Internal SessionId and PodId
     *
     * @param internalSessionId
     * @param podId
     * @return RemoteApplicationPerformanceInfo
     */
   public List<RemoteApplicationPerformanceInfo> listRemoteApplicationPerformanceInfoV2(String internalSessionId,
         String podId) {
      // Same as the V1 list, but the session is found through the internal id.
      return performanceReadOperationV2.listRemoteApplicationPerformanceInfo(internalSessionId, podId);
   }

   /**
    * List process performance information
    *
    * @param sessionId
    * @param podId
    * @param processSessionFilter
    *       e.g. "all" or "host".
    * @return ProcessPerformanceInfo
    *
    */
   public List<ProcessPerformanceInfo> listProcessPerformanceInfo(String sessionId, String podId,
         PerformanceEnums.ProcessSessionFilter processSessionFilter) {
      // The filter is passed through unchanged; its values come from
      // PerformanceEnums.ProcessSessionFilter.
      return performanceReadOperationV1.listProcessPerformanceInfo(sessionId, podId, processSessionFilter);
   }

    /**
     * List process performance information based on internal SessionId and PodId
     *
     * @param internalSessionId
     * @param podId
     * @param processSessionFilter
     *       e.g. "all" or "host".
     * @return ProcessPerformanceInfo
     *
     */
   public List<ProcessPerformanceInfo> listProcessPerformanceInfoV2(String internalSessionId, String podId,
         PerformanceEnums.ProcessSessionFilter processSessionFilter) {
      // Same as the V1 process list, with the internal session id.
      return performanceReadOperationV2.listProcessPerformanceInfo(internalSessionId, podId, processSessionFilter);
   }

   /**
    * List historical performance information
    *
    * @param sessionId
    * @param podId
    * @return HistoricalPerformanceInfo
    */
   public List<HistoricalPerformanceInfo> listHistoricalPerformanceInfo(String sessionId, String podId) {
      // Historical samples for the session, read through V1.
      return performanceReadOperationV1.listHistoricalPerformanceInfo(sessionId, podId);
   }

    /**
     * List historical performance information based on internal SessionId and PodId
     *
     * @param internalSessionId
     * @param podId
     * @return HistoricalPerformanceInfo
     */
   public List<HistoricalPerformanceInfo> listHistoricalPerformanceInfoV2(String internalSessionId, String podId) {
      // Historical samples looked up through the internal session id.
      return performanceReadOperationV2.listHistoricalPerformanceInfo(internalSessionId, podId);
   }

   /**
    * End a remote process
    *
    * @param sessionId
    * @param processSpec
    * @param podId
    */
   public void endRemoteProcess(String sessionId, RemoteProcessSpec processSpec, String podId) {
      // Ending processes and applications exists only for V1; there is no internal-id form.
      performanceReadOperationV1.endRemoteProcess(sessionId, processSpec, podId);
   }

   /**
    * End a remote application
    *
    * @param sessionId
    * @param remoteApplicationId
    * @param podId
    */
   public void endRemoteApplication(String sessionId, String remoteApplicationId, String podId) {
      // The application is picked by the id string passed as given.
      performanceReadOperationV1.endRemoteApplication(sessionId, remoteApplicationId, podId);
   }
}
