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

    public void setClientID(String clientID) {
        this.clientID = clientID;
    }

    public MCHealthStatus getMessageClientStatus() {
        return messageClientStatus;
    }

    public void setMessageClientStatus(MCHealthStatus messageClientStatus) {
        this.messageClientStatus = messageClientStatus;
    }

    public long getLastDisconnectTime() {
        return lastDisconnectTime;
    }

    public void setLastDisconnectTime(long lastDisconnectTime) {
        this.lastDisconnectTime = lastDisconnectTime;
    }

    public Boolean getMarkedForDeletion() {
        return markedForDeletion;
    }

    public void setMarkedForDeletion(Boolean markedForDeletion) {
        this.markedForDeletion = markedForDeletion;
    }
}
