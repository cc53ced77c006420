/*
 * Stand-in for the host: the event messages of one locale, by event id.
 */
package com.solbevo.vdi.adamwrapper.objects;

import java.util.HashMap;
import java.util.Map;

public class EventTemplate {

    private final Map<String, String> idsToMessages;

    public EventTemplate(String locale, Map<String, String> idsToMessages) {
        this.idsToMessages = idsToMessages == null ? new HashMap<>() : idsToMessages;
    }

    public Map<String, String> getIdsToMessages() {
        return idsToMessages;
    }
}
