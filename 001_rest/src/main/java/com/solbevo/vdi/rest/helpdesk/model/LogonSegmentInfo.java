/*
 * Wraps the logon segment data of a session as a single string that is stored and returned without
 * any parsing.
 */
package com.solbevo.vdi.rest.helpdesk.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information about session timing data.")
public class LogonSegmentInfo {
    @Schema(description = "Logon segment data of the session.", example = "<logon Segment>")
    private String logonSegmentData;

    public String getLogonSegmentData() {
        return logonSegmentData;
    }

    public void setLogonSegmentData(String logonSegmentData) {
        this.logonSegmentData = logonSegmentData;
    }
}
