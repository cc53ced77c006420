/*
 * Stand-in for the host: the health of the message bus clients known to the pod, in memory. No message bus
 * runs behind the stand-in, so no client reports its health.
 */
package com.solbevo.vdi.coreadmin.monitor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MessageClientMonitor {

    private static final Map<String, MessageClientHealthInfo> CLIENTS = new ConcurrentHashMap<>();

    public static List<MessageClientHealthInfo> getAllMessageClientInfo() {
        return new ArrayList<>(CLIENTS.values());
    }

    public static MessageClientHealthInfo getMessageClientInfo(String clientId) {
        return CLIENTS.get(clientId);
    }

}
