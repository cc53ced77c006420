package com.solbevo.vdi.rest.helpdesk.helper;

import com.solbevo.vdi.rest.helpdesk.model.PerformanceEnums;
import com.solbevo.vdi.rest.helpdesk.model.RemoteProcessSpec;

import java.util.List;

/**
 * Type parameters set the model returned by each read; B and H are not otherwise constrained here.
 * Each method takes the hosting pod id for sessions that live on another pod.
 */
public interface PerformanceReadOperation<
    D, R, P, H, B, S> { /** Returns performance and connection information for single session */
  public D getDisplayProtocolPerformanceInfo(String internalSessionId, String hostingPodId);

  /** Returns information about remote applications currently launched in the specified session */
  public List<R> listRemoteApplicationPerformanceInfo(String internalSessionId, String hostingPodId);

  /** Returns information about processes running in the session */
  public List<P> listProcessPerformanceInfo(
      String internalSessionId,
      String hostingPodId,
      PerformanceEnums.ProcessSessionFilter sessionFilter);

  /** Returns historical performance data for the session. */
  public List<H> listHistoricalPerformanceInfo(String internalSessionId, String hostingPodId);

  /** Terminates the specified remote process running in the session */
  public void endRemoteProcess(String internalSessionId, RemoteProcessSpec process, String hostingPodId);

  /** Terminates application launched in the remote session */
  public void endRemoteApplication(String internalSessionId, String applicationId, String hostingPodId);

  /** Returns Skype for Business pairing information between desktop application and client */
  public S getS4BPairingMode(String internalSessionId, String hostingPodId);
}
