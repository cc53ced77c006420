/*
 * Reads helpdesk performance metrics for a user session and ends remote processes or applications
 * in it, either on the local pod or through the linked-mode brokering service for another pod.
 * Each read method first checks a helpdesk read privilege and asks a subclass hook for an optional
 * RemoteSession. It then sends one HelpdeskOperationCode through performHelpDeskOperation and
 * walks the returned nested maps of string values into model objects built by subclass factory
 * methods. Subclasses supply the create, pre-process and post-process hooks for each of the four
 * model types, and the post-process hook runs on each model before it is returned. The two end
 * methods choose the local or federated path by comparing the pod id with the local pod id, then
 * record an event through RestEventLogger.
 */
package com.vmware.vdi.rest.helpdesk.helper;

import com.vmware.vdi.desktoptracker.SessionInformation;
import com.vmware.vdi.events.enums.EventAttribute;
import com.vmware.vdi.events.enums.EventType;
import com.vmware.vdi.linkedmode.LinkedModeBrokeringService;
import com.vmware.vdi.logger.Logger;
import com.vmware.vdi.rest.common.exception.EntityNotFoundException;
import com.vmware.vdi.rest.common.exception.UnexpectedServerException;
import com.vmware.vdi.rest.common.utils.RestEventLogger;
import com.vmware.vdi.rest.common.utils.RestStringUtils;
import com.vmware.vdi.rest.federation.util.FederationUtil;
import com.vmware.vdi.rest.helpdesk.model.DisplayProtocolPerformanceInfo;
import com.vmware.vdi.rest.helpdesk.model.HistoricalPerformanceInfo;
import com.vmware.vdi.rest.helpdesk.model.PerformanceEnums;
import com.vmware.vdi.rest.helpdesk.model.ProcessPerformanceInfo;
import com.vmware.vdi.rest.helpdesk.model.RemoteApplicationPerformanceInfo;
import com.vmware.vdi.rest.helpdesk.model.RemoteProcessSpec;
import com.vmware.vdi.rest.inventory.model.GlobalSessionInfo;
import com.vmware.vdi.rest.inventory.model.SessionEnums;
import com.vmware.vdi.rest.inventory.model.SessionInfo;
import com.vmware.vdi.rest.inventory.service.GlobalSessionService;
import com.vmware.vdi.rest.inventory.service.SessionService;
import com.vmware.vdi.sessionclientapi.HelpdeskOperationCode;
import com.vmware.vdi.sessionclientapi.RemoteSession;
import com.vmware.vdi.sessionclientapi.SessionType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.ObjLongConsumer;

/*
 * Base class implementing PerformanceReadOperation interface.
 *
 * @param <D> DisplayProtocolPerformanceInfo object
 * @param <R> RemoteApplicationPerformanceInfo object
 * @param <P> ProcessPerformanceInfo object
 * @param <H> HistoricalPerformanceInfo object
 */
