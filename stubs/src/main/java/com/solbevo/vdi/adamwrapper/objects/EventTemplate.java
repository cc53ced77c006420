/*
 * Stand-in for the host: the event messages of one locale, by event id.
 */
package com.solbevo.vdi.adamwrapper.objects;

import java.util.HashMap;
import java.util.Map;

public class EventTemplate {

    private final String locale;
    private final Map<String, String> idsToMessages;

    public EventTemplate(String locale, Map<String, String> idsToMessages) {
        this.locale = locale;
        this.idsToMessages = idsToMessages == null ? new HashMap<>() : idsToMessages;
    }

    public String getLocale() {
        return locale;
    }

    public Map<String, String> getIdsToMessages() {
        return idsToMessages;
    }
}
