package com.solbevo.vdi.rest.common.eventdb.entity;

/**
 * Holds one event attribute row as read by EventDataRowMapper; the value is typed by the row's
 * data type.
 */
public class EventDataEntity {
    private Long eventId;
    private String name;
    /**
     * Typed as Object because its Java type depends on the row's data type, so callers must check
     * the type before casting.
     */
    private Object value;

    public Long getEventId() {
        return eventId;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
