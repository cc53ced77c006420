/*
 * Keeps V1's model creation and blast handling. Its four preProcess hooks, for display protocol,
 * remote application, process and historical reads, now resolve a RemoteSession instead of
 * returning null. They all delegate to one private helper. It decodes the Base64 session id, asks
 * the farm for that session and turns any failure into EntityNotFoundException. The remote
 * application, process and historical postProcess hooks stay empty, and the pairing mode and blast
 * hooks come from V1 unchanged.
 */
package com.solbevo.vdi.rest.helpdesk.helper;

import com.solbevo.vdi.commonutils.Base64;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.helpdesk.model.DisplayProtocolPerformanceInfo;
import com.solbevo.vdi.rest.helpdesk.model.HistoricalPerformanceInfo;
import com.solbevo.vdi.rest.helpdesk.model.ProcessPerformanceInfo;
import com.solbevo.vdi.rest.helpdesk.model.RemoteApplicationPairingModeInfo;
import com.solbevo.vdi.rest.helpdesk.model.RemoteApplicationPerformanceInfo;
import com.solbevo.vdi.rest.inventory.service.GlobalSessionService;
import com.solbevo.vdi.rest.inventory.service.SessionService;
import com.solbevo.vdi.sessionclientapi.Farm;
import com.solbevo.vdi.sessionclientapi.FarmImp;
import com.solbevo.vdi.sessionclientapi.RemoteSession;

/**
 * Performance information read operation v2 class.
 */
public class PerformanceReadOperationV2<D extends DisplayProtocolPerformanceInfo, R extends RemoteApplicationPerformanceInfo, P extends ProcessPerformanceInfo, H extends HistoricalPerformanceInfo, B extends DisplayProtocolPerformanceInfo.BlastPerformanceData, S extends RemoteApplicationPairingModeInfo>
		extends PerformanceReadOperationV1<D, R, P, H, B, S> {

	public PerformanceReadOperationV2(SessionService sessionService, GlobalSessionService globalSessionService,
			RestEventLogger restEventLogger, HelpdeskHelper helpdeskHelper) {
		super(sessionService, globalSessionService, restEventLogger, helpdeskHelper);
	}

	/** {@inheritDoc} */
	@Override
	@SuppressWarnings("unchecked")
	protected D createDisplayProtocolPerformanceModel() {
		// Builds the same base model as V1; V3 overrides this to build
		// DisplayProtocolPerformanceInfoV2.
		return (D) new DisplayProtocolPerformanceInfo();
	}

	/** {@inheritDoc} */
	@Override
	protected RemoteSession preProcessDisplayProtocolPerformanceInfo(String sessionId) {
		// Unlike V1, the display protocol read now resolves the session, so a bad id fails here
		// with EntityNotFoundException.
		return getRemoteSession(sessionId);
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
		return getRemoteSession(sessionId);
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
		return getRemoteSession(sessionId);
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
		return getRemoteSession(sessionId);
	}

	/**
	 * Shared by all four preProcess hooks, so the session id is decoded and looked up the same way
	 * for every performance read.
	 */
	private RemoteSession getRemoteSession(String sessionId) {
		super.preProcessDisplayProtocolPerformanceInfo(sessionId);
		RemoteSession remSession = null;
		try {
			Farm farm = FarmImp.getFarm(null);
			// The session id arrives Base64-encoded and is decoded before the farm lookup. If
			// getSessionById returns null without throwing, that null is returned to the caller.
			remSession = farm.getSessionById(Base64.decode(sessionId), null);
		}catch(Exception e) {
			// Any exception, including a malformed Base64 id or a farm error, becomes a not-found
			// error with this message key and the raw session id. The original exception is not
			// attached as a cause.
			throw new EntityNotFoundException("helpdesk.session.find.error", null, sessionId);
		}
		return remSession;
	}

}
