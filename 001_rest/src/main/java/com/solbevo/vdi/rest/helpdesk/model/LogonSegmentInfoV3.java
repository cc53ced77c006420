/*
 * Adds a processed form of the logon segment data, held as an org.json JSONObject, next to the raw
 * string inherited from the parent; the two are set separately and nothing here keeps them in
 * step.
 */
package com.solbevo.vdi.rest.helpdesk.model;

import io.swagger.v3.oas.annotations.media.Schema;

import org.json.JSONObject;

public class LogonSegmentInfoV3 extends LogonSegmentInfo {
	@Schema(description = "Processed Logon segment data of the session.", example = "<logon Segment>")
	private JSONObject processedLogonSegmentData;

	public JSONObject getProcessedLogonSegmentData() {
		return processedLogonSegmentData;
	}

	public void setProcessedLogonSegmentData(JSONObject processedLogonSegmentData) {
		this.processedLogonSegmentData = processedLogonSegmentData;
	}
}
