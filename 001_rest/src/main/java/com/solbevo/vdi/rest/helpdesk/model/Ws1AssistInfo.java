/*
 * Carries the Workspace ONE Assist result for the agent in a session as a bean of five nullable
 * fields. The Schema annotations describe those fields in the API document, and the getters and
 * setters store and return them unchanged.
 */
package com.solbevo.vdi.rest.helpdesk.model;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * v1 model version of Workspace ONE Assist information of a session.
 */
@Schema(description = "Workspace ONE Assist information of the agent in a session.")
public class Ws1AssistInfo {

	@Schema(description = "Id of the Workspace ONE Assist agent.", example = "5c1d6f1e-8d4e-4f0a-9f5b-2f3e4d5c6b7a")
	private String agentId;

	/**
	 * Boxed, so null means no code was set, which differs from 0, the value the schema names as
	 * success.
	 */
	@Schema(description = "Error code of the operation; 0 when it succeeded.", example = "0")
	private Integer errorCode;

	@Schema(description = "Error text of the operation.")
	private String errorText;

	/**
	 * Kept separate from errorCode: this code describes the agent's state, while errorCode
	 * describes the outcome of the operation.
	 */
	@Schema(description = "Status code of the Workspace ONE Assist agent.", example = "1")
	private Integer statusCode;

	@Schema(description = "Status message of the Workspace ONE Assist agent.", example = "Connected")
	private String statusMessage;

	public String getAgentId() {
		return agentId;
	}

	public void setAgentId(String agentId) {
		this.agentId = agentId;
	}

	public Integer getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(Integer errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorText() {
		return errorText;
	}

	public void setErrorText(String errorText) {
		this.errorText = errorText;
	}

	public Integer getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(Integer statusCode) {
		this.statusCode = statusCode;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	public void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}
}
