/*
 * Contract for fetching client information of type C for one session in one pod.
 */
package com.solbevo.vdi.rest.helpdesk.helper;

public interface ViewClientReadOperation<C> {
    public C getClientInfo(String sessionId, String podId);
}