public abstract class AbstractPerformanceReadOperation<
        D extends DisplayProtocolPerformanceInfo,
        R extends RemoteApplicationPerformanceInfo,
        P extends ProcessPerformanceInfo,
        H extends HistoricalPerformanceInfo>
        implements PerformanceReadOperation<D, R, P, H> {
    private static final Logger LOGGER = Logger.getLogger(AbstractPerformanceReadOperation.class);
    /**
     * Key of the one Blast metric kept as a string. It has no entry in blastDataSetterMap, so
     * getBlastPerformanceData reads it separately after the numeric pass.
     */
    private static final String ENCODER_TYPE = "image_encode_type";
    /**
     * Keys of the nested response maps: application data sits at
     * result[applicationMetrics][application] and process data at result[processMetrics][process].
     */
    private static final String APPLICATIONS_KEY_NAME  = "applicationMetrics";
    private static final String APPLICATION_KEY_NAME = "application";
    private static final String PROCESSES_KEY_NAME = "processMetrics";
    private static final String PROCESS_KEY_NAME = "process";
    private static final String PROTOCOL_KEY_NAME = "protocol";
    /**
     * historicalMetrics holds a metric entry that is either a list of sample maps or a single map;
     * each sample carries a timestamp string that is used for sorting.
     */
    private static final String HISTORICAL_KEY_NAME = "historicalMetrics";
    private static final String TIMESTAMP_KEY_NAME = "timestamp";
    private static final String METRIC_KEY_NAME = "metric";
    /**
     * Lower bound for historical sample timestamps. isValidHistoricalMetricTimestamp accepts only
     * values strictly above it, so a sample whose timestamp is not above it is kept but gets no
     * timestamp.
     */
    private static final long TIMESTAMP_MIN = 4294967296L;
    /**
     * Maps each Blast metric name from the response to the setter that takes its value parsed as a
     * long. Map.ofEntries builds an immutable map and rejects duplicate keys when the class
     * initializes, so adding a key twice here fails class loading instead of overwriting the
     * earlier entry. Metric names absent from this map are only logged at debug level.
     */
    private static Map<String, ObjLongConsumer<DisplayProtocolPerformanceInfo.BlastPerformanceData>>
            blastDataSetterMap = Map.ofEntries(
            Map.entry("session_rtt",
                    DisplayProtocolPerformanceInfo.BlastPerformanceData::setSessionRoundTripTime),
            Map.entry("session_bandwidth_uplink",
                    DisplayProtocolPerformanceInfo.BlastPerformanceData::setSessionBandwidthUplink),
            Map.entry("session_packet_loss_uplink",
                    DisplayProtocolPerformanceInfo.BlastPerformanceData::setSessionPacketLossUplink),
            Map.entry("session_transmit_bytes",
                    DisplayProtocolPerformanceInfo.BlastPerformanceData::setSessionBytesTransmitted),
            Map.entry("image_frames_per_second",
                    DisplayProtocolPerformanceInfo.BlastPerformanceData::setImagingFramesPerSecond),
            Map.entry("image_recv_bytes",
                    DisplayProtocolPerformanceInfo.BlastPerformanceData::setImagingBytesReceived),
            Map.entry("image_transmit_bytes",
                    DisplayProtocolPerformanceInfo.BlastPerformanceData::setImagingBytesTransmitted),
            Map.entry("audio_recv_bytes",
                    DisplayProtocolPerformanceInfo.BlastPerformanceData::setAudioBytesReceived),
            Map.entry("audio_transmit_bytes",
                    DisplayProtocolPerformanceInfo.BlastPerformanceData::setAudioBytesTransmitted),
            Map.entry("cdr_recv_bytes",
                    DisplayProtocolPerformanceInfo.BlastPerformanceData::setCdrBytesReceived),
            Map.entry("cdr_transmit_bytes",
                    DisplayProtocolPerformanceInfo.BlastPerformanceData::setCdrBytesTransmitted));
    /**
     * Works like blastDataSetterMap but for PCoIP metrics, and every value is parsed as a long.
     * The two maps share key text such as audio_recv_bytes without clashing, because each protocol
     * is looked up only in its own map.
     */
    private static Map<String, ObjLongConsumer<DisplayProtocolPerformanceInfo.PcoipPerformanceData>>
            pcoipDataSetterMap = Map.ofEntries(
            Map.entry("general_duration",
                    DisplayProtocolPerformanceInfo.PcoipPerformanceData::setGeneralDurationSeconds),
            Map.entry("general_recv_bytes",
                    DisplayProtocolPerformanceInfo.PcoipPerformanceData::setGeneralBytesReceived),
            Map.entry("general_sent_bytes",
                    DisplayProtocolPerformanceInfo.PcoipPerformanceData::setGeneralBytesSent),
            Map.entry("general_recv_packets",
                    DisplayProtocolPerformanceInfo.PcoipPerformanceData::setGeneralPacketsReceived),
            Map.entry("general_sent_packets",
                    DisplayProtocolPerformanceInfo.PcoipPerformanceData::setGeneralPacketsSent),
            Map.entry("general_rx_packets_lost",
                    DisplayProtocolPerformanceInfo.PcoipPerformanceData::setGeneralRxPacketsLost),
            Map.entry("general_tx_packets_lost",
                    DisplayProtocolPerformanceInfo.PcoipPerformanceData::setGeneralTxPacketsLost),
            Map.entry("net_rtl",
                    DisplayProtocolPerformanceInfo.PcoipPerformanceData::setNetworkRoundTripLatency),
            Map.entry("net_rxbw_rate",
                    DisplayProtocolPerformanceInfo.PcoipPerformanceData::setNetworkRxBandwidth),
            Map.entry("net_rxbw_peek_rate",
                    DisplayProtocolPerformanceInfo.PcoipPerformanceData::setNetworkRxBandwidthPeak),
            Map.entry("net_rx_packets_loss",
                    DisplayProtocolPerformanceInfo.PcoipPerformanceData::setNetworkRxPacketLoss),
            Map.entry("net_txbw_rate",
                    DisplayProtocolPerformanceInfo.PcoipPerformanceData::setNetworkTxBandwidth),
            Map.entry("net_txbw_active_limit_rate",
                    DisplayProtocolPerformanceInfo.PcoipPerformanceData::setNetworkTxBandwidthActiveLimit),
            Map.entry("net_txbw_limit_rate",
                    DisplayProtocolPerformanceInfo.PcoipPerformanceData::setNetworkTxBandwidthLimit),
            Map.entry("net_tx_packets_loss",
                    DisplayProtocolPerformanceInfo.PcoipPerformanceData::setNetworkTxPacketLoss),
            Map.entry("usb_recv_bytes",
                    DisplayProtocolPerformanceInfo.PcoipPerformanceData::setUsbBytesReceived),
            Map.entry("usb_sent_bytes",
                    DisplayProtocolPerformanceInfo.PcoipPerformanceData::setUsbBytesSent),
            Map.entry("usb_rxbw_rate",
                    DisplayProtocolPerformanceInfo.PcoipPerformanceData::setUsbRxBandwidth),
            Map.entry("usb_txbw_rate",
                    DisplayProtocolPerformanceInfo.PcoipPerformanceData::setUsbTxBandwidth),
            Map.entry("audio_recv_bytes",
                    DisplayProtocolPerformanceInfo.PcoipPerformanceData::setAudioBytesReceived),
            Map.entry("audio_sent_bytes",
                    DisplayProtocolPerformanceInfo.PcoipPerformanceData::setAudioBytesSent),
            Map.entry("audio_rxbw_rate",
                    DisplayProtocolPerformanceInfo.PcoipPerformanceData::setAudioRxBandwidth),
            Map.entry("audio_txbw_rate",
                    DisplayProtocolPerformanceInfo.PcoipPerformanceData::setAudioTxBandwidth),
            Map.entry("audio_txbw_limit_rate",
                    DisplayProtocolPerformanceInfo.PcoipPerformanceData::setAudioTxBandwidthLimit),
            Map.entry("img_recv_bytes",
                    DisplayProtocolPerformanceInfo.PcoipPerformanceData::setImagingBytesReceived),
            Map.entry("img_sent_bytes",
                    DisplayProtocolPerformanceInfo.PcoipPerformanceData::setImagingBytesSent),
            Map.entry("img_rxbw_rate",
                    DisplayProtocolPerformanceInfo.PcoipPerformanceData::setImagingRxBandwidth),
            Map.entry("img_txbw_rate",
                    DisplayProtocolPerformanceInfo.PcoipPerformanceData::setImagingTxBandwidth),
            Map.entry("img_encoded_frames",
                    DisplayProtocolPerformanceInfo.PcoipPerformanceData::setImagingEncodedFrames),
            Map.entry("img_min_quality",
                    DisplayProtocolPerformanceInfo.PcoipPerformanceData::setImagingActiveMinimumQuality),
            Map.entry("img_decoder_capability",
                    DisplayProtocolPerformanceInfo.PcoipPerformanceData::setImagingDecoderCapability),
            Map.entry("img_megapixel",
                    DisplayProtocolPerformanceInfo.PcoipPerformanceData::setImagingMegapixel),
            Map.entry("img_svgadevtap",
                    DisplayProtocolPerformanceInfo.PcoipPerformanceData::setImagingSvgaDevTapFrames),
            Map.entry("img_nack",
                    DisplayProtocolPerformanceInfo.PcoipPerformanceData::setImagingNegativeAcknowledgements),
            Map.entry("img_apex2800",
                    DisplayProtocolPerformanceInfo.PcoipPerformanceData::setImagingApex2800Offload));
    /**
     * Collaborators set once in the constructor. The two session services resolve local and
     * cross-pod sessions, eventLogger records end-process and end-application events, and
     * helpdeskHelper enforces privileges and reads session details.
     */
    private final SessionService sessionService;
    private final GlobalSessionService globalSessionService;
    private final RestEventLogger eventLogger;
    private final HelpdeskHelper helpdeskHelper;
    /**
     * Factory for an empty display protocol model. Its result is also returned as is when the
     * response has no protocol section.
     */
    protected abstract D createDisplayProtocolPerformanceModel();
    /**
     * Called on the model just before it is returned. It receives null when the blast or pcoip
     * entry is present but its value is not a map.
     */
    protected abstract void postProcessDisplayProtocolPerformanceInfo(D perfInfo);
    /**
     * Returns the RemoteSession to query, or null. A null result leaves session resolution to
     * performHelpDeskOperation and skips the folder permission check.
     */
    protected abstract RemoteSession preProcessDisplayProtocolPerformanceInfo(String sessionId);

    /**
     * Hooks for application metrics. The post-process hook is called once per parsed entry before
     * the null check, so it can receive null for an empty entry map.
     */
    protected abstract R createRemoteApplicationPerformanceModel();
    protected abstract void postProcessRemoteApplicationPerformanceInfo(R perfInfo);
    protected abstract RemoteSession preProcessRemoteApplicationPerformanceInfo(String sessionId);

    /**
     * Hooks for process metrics. The factory is called once for each process entry in the
     * response.
     */
    protected abstract P createProcessPerformanceModel();
    protected abstract void postProcessProcessPerformanceInfo(P perfInfo);
    protected abstract RemoteSession preProcessProcessPerformanceInfo(String sessionId);

    /**
     * Hooks for historical samples. As with applications, the post-process hook runs before null
     * entries are dropped.
     */
    protected abstract H createHistoricalPerformanceModel();
    protected abstract void postProcessHistoricalPerformanceInfo(H perfInfo);
    protected abstract RemoteSession preProcessHistoricalPerformanceInfo(String sessionId);

    /**
     * Package-private constructor, so only subclasses in this package can build the operation. It
     * only stores the collaborators and does no lookups.
     */
    AbstractPerformanceReadOperation(final SessionService sessionService,
                                      final GlobalSessionService globalSessionService,
                                      final RestEventLogger eventLogger,
                                      final HelpdeskHelper helpdeskHelper) {
        this.sessionService = sessionService;
        this.globalSessionService = globalSessionService;
        this.eventLogger = eventLogger;
        this.helpdeskHelper = helpdeskHelper;
    }

    @Override
    public D getDisplayProtocolPerformanceInfo(String internalSessionId,
                                               String podId) {
        // The general helpdesk read privilege is checked before any session lookup or remote call,
        // so a caller without it causes no traffic to the agent.
        helpdeskHelper.enforceAtleastOneHelpdeskPrivilege(SessionEnums.SessionOperationType.HELPDESK_READ);
        // Session information is fetched only when the subclass returns a session. Only then does
        // performHelpDeskOperation run the per-folder permission check.
        RemoteSession remoteSession = preProcessDisplayProtocolPerformanceInfo(internalSessionId);
        SessionInformation sessionInformation = null;
        if (remoteSession != null) {
            sessionInformation = helpdeskHelper.getSessionInformation(remoteSession, internalSessionId);
        }
        // A protocol performance query sends no parameters, so an empty mutable map is passed.
        Map<String, Object> result = performHelpDeskOperation(internalSessionId,
                podId,
                remoteSession,
                sessionInformation,
                HelpdeskOperationCode.PROTOCOL_PERFORMANCE,
                new HashMap<>());
        // Starts as an empty model, so a response without protocol data still yields an object.
        D info = createDisplayProtocolPerformanceModel();
        // Blast is checked before PCoIP, so a response carrying both keys yields only Blast data.
        // A protocol map with neither key is a server error, while a missing protocol section only
        // logs and returns the empty model.
        if (hasProtocolMetrics(result)) {
            Map<?, ?> metricsObj = (Map<?, ?>) result.get(PROTOCOL_KEY_NAME);
            if (hasBlastMetrics(metricsObj)) {
                // Replaces the empty model with a fresh one holding Blast data.
                // getBlastPerformanceData returns null when the blast value is not a map.
                info = getBlastPerformanceData(metricsObj.get("blast"));
            } else if (hasPcoipMetrics(metricsObj)) {
                info = getPcoipPerformanceData(metricsObj.get("pcoip"));
            } else {
                throw new UnexpectedServerException("helpdesk.display.protocol.performance.read.unexpected.error", null);
            }
        } else {
            LOGGER.debug("Could not get display protocol performance info for session with id " + internalSessionId);
        }
        postProcessDisplayProtocolPerformanceInfo(info);

        return info;
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<R> listRemoteApplicationPerformanceInfo(String internalSessionId,
                                                        String podId) {
        // Uses the same privilege check, session pre-processing and dispatch as the protocol read,
        // but with the application statistics code.
        helpdeskHelper.enforceAtleastOneHelpdeskPrivilege(SessionEnums.SessionOperationType.HELPDESK_READ);
        RemoteSession remoteSession = preProcessRemoteApplicationPerformanceInfo(internalSessionId);
        SessionInformation sessionInformation = null;
        if (remoteSession != null) {
            sessionInformation = helpdeskHelper.getSessionInformation(remoteSession, internalSessionId);
        }
        Map<String, Object> result = performHelpDeskOperation(internalSessionId,
                podId,
                remoteSession,
                sessionInformation,
                HelpdeskOperationCode.APPLICATION_STATISTICS,
                new HashMap<>());
        // A missing application section is not an error here: the caller gets an empty immutable
        // list, whereas the process read throws in the same case.
        if (result == null || !result.containsKey(APPLICATIONS_KEY_NAME)) {
            LOGGER.debug("Could not get application performance data for session with id " +
                    internalSessionId);

            return Collections.emptyList();
        }
        Object metricsObj = result.get(APPLICATIONS_KEY_NAME);
        if (!(metricsObj instanceof Map)) {
            LOGGER.debug("Invalid metrics format for session with id " + internalSessionId);

            return Collections.emptyList();
        }
        // The application entry holds either a list of maps, one per running application, or a
        // single map. Both shapes become list items; any other type is logged and gives an empty
        // list.
        Object obj = ((Map<?, ?>) metricsObj).get(APPLICATION_KEY_NAME);
        List<R> infos = new ArrayList<>();
        if (obj instanceof List<?>) {
            // The unchecked cast assumes each list element is a string-to-string map. A different
            // element type shows up as a ClassCastException inside the loop.
            List<Map<String, String>> metricList = (List<Map<String, String>>) obj;
            for (Map<String, String> subObj : metricList) {
                R data = getRemoteApplicationPerformanceInfo(subObj);
                postProcessRemoteApplicationPerformanceInfo(data);
                // Entries that are null or empty maps yield null from
                // getRemoteApplicationPerformanceInfo and are left out of the result.
                if (data != null) {
                    infos.add(data);
                }
            }
        } else if(obj instanceof Map) {
            R data = getRemoteApplicationPerformanceInfo((Map<String, String>) obj);
            postProcessRemoteApplicationPerformanceInfo(data);
            if (data != null) {
                infos.add(data);
            }
        } else {
            LOGGER.debug("Invalid metric data for session with id " + internalSessionId);
        }

        return infos;
    }

    @Override
    public List<P> listProcessPerformanceInfo(String internalSessionId, String podId,
                                              PerformanceEnums.ProcessSessionFilter processSessionFilter) {
        helpdeskHelper.enforceAtleastOneHelpdeskPrivilege(SessionEnums.SessionOperationType.HELPDESK_READ);
        RemoteSession remoteSession = preProcessProcessPerformanceInfo(internalSessionId);
        SessionInformation sessionInformation = null;
        if (remoteSession != null) {
            sessionInformation = helpdeskHelper.getSessionInformation(remoteSession, internalSessionId);
        }
        // The filter is nested as processFilter, then processSessionFilter, then the enum value.
        // With a null filter no processFilter key is sent at all.
        HashMap<String, Object> params = new HashMap<>();
        if(processSessionFilter != null) {
            Map<String, Object> procFilter = new HashMap<>();
            procFilter.put("processSessionFilter", processSessionFilter);
            params.put("processFilter", procFilter);
        }
        Map<String, Object> result = performHelpDeskOperation(internalSessionId,
                podId,
                remoteSession,
                sessionInformation,
                HelpdeskOperationCode.PROCESS_PERFORMANCE,
                params);
        // A missing process section is reported as a not-found entity carrying the session id, not
        // as an empty list.
        if (result == null || !result.containsKey(PROCESSES_KEY_NAME)) {
            LOGGER.debug("Failed to get process performance info for session id: {}", internalSessionId);
            throw new EntityNotFoundException("helpdesk.process.performance.read.unexpected.error",
                    null, internalSessionId);
        }

        // getAllProcessMetric still returns an empty list when the section is present but has an
        // unexpected shape.
        return Objects.requireNonNull(getAllProcessMetric(result));
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<H> listHistoricalPerformanceInfo(String internalSessionId, String podId) {
        helpdeskHelper.enforceAtleastOneHelpdeskPrivilege(SessionEnums.SessionOperationType.HELPDESK_READ);
        RemoteSession remoteSession = preProcessHistoricalPerformanceInfo(internalSessionId);
        SessionInformation sessionInformation = null;
        if (remoteSession != null) {
            sessionInformation = helpdeskHelper.getSessionInformation(remoteSession, internalSessionId);
        }
        Map<String, Object> result = performHelpDeskOperation(internalSessionId,
                podId,
                remoteSession,
                sessionInformation,
                HelpdeskOperationCode.HISTORICAL_PERFORMANCE,
                new HashMap<>());
        // Orders samples by ascending timestamp, parsed from the string under the timestamp key. A
        // missing or non-numeric timestamp in any sample becomes UnexpectedServerException and
        // aborts the whole read. For example, for timestamps 300 and 200 the comparator returns
        // 100, so the 200 sample sorts first.
        Comparator<Map<String, ?>> c = (m1, m2) -> {
            try {
                long t1 = Long.parseLong((String) m1.get(TIMESTAMP_KEY_NAME));
                long t2 = Long.parseLong((String) m2.get(TIMESTAMP_KEY_NAME));

                return (int) (t1 - t2);
            } catch (Exception e) {
                throw new UnexpectedServerException("helpdesk.operation.unexpected.error", null);
            }
        };
        // Collected as the supertype so that the list can be copied into a
        // HistoricalPerformanceInfo array below.
        List<HistoricalPerformanceInfo> infoList = new ArrayList<>();
        // If there is no historical section, or the section is not a map, the method falls through
        // to an empty list.
        if (result == null || !result.containsKey(HISTORICAL_KEY_NAME)) {
            LOGGER.debug("Could not get historical performance data");
        } else {
            Object metricsObj = result.get(HISTORICAL_KEY_NAME);
            if (metricsObj instanceof Map) {
                Object obj = ((Map<?, ?>) metricsObj).get(METRIC_KEY_NAME);
                if (obj instanceof List<?>) {
                    List<Map<String, ?>> metricList = (List<Map<String, ?>>) obj;
                    // Sorts the list taken from the response in place, so samples are transformed
                    // and returned in time order.
                    metricList.sort(c);
                    for (Map<String, ?> subObj : metricList) {
                        H info = transformToHistoricalPerformanceData(subObj);
                        postProcessHistoricalPerformanceInfo(info);
                        if (info != null) {
                            infoList.add(info);
                        }
                    }
                } else {
                    // A non-list metric entry is cast to a single sample map. A null entry gives a
                    // null model, which is then skipped.
                    H info = transformToHistoricalPerformanceData((Map<?, ?>) obj);
                    postProcessHistoricalPerformanceInfo(info);
                    if (info != null) {
                        infoList.add(info);
                    }
                }

                // The result is copied into an immutable List.of, so callers cannot add to or
                // remove from the returned list. List.of rejects null elements, so a null model
                // from the transform is skipped above.
                return (List<H>) (List<?>) List.of(infoList.toArray(new HistoricalPerformanceInfo[0]));
            }
        }

        return Collections.emptyList();
    }

    @Override
    public void endRemoteProcess(String sessionId,
                                 RemoteProcessSpec processSpec,
                                 String podId) {
        // The process is identified by id, create time and name together, all taken unchanged from
        // the spec.
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("processId", processSpec.getProcessId());
        paramMap.put("createTime", processSpec.getCreateTimeStamp());
        paramMap.put("processName", processSpec.getName());
        // A blank pod id or the local pod id means the session lives on this pod. Any other pod id
        // goes through the linked-mode brokering service.
        if (RestStringUtils.isBlank(podId) || podId.equals(FederationUtil.getLocalPodId())) {
            // The lookup uses the terminate operation type, so terminate rights are checked here
            // rather than read rights.
            SessionInfo sessionInfo = sessionService.getSessionInfoByOperationType(sessionId, SessionEnums.SessionOperationType.HELPDESK_TERMINATE);
            String userName = sessionInfo.getUserName();
            String machineName = sessionInfo.getMachineName();
            RemoteSession session = sessionInfo.getRemoteSession();
            // The event is sent only after the end call returns, and sending it is inside the same
            // try. A failure while sending the event is therefore reported as the same not-allowed
            // error carrying the process id.
            try {
                session.helpdeskOperation(HelpdeskOperationCode.END_PROCESS,
                        paramMap, 0);
                createAndSendEndProcessSessionEvent(EventType.VLSI_KILLEDPROCESS,
                        sessionId, userName, machineName, null, processSpec);
            } catch (Exception e) {
                throw new UnexpectedServerException("helpdesk.operation.end.process.not.allowed.error",
                        new Object[]{processSpec.getProcessId()});
            }
        } else {
            // For a remote pod the session is resolved through the global session service. The
            // linked-mode id is built from that session's hosting pod CN and SCA session id, and
            // the lookup uses terminate rights.
            GlobalSessionInfo globalSessionInfo =
                    globalSessionService.getGlobalSessionInfoByOperationType(podId, sessionId,
                            SessionEnums.GlobalSessionOperationType.HELPDESK_TERMINATE);
            LinkedModeBrokeringService.LinkedModeSessionId id =
                    new LinkedModeBrokeringService.LinkedModeSessionId(globalSessionInfo.getHostingPodCN(), globalSessionInfo.getScaSessionId());
            String podName = globalSessionInfo.getHostingPodName();
            String userKey = EventAttribute.PROP_HELPDESK_ENDUSER_DISPLAY_NAME.name();
            try {
                Map<String, Object> result =
                        LinkedModeBrokeringService.getInstance().helpdeskOperation(id, HelpdeskOperationCode.END_PROCESS,
                                paramMap, 0);
                // The remote pod reports the end user display name under the event attribute's
                // enum name; when that key is absent, the event has no user name. No machine name
                // is available on this path, so null is passed.
                String userName = result.containsKey(userKey) ? result.get(userKey).toString() : null;
                createAndSendEndProcessSessionEvent(EventType.VLSI_FEDERATED_KILLEDPROCESS,
                        sessionId, userName, null, podName, processSpec);
            } catch (Exception e) {
                throw new UnexpectedServerException("helpdesk.operation.end.process.not.allowed.error",
                        new Object[]{processSpec.getProcessId()});
            }
        }
    }

    @Override
    public void endRemoteApplication(String sessionId, String remoteApplicationId, String podId) {
        // userName and result are assigned in each branch before use. machineName is set only on
        // the local path and podName only on the federated path, which decides which optional
        // attributes the event carries.
        HashMap<String, Object> paramMap = new HashMap<>();
        String userName;
        String machineName = null;
        Map<String, Object> result;
        String podName = null;
        paramMap.put("applicationId", remoteApplicationId);
        if (RestStringUtils.isBlank(podId) || podId.equals(FederationUtil.getLocalPodId())) {
            SessionInfo sessionInfo = sessionService.getSessionInfoByOperationType(sessionId, SessionEnums.SessionOperationType.HELPDESK_TERMINATE);
            userName = sessionInfo.getUserName();
            machineName = sessionInfo.getMachineName();
            RemoteSession session = sessionInfo.getRemoteSession();
            // Unlike endRemoteProcess, the event is built after the try from the response. Only
            // the end call itself is mapped to the not-allowed error.
            try {
                result = session.helpdeskOperation(HelpdeskOperationCode.END_APPLICATION,
                        paramMap, 0);
            } catch (Exception e) {
                throw new UnexpectedServerException("helpdesk.operation.end.application.not.allowed.error",
                        new Object[]{remoteApplicationId});
            }
        } else {
            GlobalSessionInfo globalSessionInfo =
                    globalSessionService.getGlobalSessionInfoByOperationType(podId, sessionId,
                            SessionEnums.GlobalSessionOperationType.HELPDESK_TERMINATE);
            LinkedModeBrokeringService.LinkedModeSessionId id =
                    new LinkedModeBrokeringService.LinkedModeSessionId(globalSessionInfo.getHostingPodCN(), globalSessionInfo.getScaSessionId());
            podName = globalSessionInfo.getHostingPodName();
            String userKey = EventAttribute.PROP_HELPDESK_ENDUSER_DISPLAY_NAME.name();
            try {
                result =
                        LinkedModeBrokeringService.getInstance().helpdeskOperation(id, HelpdeskOperationCode.END_APPLICATION,
                                paramMap, 0);
                userName = result.containsKey(userKey) ? result.get(userKey).toString() : null;
            } catch (Exception e) {
                throw new UnexpectedServerException("helpdesk.operation.end.application.not.allowed.error",
                        new Object[]{remoteApplicationId});
            }
        }
        // The description comes from the application map in the end response. If that map is
        // missing, the event carries an empty description.
        RemoteApplicationPerformanceInfo remoteApplicationStatistics = parseDescription(result);
        String applicationDescription = (remoteApplicationStatistics == null) ? "" : remoteApplicationStatistics.getDescription();
        // Repeats the local-pod test from above to choose the local or federated event type. It
        // must stay in step with the branch that filled userName, machineName and podName.
        if (RestStringUtils.isBlank(podId) || podId.equals(FederationUtil.getLocalPodId())) {
            createAndSendEndApplicationSessionEvent(EventType.VLSI_KILLEDAPPLICATION,
                    sessionId, userName, machineName, remoteApplicationId, null, applicationDescription);
        } else {
            createAndSendEndApplicationSessionEvent(EventType.VLSI_FEDERATED_KILLEDAPPLICATION,
                    sessionId, userName, null, remoteApplicationId, podName, applicationDescription);
        }
    }

    /**
     * Reads only the description from the application entry of an end-application response into a
     * new model; other fields keep their defaults. A missing application entry logs an error and
     * returns null. A null response, a non-map entry or a non-string description raises
     * UnexpectedServerException.
     */
    @SuppressWarnings("unchecked")
    private RemoteApplicationPerformanceInfo parseDescription(Map<String, Object> endApplicationResponse) {
        try {
            Map<String, String> applicationStatisticsMap =
                    (Map<String, String>) endApplicationResponse.get(APPLICATION_KEY_NAME);
            if (applicationStatisticsMap == null) {
                LOGGER.error("Failed to get application info for the killed application");
                return null;
            }
            RemoteApplicationPerformanceInfo remoteApplicationStatistics =
                    new RemoteApplicationPerformanceInfo();
            String descriptionValue = applicationStatisticsMap.get("description");
            if (descriptionValue != null) {
                remoteApplicationStatistics.setDescription(descriptionValue);
            }
            return remoteApplicationStatistics;
        } catch (Exception e) {
            throw new UnexpectedServerException("helpdesk.remote.application.performance.read.unexpected.error",
                    null);
        }
    }


    /**
     * Walks result[processMetrics][process], which must be a list. Each map element becomes a
     * model that is post-processed and added. A non-map section or a non-list process entry is
     * logged and gives an empty list. The filled list is copied into an immutable List.of, so
     * callers cannot change it.
     */
    @SuppressWarnings("unchecked")
    private List<P> getAllProcessMetric(Map<String, Object> metricsObj) {
        Object metric = metricsObj.get(PROCESSES_KEY_NAME);
        if (metric instanceof Map) {
            Object process = ((Map<?, ?>) metric).get(PROCESS_KEY_NAME);
            List<P> infos = new ArrayList<>();
            if (process instanceof List<?>) {
                for (Map<String, ?> item : (List<Map<String, ?>>) process) {
                    if (item instanceof Map) {
                        P info = getProcessPerformanceInfo((Map<String, String>) item);
                        postProcessProcessPerformanceInfo(info);
                        infos.add(info);
                    } else {
                        LOGGER.debug("Invalid process performance data, expect Map, got"
                                + item.getClass().getName());
                    }
                }

                return (List<P>) (List<?>) List.of(infos.toArray(new ProcessPerformanceInfo[0]));
            } else {
                LOGGER.debug("Invalid processes performance data, expect List, got"
                        + (process == null ? "null" : process.getClass().getName()));
            }
        }
        LOGGER.debug("Could not get processes performance data");
        return Collections.emptyList();
    }

    /**
     * Sends one helpdesk operation and returns the agent's response map. When session information
     * is given, it first checks the caller's folder permission. A non-blank, non-local pod id
     * routes through LinkedModeBrokeringService; otherwise the local RemoteSession is used. Any
     * exception from the remote call is rethrown as UnexpectedServerException with a generic
     * message key.
     */
    private Map<String, Object> performHelpDeskOperation(String sessionId,
                                                         String podId,
                                                         RemoteSession session,
                                                         SessionInformation sessionInformation,
                                                         HelpdeskOperationCode code,
                                                         HashMap<String, Object> paramMap) {
        if (sessionInformation != null) {
            enforceHelpdeskOperationPermission(sessionInformation, sessionId, podId);
        }

        if (!RestStringUtils.isBlank(podId) && !podId.equals(FederationUtil.getLocalPodId())) {
            String hostingPodId;
            String globalSessionId;
            // With no pre-resolved session, the hosting pod and SCA session id come from the
            // global session record, looked up with read rights. With a session, the given pod id
            // and the session's own id are used instead.
            if (session == null) {
                GlobalSessionInfo globalSessionInfo = globalSessionService.
                        getGlobalSessionInfoByOperationType(podId,
                        sessionId,
                        SessionEnums.GlobalSessionOperationType.HELPDESK_READ);
                hostingPodId = globalSessionInfo.getHostingPodCN();
                globalSessionId = globalSessionInfo.getScaSessionId();
            } else {
                hostingPodId = podId;
                globalSessionId = session.getSessionId();
            }
            LinkedModeBrokeringService.LinkedModeSessionId id =
                    new LinkedModeBrokeringService.LinkedModeSessionId(hostingPodId, globalSessionId);
            try {
                return LinkedModeBrokeringService.getInstance().helpdeskOperation(id, code, paramMap, 0);
            } catch (Exception e) {
                throw new UnexpectedServerException("helpdesk.operation.unexpected.error", null);
            }
        }

        // On the local path, the session service resolves the session with helpdesk read rights
        // when the subclass did not supply one.
        if (session == null) {
            SessionInfo sessionInfo = this.sessionService.
                    getSessionInfoByOperationType(sessionId, SessionEnums.SessionOperationType.HELPDESK_READ);
            session = sessionInfo.getRemoteSession();
        }
        try {
            return session.helpdeskOperation(code, paramMap, 0);
        } catch (Exception e) {
            throw new UnexpectedServerException("helpdesk.operation.unexpected.error", null);
        }
    }

    /**
     * True only when the response has a protocol entry whose value is a map. A null response
     * counts as having no metrics.
     */
    private boolean hasProtocolMetrics(Map<String, Object> result) {

        return result != null && result.containsKey(PROTOCOL_KEY_NAME)
                && result.get(PROTOCOL_KEY_NAME) instanceof Map;
    }

    /**
     * Only the key's presence is checked here; the value's type is checked later in
     * getBlastPerformanceData.
     */
    private boolean hasBlastMetrics(Map<?, ?> metricsObj) {
        return metricsObj.containsKey("blast") ;
    }

    private boolean hasPcoipMetrics(Map<?, ?> metricsObj) {
        return metricsObj.containsKey("pcoip");
    }
    /**
     * Builds a new display protocol model holding Blast data from a map of metric names to
     * strings. Each name with a setter in blastDataSetterMap has its value parsed as a long; other
     * names, including image_encode_type, are only logged at debug level. The encoder type is then
     * read as a string, so it is null when absent. A non-numeric value throws
     * UnexpectedServerException, and a non-map input returns null.
     */
    @SuppressWarnings("unchecked")
    private D getBlastPerformanceData(Object metricObj) {
        if (metricObj instanceof Map) {
            D protocolPerf = createDisplayProtocolPerformanceModel();
            DisplayProtocolPerformanceInfo.BlastPerformanceData blastPerf =
                    new DisplayProtocolPerformanceInfo.BlastPerformanceData();
            protocolPerf.setBlastPerformanceData(blastPerf);
            Map<?, ?> metricMap = (Map<?, ?>) metricObj;
            try {
                metricMap.forEach((k, v) -> {
                    ObjLongConsumer<DisplayProtocolPerformanceInfo.BlastPerformanceData> consumer =
                            blastDataSetterMap.get(k);
                    if (consumer != null) {
                        // long type metrics
                        consumer.accept(blastPerf, Long.parseLong((String) v));
                    } else {
                        LOGGER.debug("Cannot find setter for metric:" + k);
                    }
                });
                // string type metric
                blastPerf.setImagingEncoderType((String) metricMap.get(ENCODER_TYPE));

                return protocolPerf;
            } catch (Exception e) {
                throw new UnexpectedServerException("helpdesk.display.protocol.performance.read.unexpected.error", null);
            }
        }

        return null;
    }

    /**
     * Builds a display protocol model holding PCoIP data the same way as getBlastPerformanceData,
     * but with no string metric to read after the loop. For example, net_rtl with value "25" calls
     * setNetworkRoundTripLatency(25), while a value of "25ms" fails the parse and the whole read
     * ends in UnexpectedServerException.
     */
    @SuppressWarnings("unchecked")
    private D getPcoipPerformanceData(Object metricObj) {
        if (metricObj instanceof Map) {
            D info = createDisplayProtocolPerformanceModel();
            DisplayProtocolPerformanceInfo.PcoipPerformanceData pcoipPerformanceData =
                    new DisplayProtocolPerformanceInfo.PcoipPerformanceData();
            info.setPcoipPerformanceData(pcoipPerformanceData);
            Map<?, ?> metricMap = (Map<?, ?>) metricObj;
            try {
                metricMap.forEach((k, v) -> {
                    ObjLongConsumer<DisplayProtocolPerformanceInfo.PcoipPerformanceData> consumer =
                            pcoipDataSetterMap.get(k);
                    if (consumer != null) {
                        consumer.accept(pcoipPerformanceData, Long.parseLong((String) v));
                    } else {
                        // add debug info when vlsi send unknown metric
                        LOGGER.debug("Cannot find setter for metric:" + k);
                    }
                });

                return info;
            } catch (Exception e) {
                throw new UnexpectedServerException("helpdesk.display.protocol.performance.read.unexpected.error", null);
            }
        }

        return null;
    }

    /**
     * Maps one application entry onto a new model by key. process_id is parsed as a long, status
     * must be the exact name of a RemoteApplicationStatus constant, and the other known keys are
     * copied as strings. Unknown keys are logged and ignored. A null or empty map returns null,
     * and any parse failure, including an unknown status name, becomes UnexpectedServerException.
     */
    private R getRemoteApplicationPerformanceInfo(final Map<String, String> map) {
        if (map == null || map.isEmpty()) {
            return null;
        }

        R info = createRemoteApplicationPerformanceModel();
        try {
            map.forEach((k, v) -> {
                switch (k) {
                    case "process_id":
                        info.setProcessId(Long.parseLong(v));
                        break;
                    case "name":
                        info.setName(v);
                        break;
                    case "status":
                        info.setStatus(PerformanceEnums.RemoteApplicationStatus.valueOf(v));
                        break;
                    case "description":
                        info.setDescription(v);
                        break;
                    case "application_id":
                        info.setRemoteApplicationId(v);
                        break;
                    default:
                        LOGGER.debug("Unexpected metric " + (String) k);
                }
            });

            return info;
        } catch (Exception e) {
            throw new UnexpectedServerException("helpdesk.remote.application.performance.read.unexpected.error", null);
        }
    }

    /**
     * Maps one process entry onto a new model. id and create_time are parsed as longs, cpu, mem
     * and disk as doubles, and name and user_name are copied. Only NumberFormatException is turned
     * into UnexpectedServerException; other exceptions, such as one from a null map, pass through
     * unchanged.
     */
    private P getProcessPerformanceInfo(Map<String, String> metricsMap) {
        P processPerformanceInfo = createProcessPerformanceModel();
        try{
            metricsMap.forEach((k, v) -> {
                switch (k) {
                    case "id":
                        processPerformanceInfo.setProcessId(Long.parseLong(v));
                        break;
                    case "create_time":
                        processPerformanceInfo.setCreateTime(Long.parseLong(v));
                        break;
                    case "cpu":
                        processPerformanceInfo.setCpu(Double.parseDouble(v));
                        break;
                    case "mem":
                        processPerformanceInfo.setMemory(Double.parseDouble(v));
                        break;
                    case "disk":
                        processPerformanceInfo.setDisk(Double.parseDouble(v));
                        break;
                    case "name":
                        processPerformanceInfo.setName(v);
                        break;
                    case "user_name":
                        processPerformanceInfo.setUserName(v);
                        break;
                    default:
                        LOGGER.debug("Unrecognized key: " + (String) k);
                        break;
                }
            });

            return processPerformanceInfo;
        } catch (NumberFormatException e) {
            LOGGER.debug("Unexpected fault when parsing process performance info", e);
            throw new UnexpectedServerException("helpdesk.process.performance.read.unexpected.error", null);
        }
    }

    /**
     * Maps one historical sample onto a new model; all values arrive as strings. blast_latency and
     * pcoip_latency fill the same latency field, so if a sample holds both, whichever the map
     * visits last wins. A null or empty map returns null; any parse or cast failure becomes
     * UnexpectedServerException, and unknown keys are logged at warn level.
     */
    private H transformToHistoricalPerformanceData(final Map<?, ?> map) {
        if (map == null || map.isEmpty()) {
            return null;
        }

        H data = createHistoricalPerformanceModel();

        try {
            map.forEach((k, v) -> {
                switch ((String)k) {
                    case "overall_cpu":
                        data.setOverallCPU(Double.parseDouble((String) v));
                        break;
                    case "overall_mem":
                        data.setOverallMemory(Double.parseDouble((String) v));
                        break;
                    case "cpu":
                        data.setCpu(Double.parseDouble((String) v));
                        break;
                    case "mem":
                        data.setMemory(Double.parseDouble((String) v));
                        break;
                    case "blast_latency":
                    case "pcoip_latency":
                        data.setLatency(Long.parseLong((String) v));
                        break;
                    case "disk_iops":
                        data.setDiskIOPs(Long.parseLong((String) v));
                        break;
                    case "disk_iops_reads":
                        data.setDiskReadIOPs(Long.parseLong((String) v));
                        break;
                    case "disk_iops_writes":
                        data.setDiskWriteIOPs(Long.parseLong((String) v));
                        break;
                    case "disk_latency":
                        data.setDiskLatency(Long.parseLong((String) v));
                        break;
                    case "timestamp":
                        // The timestamp is always parsed, so a malformed value still fails the
                        // sample even when it would be rejected by the range check.
                        long timestamp = Long.parseLong((String) v);
                        if (isValidHistoricalMetricTimestamp(timestamp)) {
                            data.setTimestamp(timestamp);
                        }
                        break;
                    default:
                        LOGGER.warn("Unexpected Key " + (String) k);
                        break;
                }
            });

            return data;
        } catch (Exception e) {
            throw new UnexpectedServerException("helpdesk.operation.unexpected.error", null);
        }
    }

         /**
          * The comparison is strict: a timestamp exactly equal to TIMESTAMP_MIN is rejected, and
          * one greater by one is accepted.
          */
         private boolean isValidHistoricalMetricTimestamp(long timestamp) {

        // Ignore invalid timestamps in the historical metrics
        return timestamp > TIMESTAMP_MIN;
    }

    /**
     * Builds the attribute map for an end-application event. User, machine and pod names are added
     * only when non-null, while the application id, description and session id are always set; the
     * session id goes under both the object id and session id attributes.
     */
    private void createAndSendEndApplicationSessionEvent(final EventType eventType,
                                                         final String sessionId,
                                                         final String userName,  final String machineName,
                                                         final String remoteApplicationId, final String podName,
                                                         final String applicationDescription) {
        final Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
        if (userName != null) {
            attrs.put(EventAttribute.PROP_HELPDESK_ENDUSER_DISPLAY_NAME, userName);
        }
        if (machineName != null) {
            attrs.put(EventAttribute.PROP_MACHINE_NAME, machineName);
        }
        if (podName != null) {
            attrs.put(EventAttribute.PROP_POD_NAME, podName);
        }
        attrs.put(EventAttribute.PROP_HELPDESK_KILLED_APPLICATION_ID, remoteApplicationId);
        attrs.put(EventAttribute.PROP_HELPDESK_KILLED_APPLICATION_DESCRIPTION, applicationDescription);
        attrs.put(EventAttribute.PROP_OBJECT_ID, sessionId);
        attrs.put(EventAttribute.PROP_SESSION_ID, sessionId);

        this.eventLogger.createAndSendEvent(eventType, attrs);
    }

    /**
     * Uses the same layout as the application event, but the map holds Objects so the process id
     * can be stored as an int alongside the process name.
     */
    private void createAndSendEndProcessSessionEvent(final EventType eventType,
                                                     final String sessionId,
                                                     final String userName,  final String machineName,
                                                     final String podName, RemoteProcessSpec processSpec) {
        final Map<EventAttribute, Object> attrs = new EnumMap<>(EventAttribute.class);
        if (userName != null) {
            attrs.put(EventAttribute.PROP_HELPDESK_ENDUSER_DISPLAY_NAME, userName);
        }
        if (machineName != null) {
            attrs.put(EventAttribute.PROP_MACHINE_NAME, machineName);
        }
        if (podName != null) {
            attrs.put(EventAttribute.PROP_POD_NAME, podName);
        }
        attrs.put(EventAttribute.PROP_HELPDESK_KILLED_PROCESS_ID, (int) processSpec.getProcessId());
        attrs.put(EventAttribute.PROP_HELPDESK_KILLED_PROCESS_NAME, processSpec.getName());
        attrs.put(EventAttribute.PROP_OBJECT_ID, sessionId);
        attrs.put(EventAttribute.PROP_SESSION_ID, sessionId);

        this.eventLogger.createAndSendEvent(eventType, attrs);
    }

    /**
     * Reads the pool DN, user SID and session type from the session information and asks the
     * helper to check folder-level helpdesk permission for a read. It is called only from
     * performHelpDeskOperation, so every check it makes is for the read operation type.
     */
    private void enforceHelpdeskOperationPermission(SessionInformation sessionInformation,
                                                    String sessionId,
                                                    String podId) {
        String serverPoolDn = sessionInformation.getServerPoolDn();
        String userId = sessionInformation.getUserSID();
        SessionType sessionType = sessionInformation.getSessionType();
        helpdeskHelper.enforceHelpdeskPermissionOnFolder(sessionId, serverPoolDn, sessionType,
                podId, userId, SessionEnums.SessionOperationType.HELPDESK_READ);
    }
}
