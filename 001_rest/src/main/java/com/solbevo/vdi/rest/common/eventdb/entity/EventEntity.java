/*
 * Mutable bean for one event, with a getter and a setter for each column and no logic of its own.
 * Values are stored exactly as set, with no checks or conversions. Unset text fields read as null.
 */
package com.solbevo.vdi.rest.common.eventdb.entity;

/**
 * Holds one event row as read by EventRowMapper.
 */
public class EventEntity {
    /**
     * This is a primitive long, so an event whose id was never set reads as 0 rather than null.
     */
    private long eventId;
    private String eventType;
    private String module;
    private String desktopName;
    private String machineName;
    private String userId;
    /**
     * Severity is kept as free text, not as an enum, so any value the mapper supplies is accepted
     * as is.
     */
    private String severity;
    private String message;
    /**
     * Also a primitive long, so a missing time reads as 0. Callers cannot tell "unset" from an
     * actual zero.
     */
    private long time;
    private String applicationName;
    private String node;
    private String persistentDiskId;

    public long getEventId() {
        return eventId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getDesktopName() {
        return desktopName;
    }

    public void setDesktopName(String desktopName) {
        this.desktopName = desktopName;
    }

    public String getMachineName() {
        return machineName;
    }

    public void setMachineName(String machineName) {
        this.machineName = machineName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSeverity() {
        return severity;
    }

    public void setSeverity(String severity) {
        this.severity = severity;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public String getNode() {
        return node;
    }

    public void setNode(String node) {
        this.node = node;
    }

    public String getPersistentDiskId() {
        return persistentDiskId;
    }

    public void setPersistentDiskId(String persistentDiskId) {
        this.persistentDiskId = persistentDiskId;
    }
}
