/*
 * Declares reads of a session's display protocol, remote application, process and historical
 * performance data, plus ending a remote process or remote application. Each call is keyed by a
 * session identifier and a pod ID.
 */
package com.vmware.vdi.rest.helpdesk.helper;

import com.vmware.vdi.rest.helpdesk.model.PerformanceEnums;
import com.vmware.vdi.rest.helpdesk.model.RemoteProcessSpec;

import java.util.List;

public interface PerformanceReadOperation<D, R, P, H> {
    D getDisplayProtocolPerformanceInfo(String sessionId, String podId);


    List<R> listRemoteApplicationPerformanceInfo(String sessionId, String podId);


    List<P> listProcessPerformanceInfo(String sessionId, String podId, PerformanceEnums.ProcessSessionFilter filter);


    List<H> listHistoricalPerformanceInfo(String sessionId, String podId);


    void endRemoteProcess(String sessionId, RemoteProcessSpec remoteProcessSpec, String podId);


    void endRemoteApplication(String sessionId, String remoteApplicationId, String podId);
}
