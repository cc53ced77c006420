/*
 * Contract for starting a Ws1 Assist request from a spec and for reading agent status for a
 * session in a pod.
 */
package com.solbevo.vdi.rest.helpdesk.helper;

import com.solbevo.vdi.rest.helpdesk.model.Ws1AssistSpec;

public interface Ws1AssistReadOperation<I> {
    public I initiateWs1Assist(Ws1AssistSpec ws1AssistSpec);

    public I getWs1AssistAgentStatusInfo(String sessionId, String podId);
}
