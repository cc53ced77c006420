/*
 * Holds one Remote Assistance invitation ticket as a plain bean that is read and written only
 * through its getter and setter.
 */
package com.solbevo.vdi.rest.helpdesk.model;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * v1 model version of Microsoft Remote Assistance ticket metadata.
 */
@Schema(description = "Information about the Microsoft Remote Assistance ticket.")
public class RemoteAssistantTicketInfo {

	/**
	 * Stays null until setTicket is called, and no check is made on the value.
	 */
	@Schema(description = "Remote Assistance invitation ticket to open with msra.exe.")
	private String ticket;

	public String getTicket() {
		return ticket;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}
}
