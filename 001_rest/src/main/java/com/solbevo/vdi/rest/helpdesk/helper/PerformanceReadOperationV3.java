/*
 * Switches the display protocol models to their V2 types, creating
 * DisplayProtocolPerformanceInfoV2 and BlastPerformanceDataV2. Blast data is stored through
 * setBlastPerformanceDataV2. It then adds four instantaneous byte counters, transmitted and
 * received over TCP and UDP, parsed from the metrics map. Session lookup and the remaining model
 * hooks are inherited from V2.
 */
package com.solbevo.vdi.rest.helpdesk.helper;

import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.helpdesk.model.DisplayProtocolPerformanceInfoV2;
import com.solbevo.vdi.rest.helpdesk.model.HistoricalPerformanceInfo;
import com.solbevo.vdi.rest.helpdesk.model.ProcessPerformanceInfo;
import com.solbevo.vdi.rest.helpdesk.model.RemoteApplicationPairingModeInfo;
import com.solbevo.vdi.rest.helpdesk.model.RemoteApplicationPerformanceInfo;
import com.solbevo.vdi.rest.inventory.service.GlobalSessionService;
import com.solbevo.vdi.rest.inventory.service.SessionService;

import java.util.Map;

/**
 * Performance information read operation v3 class.
 */
public class PerformanceReadOperationV3<D extends DisplayProtocolPerformanceInfoV2, R extends RemoteApplicationPerformanceInfo, P extends ProcessPerformanceInfo, H extends HistoricalPerformanceInfo, B extends DisplayProtocolPerformanceInfoV2.BlastPerformanceDataV2, S extends RemoteApplicationPairingModeInfo>
		extends PerformanceReadOperationV2<D, R, P, H, B, S> {

	/**
	 * Keys in the metrics map passed to postProcessBlastPerformanceData; each names a per-session
	 * instantaneous byte counter.
	 */
	private static String SESSION_INSTANTANEOUS_TRANSMITTED_BYTES_TCP = "session_inst_transmit_bytes_tcp";
	private static String SESSION_INSTANTANEOUS_TRANSMITTED_BYTES_UDP = "session_inst_transmit_bytes_udp";
	private static String SESSION_INSTANTANEOUS_RECEIVED_BYTES_TCP = "session_inst_recv_bytes_tcp";
	private static String SESSION_INSTANTANEOUS_RECEIVED_BYTES_UDP = "session_inst_recv_bytes_udp";

	public PerformanceReadOperationV3(SessionService sessionService, GlobalSessionService globalSessionService,
			RestEventLogger restEventLogger, HelpdeskHelper helpdeskHelper) {
		super(sessionService, globalSessionService, restEventLogger, helpdeskHelper);
	}

	/** {@inheritDoc} */
	@Override
	@SuppressWarnings("unchecked")
	protected D createDisplayProtocolPerformanceModel() {
		return (D) new DisplayProtocolPerformanceInfoV2();
	}

	/** {@inheritDoc} */
	@Override
	@SuppressWarnings("unchecked")
	protected B createBlastPerformanceDataModel() {
		return (B) new DisplayProtocolPerformanceInfoV2.BlastPerformanceDataV2();
	}

	/** {@inheritDoc} */
	@Override
	protected void postProcessDisplayProtocolPerformanceInfo(D displayProtocolPerformance, Map<?, ?> metricsObj) {
		if (hasBlastMetrics(metricsObj)) {
			// The explicit cast is needed because setBlastPerformanceDataV2 takes the V2 blast
			// type. It succeeds when the blast object was built as BlastPerformanceDataV2.
			displayProtocolPerformance.setBlastPerformanceDataV2((DisplayProtocolPerformanceInfoV2.BlastPerformanceDataV2) getBlastPerformanceData(metricsObj.get("blast")));
		}
	}

	@Override
	protected void postProcessBlastPerformanceData(B blastDataObj, Map<?, ?> metricsObj) {
		// The inherited hook runs first, so its work is kept before the four counters are set.
		super.postProcessBlastPerformanceData(blastDataObj, metricsObj);
		// Each value must be a decimal string; for example, "4096" becomes 4096L. A missing key
		// gives null, and Long.parseLong then throws NumberFormatException. A value that is not a
		// String throws ClassCastException.
		blastDataObj.setSessionInstantaneousTransmittedBytesTCP(Long.parseLong((String) (metricsObj.get(SESSION_INSTANTANEOUS_TRANSMITTED_BYTES_TCP))));
		blastDataObj.setSessionInstantaneousTransmittedBytesUDP(Long.parseLong((String) (metricsObj.get(SESSION_INSTANTANEOUS_TRANSMITTED_BYTES_UDP))));
		blastDataObj.setSessionInstantaneousReceivedBytesTCP(Long.parseLong((String) (metricsObj.get(SESSION_INSTANTANEOUS_RECEIVED_BYTES_TCP))));
		blastDataObj.setSessionInstantaneousReceivedBytesUDP(Long.parseLong((String) (metricsObj.get(SESSION_INSTANTANEOUS_RECEIVED_BYTES_UDP))));
	}

}
