/*
 * Reads helpdesk performance data from a remote desktop session and can end a process or
 * application in it, logging an event for each end. The data covers display protocol metrics,
 * running applications, processes and historical samples. Each read checks a helpdesk read
 * privilege, asks the subclass to resolve the session through a preProcess hook, then calls
 * performHelpDeskOperation, which sends the operation code either to the local session or, for
 * another pod, through the linked-mode brokering service. The reply is a map of nested maps and
 * string values; it is parsed into models built by the subclass's create hooks and passed to its
 * postProcess hooks before being returned. A blank pod id, or one equal to the local pod id, means
 * the session is local.
 */
package com.solbevo.vdi.rest.helpdesk.helper;

import com.solbevo.vdi.desktoptracker.SessionInformation;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.ldapcontextpool.CommonConfigCache;
import com.solbevo.vdi.linkedmode.LinkedModeBrokeringService;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.federation.util.FederationUtil;
import com.solbevo.vdi.rest.helpdesk.model.DisplayProtocolPerformanceInfo;
import com.solbevo.vdi.rest.helpdesk.model.HistoricalPerformanceInfo;
import com.solbevo.vdi.rest.helpdesk.model.PerformanceEnums;
import com.solbevo.vdi.rest.helpdesk.model.ProcessPerformanceInfo;
import com.solbevo.vdi.rest.helpdesk.model.RemoteApplicationPairingModeInfo;
import com.solbevo.vdi.rest.helpdesk.model.RemoteApplicationPerformanceInfo;
import com.solbevo.vdi.rest.helpdesk.model.RemoteProcessSpec;
import com.solbevo.vdi.rest.inventory.model.GlobalSessionInfo;
import com.solbevo.vdi.rest.inventory.model.GlobalSessionInfoV2;
import com.solbevo.vdi.rest.inventory.model.SessionEnums;
import com.solbevo.vdi.rest.inventory.model.SessionInfo;
import com.solbevo.vdi.rest.inventory.service.GlobalSessionService;
import com.solbevo.vdi.rest.inventory.service.SessionService;
import com.solbevo.vdi.sessionclientapi.HelpdeskOperationCode;
import com.solbevo.vdi.sessionclientapi.RemoteSession;
import com.solbevo.vdi.sessionclientapi.SessionType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.ObjLongConsumer;

/**
 * This class implements the high level operations required to interact with
 * different types of session performance data. <br>
 * It can be classified into 2 types. <br>
 * Session and Application. <br>
 * Session operations work with Blast and PCoIP session data and provide
 * metrics.<br>
 * Application operations return processes, historical performance and
 * application details.
 */
