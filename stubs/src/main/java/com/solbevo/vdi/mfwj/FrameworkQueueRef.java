/*
 * Stand-in for the host's reference to a message queue of a host service, with its timeout in milliseconds.
 */
package com.solbevo.vdi.mfwj;

public class FrameworkQueueRef {

    private final String queue;

    public FrameworkQueueRef(String queue, long timeoutMillis) {
        this.queue = queue;
    }

    public int SendMsg(String operation, PropertyBag request, PropertyBag response) {
        return MessageHandler.SendMsg(queue, operation, request, response);
    }
}
