/*
 * Pairs a numeric event id with a map of extra attributes for that event, both read and written
 * through plain accessors.
 */
package com.solbevo.vdi.rest.external.model;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.HashMap;
import java.util.Map;

@Schema(description = "Extended attributes related to events.")
public class AuditEventAttributeInfo {

    /**
     * A primitive long, so an instance never given an id reports 0.
     */
    @Schema(description = "Unique id representing an event.\n", example = "1001")
    private long id;

    /**
     * In the text block each written pair of backslashes becomes one, so the Java string holds
     * two, which in JSON text is the escape for a single backslash in the value. The
     * implementation setting documents the field as a generic map.
     */
    @Schema(description = "Key value pairs representing Extended attributes related to the event.\n",
            implementation = Map.class,
            example =
                    """
                            {
                               "AttrName": "generalData.clientIdleSessionTimeoutMinutes",
                               "UserDisplayName": "domain\\\\administrator",
                               "AttrValue": "15",
                               "AttrChangeType": "MODIFY"
                            }""")
    private Map<String, Object> eventData = new HashMap<>();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * The field starts as an empty HashMap, so this returns a non-null map unless setEventData was
     * given null. It returns the stored map itself, so entries put into the result change this
     * object.
     */
    public Map<String, Object> getEventData() {
        return eventData;
    }

    public void setEventData(Map<String, Object> eventData) {
        this.eventData = eventData;
    }
}