public abstract class AbstractPerformanceReadOperation<
D extends DisplayProtocolPerformanceInfo,
R extends RemoteApplicationPerformanceInfo,
P extends ProcessPerformanceInfo,
H extends HistoricalPerformanceInfo,
B extends DisplayProtocolPerformanceInfo.BlastPerformanceData,
S extends RemoteApplicationPairingModeInfo>
implements
PerformanceReadOperation<D, R, P, H, B, S> {

  private static final Logger LOGGER = Logger.getLogger(
    AbstractPerformanceReadOperation.class
  );

  /**
   * Read on its own as a string, after the numeric Blast metrics are set through
   * blastDataSetterMap.
   */
  private static final String ENCODER_TYPE = "image_encode_type";
  /**
   * Keys in the map returned by helpdeskOperation. Each read looks up a top-level key and then a
   * nested item key, for example applicationMetrics and then application.
   */
  private static final String APPLICATIONS_KEY_NAME = "applicationMetrics";
  private static final String APPLICATION_KEY_NAME = "application";
  private static final String PROCESSES_KEY_NAME = "processMetrics";
  private static final String PROCESS_KEY_NAME = "process";
  private static final String PROTOCOL_KEY_NAME = "protocol";
  private static final String HISTORICAL_KEY_NAME = "historicalMetrics";
  private static final String TIMESTAMP_KEY_NAME = "timestamp";
  private static final String METRIC_KEY_NAME = "metric";
  private static final String S4B_PAIRING_MODE_KEY_NAME = "s4b_pairing_mode";
  /**
   * Historical samples whose timestamp is not strictly greater than this bound keep the model's
   * default timestamp instead of the reported one.
   */
  private static final long TIMESTAMP_MIN = 0x100000000L;

  /* Maps metric keys to their setters; agents report the values as strings that are parsed to long. */
  private static Map<
    String,
    ObjLongConsumer<DisplayProtocolPerformanceInfo.BlastPerformanceData>
  > blastDataSetterMap = Map.ofEntries(
    Map.entry(
      "session_rtt",
      DisplayProtocolPerformanceInfo.BlastPerformanceData::setSessionRoundTripTime
    ),
    Map.entry(
      "session_bandwidth_uplink",
      DisplayProtocolPerformanceInfo.BlastPerformanceData::setSessionBandwidthUplink
    ),
    Map.entry(
      "session_packet_loss_uplink",
      DisplayProtocolPerformanceInfo.BlastPerformanceData::setSessionPacketLossUplink
    ),
    Map.entry(
      "session_transmit_bytes",
      DisplayProtocolPerformanceInfo.BlastPerformanceData::setSessionBytesTransmitted
    ),
    Map.entry(
      "image_frames_per_second",
      DisplayProtocolPerformanceInfo.BlastPerformanceData::setImagingFramesPerSecond
    ),
    Map.entry(
      "image_recv_bytes",
      DisplayProtocolPerformanceInfo.BlastPerformanceData::setImagingBytesReceived
    ),
    Map.entry(
      "image_transmit_bytes",
      DisplayProtocolPerformanceInfo.BlastPerformanceData::setImagingBytesTransmitted
    ),
    Map.entry(
      "audio_recv_bytes",
      DisplayProtocolPerformanceInfo.BlastPerformanceData::setAudioBytesReceived
    ),
    Map.entry(
      "audio_transmit_bytes",
      DisplayProtocolPerformanceInfo.BlastPerformanceData::setAudioBytesTransmitted
    ),
    Map.entry(
      "cdr_recv_bytes",
      DisplayProtocolPerformanceInfo.BlastPerformanceData::setCdrBytesReceived
    ),
    Map.entry(
      "cdr_transmit_bytes",
      DisplayProtocolPerformanceInfo.BlastPerformanceData::setCdrBytesTransmitted
    )
  );

  /**
   * Binds PCoIP metric keys to their setters. Values arrive as strings and are parsed with
   * Long.parseLong. Keys not in this map are logged and skipped. The key audio_recv_bytes also
   * appears in the Blast map, but each map is only applied to its own protocol's section.
   */
  private static Map<
    String,
    ObjLongConsumer<DisplayProtocolPerformanceInfo.PcoipPerformanceData>
  > pcoipDataSetterMap = Map.ofEntries(
    Map.entry(
      "general_duration",
      DisplayProtocolPerformanceInfo.PcoipPerformanceData::setGeneralDurationSeconds
    ),
    Map.entry(
      "general_recv_bytes",
      DisplayProtocolPerformanceInfo.PcoipPerformanceData::setGeneralBytesReceived
    ),
    Map.entry(
      "general_sent_bytes",
      DisplayProtocolPerformanceInfo.PcoipPerformanceData::setGeneralBytesSent
    ),
    Map.entry(
      "general_recv_packets",
      DisplayProtocolPerformanceInfo.PcoipPerformanceData::setGeneralPacketsReceived
    ),
    Map.entry(
      "general_sent_packets",
      DisplayProtocolPerformanceInfo.PcoipPerformanceData::setGeneralPacketsSent
    ),
    Map.entry(
      "general_rx_packets_lost",
      DisplayProtocolPerformanceInfo.PcoipPerformanceData::setGeneralRxPacketsLost
    ),
    Map.entry(
      "general_tx_packets_lost",
      DisplayProtocolPerformanceInfo.PcoipPerformanceData::setGeneralTxPacketsLost
    ),
    Map.entry(
      "net_rtl",
      DisplayProtocolPerformanceInfo.PcoipPerformanceData::setNetworkRoundTripLatency
    ),
    Map.entry(
      "net_rxbw_rate",
      DisplayProtocolPerformanceInfo.PcoipPerformanceData::setNetworkRxBandwidth
    ),
    Map.entry(
      "net_rxbw_peek_rate",
      DisplayProtocolPerformanceInfo.PcoipPerformanceData::setNetworkRxBandwidthPeak
    ),
    Map.entry(
      "net_rx_packets_loss",
      DisplayProtocolPerformanceInfo.PcoipPerformanceData::setNetworkRxPacketLoss
    ),
    Map.entry(
      "net_txbw_rate",
      DisplayProtocolPerformanceInfo.PcoipPerformanceData::setNetworkTxBandwidth
    ),
    Map.entry(
      "net_txbw_active_limit_rate",
      DisplayProtocolPerformanceInfo.PcoipPerformanceData::setNetworkTxBandwidthActiveLimit
    ),
    Map.entry(
      "net_txbw_limit_rate",
      DisplayProtocolPerformanceInfo.PcoipPerformanceData::setNetworkTxBandwidthLimit
    ),
    Map.entry(
      "net_tx_packets_loss",
      DisplayProtocolPerformanceInfo.PcoipPerformanceData::setNetworkTxPacketLoss
    ),
    Map.entry(
      "usb_recv_bytes",
      DisplayProtocolPerformanceInfo.PcoipPerformanceData::setUsbBytesReceived
    ),
    Map.entry(
      "usb_sent_bytes",
      DisplayProtocolPerformanceInfo.PcoipPerformanceData::setUsbBytesSent
    ),
    Map.entry(
      "usb_rxbw_rate",
      DisplayProtocolPerformanceInfo.PcoipPerformanceData::setUsbRxBandwidth
    ),
    Map.entry(
      "usb_txbw_rate",
      DisplayProtocolPerformanceInfo.PcoipPerformanceData::setUsbTxBandwidth
    ),
    Map.entry(
      "audio_recv_bytes",
      DisplayProtocolPerformanceInfo.PcoipPerformanceData::setAudioBytesReceived
    ),
    Map.entry(
      "audio_sent_bytes",
      DisplayProtocolPerformanceInfo.PcoipPerformanceData::setAudioBytesSent
    ),
    Map.entry(
      "audio_rxbw_rate",
      DisplayProtocolPerformanceInfo.PcoipPerformanceData::setAudioRxBandwidth
    ),
    Map.entry(
      "audio_txbw_rate",
      DisplayProtocolPerformanceInfo.PcoipPerformanceData::setAudioTxBandwidth
    ),
    Map.entry(
      "audio_txbw_limit_rate",
      DisplayProtocolPerformanceInfo.PcoipPerformanceData::setAudioTxBandwidthLimit
    ),
    Map.entry(
      "img_recv_bytes",
      DisplayProtocolPerformanceInfo.PcoipPerformanceData::setImagingBytesReceived
    ),
    Map.entry(
      "img_sent_bytes",
      DisplayProtocolPerformanceInfo.PcoipPerformanceData::setImagingBytesSent
    ),
    Map.entry(
      "img_rxbw_rate",
      DisplayProtocolPerformanceInfo.PcoipPerformanceData::setImagingRxBandwidth
    ),
    Map.entry(
      "img_txbw_rate",
      DisplayProtocolPerformanceInfo.PcoipPerformanceData::setImagingTxBandwidth
    ),
    Map.entry(
      "img_encoded_frames",
      DisplayProtocolPerformanceInfo.PcoipPerformanceData::setImagingEncodedFrames
    ),
    Map.entry(
      "img_min_quality",
      DisplayProtocolPerformanceInfo.PcoipPerformanceData::setImagingActiveMinimumQuality
    ),
    Map.entry(
      "img_decoder_capability",
      DisplayProtocolPerformanceInfo.PcoipPerformanceData::setImagingDecoderCapability
    ),
    Map.entry(
      "img_megapixel",
      DisplayProtocolPerformanceInfo.PcoipPerformanceData::setImagingMegapixel
    ),
    Map.entry(
      "img_svgadevtap",
      DisplayProtocolPerformanceInfo.PcoipPerformanceData::setImagingSvgaDevTapFrames
    ),
    Map.entry(
      "img_nack",
      DisplayProtocolPerformanceInfo.PcoipPerformanceData::setImagingNegativeAcknowledgements
    ),
    Map.entry(
      "img_apex2800",
      DisplayProtocolPerformanceInfo.PcoipPerformanceData::setImagingApex2800Offload
    )
  );

  /**
   * Resolves local sessions by id. Used for terminate operations and as the fallback lookup when
   * no RemoteSession was supplied.
   */
  private final SessionService sessionService;
  /**
   * Resolves sessions hosted on another pod, giving the hosting pod CN and session id needed to
   * build a LinkedModeSessionId.
   */
  private final GlobalSessionService globalSessionService;
  private final RestEventLogger eventLogger;
  /**
   * Performs the privilege and folder permission checks and fetches the session information and
   * global session info used by the reads.
   */
  private final HelpdeskHelper helpdeskHelper;

  /**
   * Factory hooks: the subclass supplies the concrete model type, which the parsing methods below
   * fill in.
   */
  protected abstract D createDisplayProtocolPerformanceModel();

  protected abstract B createBlastPerformanceDataModel();

  protected abstract S createRemoteApplicationPairingModeModel();

  /**
   * Receives the raw protocol section of the reply, or an empty map when it was missing. Blast
   * data is not set by the base class and is only reachable through this map.
   */
  protected abstract void postProcessDisplayProtocolPerformanceInfo(
    D info,
    Map<?, ?> metricsObj
  );

  /**
   * Returns the session to query, or null. With null, performHelpDeskOperation looks the session
   * up itself and skips the folder permission check.
   */
  protected abstract RemoteSession preProcessDisplayProtocolPerformanceInfo(
    String sessionId
  );

  protected abstract void postProcessBlastPerformanceData(
    B blastPerf,
    Map<?, ?> metricsObj
  );

  protected abstract R createRemoteApplicationPerformanceModel();

  /**
   * Must accept null: an empty or null application entry makes getRemoteApplicationPerformanceInfo
   * return null, and that value is passed here before null items are filtered out.
   */
  protected abstract void postProcessRemoteApplicationPerformanceInfo(R info);

  protected abstract RemoteSession preProcessRemoteApplicationPerformanceInfo(
    String sessionId
  );

  protected abstract P createProcessPerformanceModel();

  /**
   * Called once for each parsed process, before it is added to the result list.
   */
  protected abstract void postProcessProcessPerformanceInfo(P info);

  protected abstract void postProcessRemoteApplicationPairingModeInfo(S info);

  /**
   * Same contract as the other preProcess hooks: a null return makes performHelpDeskOperation
   * resolve the session by id.
   */
  protected abstract RemoteSession preProcessProcessPerformanceInfo(
    String sessionId
  );

  protected abstract H createHistoricalPerformanceModel();

  /**
   * Called only for non-null samples, after parsing and before the sample is added to the result.
   */
  protected abstract void postProcessHistoricalPerformanceInfo(H info);

  protected abstract RemoteSession preProcessHistoricalPerformanceInfo(
    String sessionId
  );

  /**
   * Package-private. Stores the collaborators shared by every operation; nothing is validated
   * here.
   */
  AbstractPerformanceReadOperation(
    final SessionService sessionService,
    final GlobalSessionService globalSessionService,
    final RestEventLogger eventLogger,
    final HelpdeskHelper helpdeskHelper
  ) {
    this.sessionService = sessionService;
    this.globalSessionService = globalSessionService;
    this.eventLogger = eventLogger;
    this.helpdeskHelper = helpdeskHelper;
  }

  /**
   * Order: privilege check, session resolution, agent call, then parsing. PCoIP data is set on the
   * model directly, while Blast data is left to postProcessDisplayProtocolPerformanceInfo.
   */
  @Override
  public D getDisplayProtocolPerformanceInfo(
    final String internalSessionId,
    final String podId
  ) {
    helpdeskHelper.enforceAtleastOneHelpdeskPrivilege(
      SessionEnums.SessionOperationType.HELPDESK_READ
    );
    // May return null. In that case the session is resolved later by id, under a HELPDESK_READ
    // lookup.
    var remoteSession = preProcessDisplayProtocolPerformanceInfo(internalSessionId);
    SessionInformation sessionInformation = null;
    // Example: a podId of null or "" counts as local, and so does the exact local pod id. Any
    // other value routes the request through linked-mode brokering.
    var isLocalSession =
      (RestStringUtils.isBlank(podId) || podId.equals(FederationUtil.getLocalPodId()));
    // Session information is fetched only for a local session that the hook already resolved.
    if (remoteSession != null && isLocalSession) {
      sessionInformation =
        helpdeskHelper.getSessionInformation(remoteSession, internalSessionId);
    }

    // The protocol performance request takes no parameters, so an empty map is sent.
    final var result = performHelpDeskOperation(
      internalSessionId,
      podId,
      remoteSession,
      HelpdeskOperationCode.PROTOCOL_PERFORMANCE,
      new HashMap<>(),
      isLocalSession
    );

    final var info = createDisplayProtocolPerformanceModel();
    // Starts empty so the postProcess hook never receives null when the reply has no protocol
    // section.
    Map<?, ?> metricsObj = new HashMap<>();

    if (hasProtocolMetrics(result)) {
      metricsObj = (Map<?, ?>) result.get(PROTOCOL_KEY_NAME);
      // PCoIP is checked first. If the section holds both pcoip and blast, only PCoIP is parsed
      // here. If it holds neither, the read fails.
      if (hasPcoipMetrics(metricsObj)) {
        info.setPcoipPerformanceData(getPcoipPerformanceData(metricsObj.get("pcoip")));
      } else if (!hasBlastMetrics(metricsObj)) {
        throw new UnexpectedServerException(
          "helpdesk.display.protocol.performance.read.unexpected.error",
          null
        );
      }
    } else {
      // A missing or non-map protocol section is not an error. The caller gets an empty model
      // after postProcess.
      LOGGER.debug(
        "Could not get display protocol performance info for session with id " +
        internalSessionId
      );
    }

    postProcessDisplayProtocolPerformanceInfo(info, metricsObj);
    return info;
  }

  /**
   * Returns an empty list, not an exception, when the reply has no applicationMetrics or it has
   * the wrong shape. Parse failures inside an entry still throw UnexpectedServerException.
   */
  @Override
  public List<R> listRemoteApplicationPerformanceInfo(
    final String internalSessionId,
    final String podId
  ) {
    helpdeskHelper.enforceAtleastOneHelpdeskPrivilege(
      SessionEnums.SessionOperationType.HELPDESK_READ
    );
    var remoteSession = preProcessRemoteApplicationPerformanceInfo(internalSessionId);
    SessionInformation sessionInformation = null;
    var isLocalSession =
      (RestStringUtils.isBlank(podId) || podId.equals(FederationUtil.getLocalPodId()));
    if (remoteSession != null && isLocalSession) {
      sessionInformation =
        helpdeskHelper.getSessionInformation(remoteSession, internalSessionId);
    }

    final var result = performHelpDeskOperation(
      internalSessionId,
      podId,
      remoteSession,
      HelpdeskOperationCode.APPLICATION_STATISTICS,
      new HashMap<>(),
      isLocalSession
    );

    // A null reply or a missing applicationMetrics key skips parsing and falls through to the
    // empty list at the end.
    if (result != null && result.containsKey(APPLICATIONS_KEY_NAME)) {
      final var metricsObj = result.get(APPLICATIONS_KEY_NAME);

      if (!(metricsObj instanceof Map)) {
        LOGGER.debug(
          "Invalid metrics format for session with id " + internalSessionId
        );
        return Collections.emptyList();
      }

      final var obj = ((Map<?, ?>) metricsObj).get(APPLICATION_KEY_NAME);
      final List<R> infos = new ArrayList<>();

      // The application entry may be a list of maps or a single map; both produce a list. Any
      // other type yields an empty list.
      if (obj instanceof List<?>) {
        for (var subObj : (List<?>) obj) {
          // The cast is unchecked. A non-string key or value only fails while the entry is parsed,
          // and that failure is rethrown as UnexpectedServerException.
          final var data =
            getRemoteApplicationPerformanceInfo(
              (Map<String, String>) subObj
            );
          postProcessRemoteApplicationPerformanceInfo(data);
          if (data != null) {
            infos.add(data);
          }
        }
      } else if (obj instanceof Map) {
        final var data =
          getRemoteApplicationPerformanceInfo((Map<String, String>) obj);
        postProcessRemoteApplicationPerformanceInfo(data);
        if (data != null) {
          infos.add(data);
        }
      } else {
        LOGGER.debug("Invalid metric data for session with id " + internalSessionId);
      }

      // With application privacy level 2 the names are replaced by the process ids.
      if (CommonConfigCache.getInstance().getHelpdeskAppPrivacy() == 2) {
        // This runs after the postProcess hook, so it overwrites any name the hook set. Example:
        // process_id "4120" gives the name "4120".
        for (var info : infos) {
          info.setName(String.valueOf(info.getProcessId()));
        }
      }

      return infos;
    }

    LOGGER.debug(
      "Could not get application performance data for session with id " +
      internalSessionId
    );
    return Collections.emptyList();
  }

  /**
   * Unlike the application list, a reply without processMetrics throws EntityNotFoundException
   * rather than returning an empty list.
   */
  @Override
  public List<P> listProcessPerformanceInfo(
    final String internalSessionId,
    final String podId,
    final PerformanceEnums.ProcessSessionFilter processSessionFilter
  ) {
    helpdeskHelper.enforceAtleastOneHelpdeskPrivilege(
      SessionEnums.SessionOperationType.HELPDESK_READ
    );
    var remoteSession = preProcessProcessPerformanceInfo(internalSessionId);
    SessionInformation sessionInformation = null;
    var isLocalSession =
      (RestStringUtils.isBlank(podId) || podId.equals(FederationUtil.getLocalPodId()));
    if (remoteSession != null && isLocalSession) {
      sessionInformation =
        helpdeskHelper.getSessionInformation(remoteSession, internalSessionId);
    }

    var params = new HashMap<String, Object>();
    // The filter is only sent when given, nested as {processFilter: {processSessionFilter:
    // value}}. A null filter sends an empty parameter map.
    if (processSessionFilter != null) {
      Map<String, Object> procFilter = new HashMap<>();
      procFilter.put("processSessionFilter", processSessionFilter);
      params.put("processFilter", procFilter);
    }
    final var result = performHelpDeskOperation(
      internalSessionId,
      podId,
      remoteSession,
      HelpdeskOperationCode.PROCESS_PERFORMANCE,
      params,
      isLocalSession
    );

    if (result != null && result.containsKey(PROCESSES_KEY_NAME)) {
      // getAllProcessMetric returns an empty list rather than null when the data has the wrong
      // shape, so this check passes in that case.
      return Objects.requireNonNull(getAllProcessMetric(result));
    }

    LOGGER.debug(
      "Failed to get process performance info for session id: {}",
      internalSessionId
    );
    throw new EntityNotFoundException(
      "helpdesk.process.performance.read.unexpected.error",
      null,
      internalSessionId
    );
  }

  /**
   * Samples come back ordered by ascending timestamp. The list is immutable when built from data
   * and empty when the historical section is missing or not a map.
   */
  @Override
  public List<H> listHistoricalPerformanceInfo(
    final String internalSessionId,
    final String podId
  ) {
    helpdeskHelper.enforceAtleastOneHelpdeskPrivilege(
      SessionEnums.SessionOperationType.HELPDESK_READ
    );
    var remoteSession = preProcessHistoricalPerformanceInfo(internalSessionId);
    SessionInformation sessionInformation = null;
    var isLocalSession =
      (RestStringUtils.isBlank(podId) || podId.equals(FederationUtil.getLocalPodId()));
    if (remoteSession != null && isLocalSession) {
      sessionInformation =
        helpdeskHelper.getSessionInformation(remoteSession, internalSessionId);
    }

    final var result = performHelpDeskOperation(
      internalSessionId,
      podId,
      remoteSession,
      HelpdeskOperationCode.HISTORICAL_PERFORMANCE,
      new HashMap<>(),
      isLocalSession
    );

    // Orders samples by their numeric timestamp string. Example: "1650" against "1700" gives -50,
    // so 1650 sorts first. A missing or non-numeric timestamp throws UnexpectedServerException in
    // the middle of the sort.
    final Comparator<Map<String, ?>> c = (m1, m2) -> {
      try {
        var t1 = Long.parseLong((String) m1.get(TIMESTAMP_KEY_NAME));
        var t2 = Long.parseLong((String) m2.get(TIMESTAMP_KEY_NAME));
        return (int) (t1 - t2);
      } catch (Exception e) {
        throw new UnexpectedServerException(
          "helpdesk.operation.unexpected.error",
          null
        );
      }
    };

    List<HistoricalPerformanceInfo> infoList = new ArrayList<>();
    if (result != null && result.containsKey(HISTORICAL_KEY_NAME)) {
      final var metricsObj = result.get(HISTORICAL_KEY_NAME);
      if (metricsObj instanceof Map) {
        final var obj = ((Map<?, ?>) metricsObj).get(METRIC_KEY_NAME);
        if (obj instanceof List) {
          // Sorts the list held in the reply map in place, before any sample is converted.
          var sortedList = (List<Map<String, ?>>) obj;
          sortedList.sort(c);
          for (var subObj : sortedList) {
            var info = transformToHistoricalPerformanceData(subObj);
            if (info != null) {
              postProcessHistoricalPerformanceInfo(info);
              infoList.add(info);
            }
          }
        } else {
          // A non-list metric is treated as one sample. A null or empty one converts to null and
          // adds nothing.
          var info = transformToHistoricalPerformanceData((Map<?, ?>) obj);
          if (info != null) {
            postProcessHistoricalPerformanceInfo(info);
            infoList.add(info);
          }
        }
        // Copies into an immutable List.of. That cannot hold null, and only non-null samples were
        // added.
        return (List<H>) (List<?>) List.of(infoList.toArray(new HistoricalPerformanceInfo[] {}));
      }
    } else {
      // When historicalMetrics is present but not a map, neither branch logs and the empty list is
      // returned.
      LOGGER.debug("Could not get historical performance data");
    }

    return Collections.emptyList();
  }

  /**
   * Sends the process id, create timestamp and name so the agent can identify the process. The
   * session lookups use the HELPDESK_TERMINATE operation type rather than HELPDESK_READ.
   */
  @Override
  public void endRemoteProcess(
    final String sessionId,
    final RemoteProcessSpec processSpec,
    final String podId
  ) {
    var paramMap = new HashMap<String, Object>();
    paramMap.put("processId", processSpec.getProcessId());
    paramMap.put("createTime", processSpec.getCreateTimeStamp());
    paramMap.put("processName", processSpec.getName());

    // Local branch: user and machine names come from the local session record and go into the
    // event.
    if (RestStringUtils.isBlank(podId) || podId.equals(FederationUtil.getLocalPodId())) {
      var sessionInfo =
        sessionService.getSessionInfoByOperationType(
          sessionId,
          SessionEnums.SessionOperationType.HELPDESK_TERMINATE
        );
      var userName = sessionInfo.getUserName();
      var machineName = sessionInfo.getMachineName();
      var session = sessionInfo.getRemoteSession();

      try {
        // The event is sent only after the call returns. Because both calls share one try block, a
        // failure in either becomes UnexpectedServerException carrying the process id.
        session.helpdeskOperation(
          HelpdeskOperationCode.END_PROCESS,
          paramMap,
          0
        );
        createAndSendEndProcessSessionEvent(
          EventType.VLSI_KILLEDPROCESS,
          sessionId,
          userName,
          machineName,
          null,
          processSpec
        );
      } catch (Exception e) {
        throw new UnexpectedServerException(
          "helpdesk.operation.end.process.not.allowed.error",
          new Object[] { processSpec.getProcessId() }
        );
      }
    } else {
      // Remote branch: the session is addressed by hosting pod CN and session id through
      // linked-mode brokering.
      var globalSessionInfo =
        globalSessionService.getGlobalSessionInfoByOperationType(
          podId,
          sessionId,
          SessionEnums.GlobalSessionOperationType.HELPDESK_TERMINATE
        );

      var id = new LinkedModeBrokeringService.LinkedModeSessionId(
        globalSessionInfo.getHostingPodCN(),
        globalSessionInfo.getScaSessionId()
      );

      var podName = globalSessionInfo.getHostingPodName();
      var userKey = EventAttribute.PROP_HELPDESK_ENDUSER_DISPLAY_NAME.name();

      try {
        final var result = LinkedModeBrokeringService
          .getInstance()
          .helpdeskOperation(id, HelpdeskOperationCode.END_PROCESS,
          paramMap, 0);
        // The user name is read from the brokering reply under the helpdesk end-user display name
        // key, or is null when that key is absent. Remote events carry the pod name instead of a
        // machine name.
        var userName = result.containsKey(userKey) ?
          result.get(userKey).toString() :
          null;
        createAndSendEndProcessSessionEvent(
          EventType.VLSI_FEDERATED_KILLEDPROCESS,
          sessionId,
          userName,
          null,
          podName,
          processSpec
        );
      } catch (Exception e) {
        throw new UnexpectedServerException(
          "helpdesk.operation.end.process.not.allowed.error",
          new Object[] { processSpec.getProcessId() }
        );
      }
    }
  }

  /**
   * Ends an application, then sends an event whose description comes from the agent's reply. The
   * event type depends on whether the pod is local.
   */
  @Override
  public void endRemoteApplication(
    final String sessionId,
    final String remoteApplicationId,
    final String podId
  ) {
    var paramMap = new HashMap<String, Object>();
    String machineName = null;
    String podName = null;

    paramMap.put("applicationId", remoteApplicationId);
    Map<String, Object> result;
    String userName;

    if (RestStringUtils.isBlank(podId) || podId.equals(FederationUtil.getLocalPodId())) {
      var sessionInfo =
        sessionService.getSessionInfoByOperationType(
          sessionId,
          SessionEnums.SessionOperationType.HELPDESK_TERMINATE
        );
      userName = sessionInfo.getUserName();
      machineName = sessionInfo.getMachineName();
      var session = sessionInfo.getRemoteSession();
      try {
        // The reply is kept because parseDescription reads the killed application's description
        // from it after the branch.
        result =
          session.helpdeskOperation(
            HelpdeskOperationCode.END_APPLICATION,
            paramMap,
            0
          );
      } catch (Exception e) {
        throw new UnexpectedServerException(
          "helpdesk.operation.end.application.not.allowed.error",
          new Object[] { remoteApplicationId }
        );
      }
    } else {
      var globalSessionInfo =
        globalSessionService.getGlobalSessionInfoByOperationType(
          podId,
          sessionId,
          SessionEnums.GlobalSessionOperationType.HELPDESK_TERMINATE
        );

      var id = new LinkedModeBrokeringService.LinkedModeSessionId(
        globalSessionInfo.getHostingPodCN(),
        globalSessionInfo.getScaSessionId()
      );
      podName = globalSessionInfo.getHostingPodName();
      var userKey = EventAttribute.PROP_HELPDESK_ENDUSER_DISPLAY_NAME.name();

      try {
        result =
          LinkedModeBrokeringService
            .getInstance()
            .helpdeskOperation(
              id,
              HelpdeskOperationCode.END_APPLICATION,
              paramMap,
              0
            );
        // A missing display-name key leaves userName null, and
        // createAndSendEndApplicationSessionEvent then omits that attribute.
        userName = result.containsKey(userKey) ?
          result.get(userKey).toString() :
          null;
      } catch (Exception e) {
        throw new UnexpectedServerException(
          "helpdesk.operation.end.application.not.allowed.error",
          new Object[] { remoteApplicationId }
        );
      }
    }

    // Runs only after a successful end call. A reply without an application entry gives an empty
    // description in the event.
    var remoteApplicationStatistics = parseDescription(result);
    var applicationDescription = (remoteApplicationStatistics == null) ?
      "" :
      remoteApplicationStatistics.getDescription();

    // Same locality test as at the start of the method, choosing the event type and whether
    // machine or pod name is included.
    if (RestStringUtils.isBlank(podId) || podId.equals(FederationUtil.getLocalPodId())) {
      createAndSendEndApplicationSessionEvent(
        EventType.VLSI_KILLEDAPPLICATION,
        sessionId,
        userName,
        machineName,
        remoteApplicationId,
        null,
        applicationDescription
      );
    } else {
      createAndSendEndApplicationSessionEvent(
        EventType.VLSI_FEDERATED_KILLEDAPPLICATION,
        sessionId,
        userName,
        null,
        remoteApplicationId,
        podName,
        applicationDescription
      );
    }
  }

  /**
   * Passes a null session, so performHelpDeskOperation resolves it by id and skips the folder
   * permission check. This method makes no separate privilege call of its own.
   */
  @Override
  public S getS4BPairingMode(final String sessionId, final String podId) {
    var info = createRemoteApplicationPairingModeModel();

    Map<String, Object> result;
    if (RestStringUtils.isBlank(podId) || podId.equals(FederationUtil.getLocalPodId())) {
      // The local branch passes the local pod id explicitly, even when the caller gave a blank
      // one.
      result =
        performHelpDeskOperation(
          sessionId,
          FederationUtil.getLocalPodId(),
          null,
          HelpdeskOperationCode.S4B_PAIRING_MODE,
          null,
          true
        );
    } else {
      result =
        performHelpDeskOperation(
          sessionId,
          podId,
          null,
          HelpdeskOperationCode.S4B_PAIRING_MODE,
          null,
          false
        );
    }

    // The value is stored as its toString form. A missing key leaves the pairing mode unset, but
    // the model still goes through postProcess.
    if (result != null && result.containsKey(S4B_PAIRING_MODE_KEY_NAME)) {
      String s4bPairingMode = result.get(S4B_PAIRING_MODE_KEY_NAME).toString();
      info.setRemoteApplicationS4bPairingMode(s4bPairingMode);
    }

    postProcessRemoteApplicationPairingModeInfo(info);
    return info;
  }

  /**
   * Builds a plain RemoteApplicationPerformanceInfo that carries only the description; it is not
   * the subclass model. Returns null when the reply has no application entry. A wrongly typed
   * entry or description throws UnexpectedServerException.
   */
  private RemoteApplicationPerformanceInfo parseDescription(
    final Map<String, Object> endApplicationResponse
  ) {
    try {
      @SuppressWarnings("unchecked")
      var applicationStatisticsMap = (Map<String, String>) endApplicationResponse.get(
        "application"
      );
      if (applicationStatisticsMap == null) {
        LOGGER.error("Failed to get application info for the killed application");
        return null;
      }

      var remoteApplicationStatistics = new RemoteApplicationPerformanceInfo();

      var descriptionValue = applicationStatisticsMap.get("description");
      if (descriptionValue != null) {
        remoteApplicationStatistics.setDescription(descriptionValue);
      }

      return remoteApplicationStatistics;
    } catch (Exception e) {
      throw new UnexpectedServerException(
        "helpdesk.remote.application.performance.read.unexpected.error",
        null
      );
    }
  }

  /**
   * Optional attributes (user, machine, pod) are added only when non-null. The session id is
   * written as both the object id and the session id.
   */
  private void createAndSendEndApplicationSessionEvent(
    final EventType eventType,
    final String sessionId,
    final String userName,
    final String machineName,
    final String remoteApplicationId,
    final String podName,
    final String applicationDescription
  ) {
    var attrs = new EnumMap<EventAttribute, String>(
      EventAttribute.class
    );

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

    eventLogger.createAndSendEvent(eventType, attrs);
  }

  /**
   * Returns an immutable list of parsed processes. Items that are not maps are logged and skipped.
   * A missing or non-list process entry gives an empty list, never null.
   */
  private List<P> getAllProcessMetric(
    Map<String, Object> metricsObj
  ) {
    final var metric = metricsObj.get(PROCESSES_KEY_NAME);
    if (metric instanceof Map) {
      final var process = ((Map<?, ?>) metric).get(PROCESS_KEY_NAME);
      final List<P> infos = new ArrayList<>();
      if (process instanceof List<?>) {
        for (var item : (List<?>) process) {
          if (item instanceof Map) {
            var info = getProcessPerformanceInfo((Map<String, String>) item);
            // postProcess runs before the item is added, so the hook's changes appear in the
            // returned list.
            postProcessProcessPerformanceInfo(info);
            infos.add(info);
          } else {
            LOGGER.debug(
              "Invalid process performance data, expect Map, got" +
              item.getClass().getName()
            );
          }
        }
        return (List<P>) (List<?>) List.of(infos.toArray(new ProcessPerformanceInfo[] {}));
      } else {
        LOGGER.debug(
          "Invalid processes performance data, expect List, got" +
          (process == null ? "null" : process.getClass().getName())
        );
      }
    }
    LOGGER.debug("Could not get processes performance data");
    return Collections.emptyList();
  }

  /**
   * Routes one operation code to the agent and returns its reply map. With a supplied session,
   * folder permissions are checked first. A local call goes straight to the RemoteSession. A
   * remote call goes through linked-mode brokering, addressed by hosting pod CN and session id.
   * Every call failure becomes UnexpectedServerException.
   */
  private Map<String, Object> performHelpDeskOperation(
    final String sessionId,
    final String podId,
    RemoteSession session,
    final HelpdeskOperationCode code,
    final HashMap<String, Object> paramMap,
    boolean isLocalSession
  ) {
    GlobalSessionInfoV2 globalSessionInfoV2 = null;
    // Without a supplied session this check is skipped. Only the HELPDESK_READ lookup below
    // applies in that case.
    if (session != null) {
      if (!isLocalSession) {
        // For a remote session, the V2 global info found via the user SID provides the hosting pod
        // CN used below and feeds the permission check.
        globalSessionInfoV2 = helpdeskHelper.getGlobalSessionInfo(session.getUserSid(), podId, sessionId);
      }
      enforceHelpdeskOperationPermission(session.getServerPoolDn(), session.getSessionType(), sessionId,
              isLocalSession, globalSessionInfoV2);
    }
    if (isLocalSession) {
      if (session == null) {
        // Fallback lookup for a local session when the preProcess hook returned null.
        SessionInfo sessionInfo = sessionService.getSessionInfoByOperationType(sessionId,
                SessionEnums.SessionOperationType.HELPDESK_READ);
        session = sessionInfo.getRemoteSession();
      }
      try {
        return session.helpdeskOperation(code, paramMap, 0);
      } catch (Exception e) {
        throw new UnexpectedServerException(
                "helpdesk.operation.unexpected.error", null);
      }
    } else {
      String hostingPodId;
      String globalSessionId;
      if (session == null) {
        // Remote session with no supplied RemoteSession: both the hosting pod CN and the session
        // id come from the global session record.
        GlobalSessionInfo globalSessionInfo = globalSessionService
                .getGlobalSessionInfoByOperationType(podId, sessionId,
                        SessionEnums.GlobalSessionOperationType.HELPDESK_READ);
        hostingPodId = globalSessionInfo.getHostingPodCN();
        globalSessionId = globalSessionInfo.getScaSessionId();
      } else {
        // Here the session's own id is used as the global id, paired with the hosting pod CN from
        // the V2 info fetched above.
        hostingPodId = globalSessionInfoV2.getHostingPodCN();
        globalSessionId = session.getSessionId();
      }
      var id = new LinkedModeBrokeringService.LinkedModeSessionId(hostingPodId, globalSessionId);

      try {
        return LinkedModeBrokeringService
                .getInstance()
                .helpdeskOperation(id, code, paramMap, 0);
      } catch (Exception e) {
        throw new UnexpectedServerException(
                "helpdesk.operation.unexpected.error", null);
      }
    }
  }

  /**
   * True only when the protocol entry exists and is a map, so the cast in
   * getDisplayProtocolPerformanceInfo cannot fail.
   */
  private boolean hasProtocolMetrics(Map<String, Object> result) {
    return (
      result != null &&
      result.containsKey(PROTOCOL_KEY_NAME) &&
      result.get(PROTOCOL_KEY_NAME) instanceof Map<?, ?>
    );
  }

  /**
   * Protected, so subclasses can use it when handling the Blast section passed to their hooks.
   */
  protected boolean hasBlastMetrics(final Map<?, ?> metricsObj) {
    return metricsObj.containsKey("blast");
  }

  private boolean hasPcoipMetrics(final Map<?, ?> metricsObj) {
    return metricsObj.containsKey("pcoip");
  }

  /**
   * For a map: each key with a setter is parsed as a long, unknown keys are logged, and the
   * encoder type is set as a string before the postProcess hook runs. Any parse or cast failure
   * throws UnexpectedServerException. A non-map gives null.
   */
  protected B getBlastPerformanceData(final Object metricObj) {
    if (metricObj instanceof Map<?, ?> metricMap) {
      var blastPerf = createBlastPerformanceDataModel();
      try {
        metricMap.forEach((k, v) -> {
          var consumer = blastDataSetterMap.get(k);
          if (consumer != null) {
            consumer.accept(blastPerf, Long.parseLong((String) v));
          } else {
            LOGGER.debug("Cannot find setter for metric:" + k);
          }
        });
        // do not put 'image_encode_type' in the setter map above since it is a string and not a long.
        blastPerf.setImagingEncoderType((String) metricMap.get(ENCODER_TYPE));
        postProcessBlastPerformanceData(
          blastPerf,
          (Map<?, ?>) metricObj
        );
        return blastPerf;
      } catch (Exception e) {
        throw new UnexpectedServerException(
          "helpdesk.display.protocol.performance.read.unexpected.error",
          null
        );
      }
    }
    return null;
  }

  /**
   * Same key-to-setter parsing as the Blast method, but the concrete PcoipPerformanceData is
   * created directly and no hook is called. A non-map gives null.
   */
  private DisplayProtocolPerformanceInfo.PcoipPerformanceData getPcoipPerformanceData(
    final Object metricObj
  ) {
    if (metricObj instanceof Map) {
      final var pcoipPerformanceData = new DisplayProtocolPerformanceInfo.PcoipPerformanceData();
      var metricMap = (Map<?, ?>) metricObj;
      try {
        metricMap.forEach((k, v) -> {
          var consumer = pcoipDataSetterMap.get(k);
          if (consumer != null) {
            consumer.accept(pcoipPerformanceData, Long.parseLong((String) v));
          } else {
            LOGGER.debug("Cannot find setter for metric:" + k);
          }
        });
        return pcoipPerformanceData;
      } catch (Exception e) {
        throw new UnexpectedServerException(
          "helpdesk.display.protocol.performance.read.unexpected.error",
          null
        );
      }
    }
    return null;
  }

  /**
   * Null or empty input gives null. Known keys are copied in; the status must exactly match a
   * RemoteApplicationStatus constant name for valueOf. Any failure throws
   * UnexpectedServerException.
   */
  private R getRemoteApplicationPerformanceInfo(
    final Map<String, String> map
  ) {
    if (map != null && !map.isEmpty()) {
      var info = createRemoteApplicationPerformanceModel();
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
              info.setStatus(
                PerformanceEnums.RemoteApplicationStatus.valueOf(v)
              );
              break;
            case "description":
              info.setDescription(v);
              break;
            case "application_id":
              info.setRemoteApplicationId(v);
              break;
            default:
              LOGGER.debug("Unexpected metric " + k);
              break;
          }
        });
        return info;
      } catch (Exception e) {
        throw new UnexpectedServerException(
          "helpdesk.remote.application.performance.read.unexpected.error",
          null
        );
      }
    }
    return null;
  }

  /**
   * Parses ids and create time as longs and cpu, mem and disk as doubles. Only
   * NumberFormatException is caught and rethrown as UnexpectedServerException; other runtime
   * failures propagate unchanged.
   */
  private P getProcessPerformanceInfo(
    final Map<String, String> metricsMap
  ) {
    final var processPerformanceInfo = createProcessPerformanceModel();
    try {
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
            LOGGER.debug("Unrecognized key: " + k);
            break;
        }
      });
      return processPerformanceInfo;
    } catch (NumberFormatException e) {
      LOGGER.debug("Unexpected fault when parsing process performance info", e);
      throw new UnexpectedServerException(
        "helpdesk.process.performance.read.unexpected.error",
        null
      );
    }
  }

  /**
   * Null or empty input gives null. blast_latency and pcoip_latency both set the latency, so when
   * both appear the key visited last wins. Unknown keys are logged at warn and ignored.
   */
  private H transformToHistoricalPerformanceData(
    final Map<?, ?> map
  ) {
    if (map != null && !map.isEmpty()) {
      var data = createHistoricalPerformanceModel();
      try {
        map.forEach((k, v) -> {
          switch ((String) k) {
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
            // A timestamp at or below TIMESTAMP_MIN is parsed but not set. A non-numeric one
            // throws and is rethrown as UnexpectedServerException.
            case TIMESTAMP_KEY_NAME:
              var timestamp = Long.parseLong((String) v);
              if (isValidHistoricalMetricTimestamp(timestamp)) {
                data.setTimestamp(timestamp);
              }
              break;
            default:
              LOGGER.warn("Unexpected Key " + k);
              break;
          }
        });
        return data;
      } catch (Exception e) {
        throw new UnexpectedServerException(
          "helpdesk.operation.unexpected.error",
          null
        );
      }
    }
    return null;
  }

  private boolean isValidHistoricalMetricTimestamp(final long timestamp) {
    return timestamp > TIMESTAMP_MIN;
  }

  /**
   * Builds the killed-process event, with the process id stored as an int attribute. Optional
   * names are added only when non-null.
   */
  private void createAndSendEndProcessSessionEvent(
    final EventType eventType,
    final String sessionId,
    final String userName,
    final String machineName,
    final String podName,
    final RemoteProcessSpec processSpec
  ) {
    var attrs = new EnumMap<EventAttribute, Object>(
      EventAttribute.class
    );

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

    eventLogger.createAndSendEvent(eventType, attrs);
  }

  /**
   * Always checks with HELPDESK_READ, whatever the caller's operation is. Locality and the V2
   * global info are passed through to the helper.
   */
  private void enforceHelpdeskOperationPermission(String serverPoolDn, SessionType sessionType, String sessionId,
                                                  boolean isLocalSession, GlobalSessionInfoV2 globalSessionInfoV2) {
    helpdeskHelper.enforceHelpdeskPermissionOnFolder(sessionId, serverPoolDn, sessionType,
            SessionEnums.SessionOperationType.HELPDESK_READ, globalSessionInfoV2, isLocalSession);
  }

}
