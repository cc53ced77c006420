package com.solbevo.vdi.rest.helpdesk.model;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * V3 model version of Microsoft Remote Assistance ticket metadata.
 *
 * Extends {@link RemoteAssistantTicketInfo} with the password that the helpdesk operator must enter into the
 * {@code msra.exe} password prompt.
 */
@Schema(description = "Information about the Microsoft Remote Assistance ticket (v3). Extends the v1/v2 response with "
		+ "the one-time password required by msra.exe.")
public class RemoteAssistantTicketInfoV3 extends RemoteAssistantTicketInfo {

	/**
	 * Filled only in the V3 response; older versions of the ticket model carry no password.
	 */
	@Schema(description = "One-time password the helpdesk operator must enter into the Remote Assistance password prompt.", example = "FE1NSU6YNPVZVP")
	private String password;

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
