package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * RDS Server register response.
 */
@Schema(description = "RDS Server register response.")
public class RDSServerRegisterInfo{

	/**
	 * id of the rdsServer.
	 */
	@Schema(description = "Unique ID representing the RDS Server.", example = "0103796c-102b-4ed3-953f-3dfe3d23e0fe")
	private String id;

	/**
	 * agent pairing token.
	 */
	@Schema(description = "The pairing token for the RDS Server.", example = "<agent.pairing.token>")
	private String pairingToken;

	/**
	 * Constructs RDSServerRegisterInfo entity.
	 *
	 * @param id
	 *            id of the rdsServer
	 * @param pairingToken
	 *            agent pairing token
	 */
	public RDSServerRegisterInfo(final String id, final String pairingToken) {

		// Both values are stored as given without checks; null is accepted for either.
		this.id = id;
		// The pairing token travels in this response object as plain text, so anything that logs
		// or serializes the whole object exposes it.
		this.pairingToken = pairingToken;
	}

	/**
	 * Get the RDSServer's id.
	 *
	 * @return the RDSServer's id
	 */
	public String getId() {
		return id;
	}

	/**
	 * Sets the RDSServer's id.
	 *
	 * @param id
	 *            the RDSServer's id
	 */
	public void setId(final String id) {
		this.id = id;
	}

	/**
	 * Get the RDSServer's pairing token.
	 *
	 * @return the agent pairing token
	 */
	public String getPairingToken() {
		// Returns the pairing token as given to the constructor or the last setter; it may be
		// null.
		return pairingToken;
	}

	/**
	 * Set the RDSServer's pairing token.
	 *
	 * @param pairingToken
	 *            the agent pairing token
	 */
	public void setPairingToken(final String pairingToken) {
		this.pairingToken = pairingToken;
	}
}
