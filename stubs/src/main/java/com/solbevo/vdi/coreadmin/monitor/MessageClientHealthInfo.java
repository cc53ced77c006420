/*
 * Stand-in for the host: the health of one message bus client.
 */
package com.solbevo.vdi.coreadmin.monitor;

public class MessageClientHealthInfo {
    private String clientID;
    private MCHealthStatus messageClientStatus;
    private long lastDisconnectTime;
    private Boolean markedForDeletion;


    public enum MCHealthStatus {
        REGISTERED, CONNECTED, DISCONNECTED
    }

    public String getClientID() {
        return clientID;
    }

    public MCHealthStatus getMessageClientStatus() {
        return messageClientStatus;
    }

    public long getLastDisconnectTime() {
        return lastDisconnectTime;
    }

    public Boolean getMarkedForDeletion() {
        return markedForDeletion;
    }
}
