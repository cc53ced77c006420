/*
 * Supplies the V1 versions of the hooks that AbstractPerformanceReadOperation uses to build
 * helpdesk performance models. Each create method returns a new instance of the base model class,
 * cast to its type parameter. Every preProcess hook returns null, so V1 looks up no remote
 * session. The postProcess hooks are empty except the display protocol one, which attaches blast
 * data from the metrics map's "blast" entry. V2 and V3 extend this class and override these hooks
 * to add a session lookup and the V2 blast fields.
 */
package com.solbevo.vdi.rest.helpdesk.helper;

import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.helpdesk.model.DisplayProtocolPerformanceInfo;
import com.solbevo.vdi.rest.helpdesk.model.HistoricalPerformanceInfo;
import com.solbevo.vdi.rest.helpdesk.model.ProcessPerformanceInfo;
import com.solbevo.vdi.rest.helpdesk.model.RemoteApplicationPairingModeInfo;
import com.solbevo.vdi.rest.helpdesk.model.RemoteApplicationPerformanceInfo;
import com.solbevo.vdi.rest.inventory.service.GlobalSessionService;
import com.solbevo.vdi.rest.inventory.service.SessionService;
import com.solbevo.vdi.sessionclientapi.RemoteSession;

import java.util.Map;

/**
 * Performance information read operation class.
 * 
 */
public class PerformanceReadOperationV1<D extends DisplayProtocolPerformanceInfo, R extends RemoteApplicationPerformanceInfo, P extends ProcessPerformanceInfo, H extends HistoricalPerformanceInfo, B extends DisplayProtocolPerformanceInfo.BlastPerformanceData, S extends RemoteApplicationPairingModeInfo>
		extends AbstractPerformanceReadOperation<D, R, P, H, B, S> {

	/**
	 * Passes all four collaborators unchanged to the abstract base, which holds them for the
	 * inherited read logic.
	 */
	public PerformanceReadOperationV1(SessionService sessionService, GlobalSessionService globalSessionService,
			RestEventLogger restEventLogger, HelpdeskHelper helpdeskHelper) {
		super(sessionService, globalSessionService, restEventLogger, helpdeskHelper);
	}

	/** {@inheritDoc} */
	@Override
	@SuppressWarnings("unchecked")
	protected D createDisplayProtocolPerformanceModel() {
		// The cast is unchecked at run time, so it only holds when D is
		// DisplayProtocolPerformanceInfo itself. If D is a subclass, a ClassCastException appears
		// later, wherever the value is used as that subclass. The other create methods follow the
		// same rule.
		return (D) new DisplayProtocolPerformanceInfo();
	}

	/** {@inheritDoc} */
	@Override
	@SuppressWarnings("unchecked")
	protected B createBlastPerformanceDataModel() {
		return (B) new DisplayProtocolPerformanceInfo.BlastPerformanceData();
	}

	/** {@inheritDoc} */
	@Override
	protected S createRemoteApplicationPairingModeModel() {
		return (S) new RemoteApplicationPairingModeInfo();
	}

	/** {@inheritDoc} */
	@Override
	protected RemoteSession preProcessDisplayProtocolPerformanceInfo(String sessionId) {
		// Returning null means no RemoteSession is fetched for the display protocol read in V1.
		return null;
	}

	/** {@inheritDoc} */
	@Override
	protected void postProcessDisplayProtocolPerformanceInfo(D displayProtocolPerformance, Map<?, ?> metricsObj) {
		// Blast data is attached only when the base class reports blast metrics; otherwise the
		// model's blast field is left untouched.
		if (hasBlastMetrics(metricsObj)) {
			// Only the nested "blast" entry of the metrics map is handed on, not the whole map.
			displayProtocolPerformance.setBlastPerformanceData(getBlastPerformanceData(metricsObj.get("blast")));
		}
	}

	/** {@inheritDoc} */
	@Override
	@SuppressWarnings("unchecked")
	protected R createRemoteApplicationPerformanceModel() {
		return (R) new RemoteApplicationPerformanceInfo();
	}

	/** {@inheritDoc} */
	@Override
	protected void postProcessRemoteApplicationPerformanceInfo(R raPerformance) {
	}

	/** {@inheritDoc} */
	@Override
	protected RemoteSession preProcessRemoteApplicationPerformanceInfo(String sessionId) {
		return null;
	}

	/** {@inheritDoc} */
	@Override
	@SuppressWarnings("unchecked")
	protected P createProcessPerformanceModel() {
		return (P) new ProcessPerformanceInfo();
	}

	/** {@inheritDoc} */
	@Override
	protected void postProcessProcessPerformanceInfo(P processPerformanceInfo) {
	}

	/** {@inheritDoc} */
	@Override
	protected RemoteSession preProcessProcessPerformanceInfo(String sessionId) {
		return null;
	}

	/** {@inheritDoc} */
	@Override
	@SuppressWarnings("unchecked")
	protected H createHistoricalPerformanceModel() {
		return (H) new HistoricalPerformanceInfo();
	}

	/** {@inheritDoc} */
	@Override
	protected void postProcessHistoricalPerformanceInfo(H historicalPerformanceInfo) {
	}

	/** {@inheritDoc} */
	@Override
	protected RemoteSession preProcessHistoricalPerformanceInfo(String sessionId) {
		return null;
	}

	/** {@inheritDoc} */
	@Override
	protected void postProcessBlastPerformanceData(B blastDataObj, Map<?, ?> metricsObj) {
	}

	/** {@inheritDoc} */
	@Override
	protected void postProcessRemoteApplicationPairingModeInfo(S remoteApplicationPairingModeInfo) {
	}
}
