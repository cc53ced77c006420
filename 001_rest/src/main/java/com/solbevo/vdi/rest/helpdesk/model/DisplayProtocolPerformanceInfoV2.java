/*
 * Extends the protocol performance model with a Blast holder that also carries instantaneous byte
 * counts split by TCP and UDP. The subclass redeclares the Blast field, marks it ignored for
 * Jackson, and overrides the inherited getter and setter so they read and write that ignored
 * field. That leaves blastPerformanceDataV2 as the Blast data exposed in JSON, while the PCoIP
 * part is inherited unchanged.
 */
package com.solbevo.vdi.rest.helpdesk.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information about display protocol performance.")
public class DisplayProtocolPerformanceInfoV2 extends DisplayProtocolPerformanceInfo {
	
	// Hides the base Blast data from serialization; the V2 data is exposed instead.
	@JsonIgnore
	private BlastPerformanceData blastPerformanceData;
	@Schema(description = "The performance data when session is using BLAST protocol.")
	private BlastPerformanceDataV2 blastPerformanceDataV2;
	
	/**
	 * Overridden so the accessor pair targets this class's field rather than the private one in
	 * the base class. Jackson merges the field's ignore marker with the getter and setter of the
	 * same property, so the property is skipped both when writing and when reading JSON.
	 */
	@Override
	public BlastPerformanceData getBlastPerformanceData() {
		return blastPerformanceData;
	}
	/**
	 * On a V2 instance the base class's own private field stays null. A BlastPerformanceDataV2
	 * passed here also lands in the ignored field, not in blastPerformanceDataV2.
	 */
	@Override
	public void setBlastPerformanceData(BlastPerformanceData blastPerformanceData) {
		this.blastPerformanceData = blastPerformanceData;
	}
	/**
	 * Null until set, and independent of the ignored Blast field.
	 */
	public BlastPerformanceDataV2 getBlastPerformanceDataV2() {
		return blastPerformanceDataV2;
	}
	public void setBlastPerformanceDataV2(BlastPerformanceDataV2 blastPerformanceDataV2) {
		this.blastPerformanceDataV2 = blastPerformanceDataV2;
	}

	/**
	 * Inherits all twelve base Blast statistics and their accessors, so a serialized V2 holder
	 * carries those plus four more. As in the base class, unset longs read as 0.
	 */
	@Schema(description = "Information related to Blast Performance Data.")
	public static class BlastPerformanceDataV2 extends BlastPerformanceData{
		
		/**
		 * TCP and UDP figures are separate fields and no method adds them. A combined count is the
		 * caller's own sum; for example, 300 over TCP and 700 over UDP is 1000.
		 */
		@Schema(description = "Current transmitted bytes for the active session over TCP.", example = "1652079613200")
		private long sessionInstantaneousTransmittedBytesTCP;		
		@Schema(description = "Current transmitted bytes for the active session over UDP.", example = "3872079619320")
		private long sessionInstantaneousTransmittedBytesUDP;		
		@Schema(description = "Current received bytes for the active session over TCP.", example = "1652079610000")
		private long sessionInstantaneousReceivedBytesTCP;		
		@Schema(description = "Current received bytes for the active session over UDP.", example = "1652079610560")
		private long sessionInstantaneousReceivedBytesUDP;
		
		
		public long getSessionInstantaneousTransmittedBytesTCP() {
			return sessionInstantaneousTransmittedBytesTCP;
		}
		public void setSessionInstantaneousTransmittedBytesTCP(long sessionInstantaneousTransmittedBytesTCP) {
			this.sessionInstantaneousTransmittedBytesTCP = sessionInstantaneousTransmittedBytesTCP;
		}
		public long getSessionInstantaneousTransmittedBytesUDP() {
			return sessionInstantaneousTransmittedBytesUDP;
		}
		public void setSessionInstantaneousTransmittedBytesUDP(long sessionInstantaneousTransmittedBytesUDP) {
			this.sessionInstantaneousTransmittedBytesUDP = sessionInstantaneousTransmittedBytesUDP;
		}
		public long getSessionInstantaneousReceivedBytesTCP() {
			return sessionInstantaneousReceivedBytesTCP;
		}
		public void setSessionInstantaneousReceivedBytesTCP(long sessionInstantaneousReceivedBytesTCP) {
			this.sessionInstantaneousReceivedBytesTCP = sessionInstantaneousReceivedBytesTCP;
		}
		public long getSessionInstantaneousReceivedBytesUDP() {
			return sessionInstantaneousReceivedBytesUDP;
		}
		public void setSessionInstantaneousReceivedBytesUDP(long sessionInstantaneousReceivedBytesUDP) {
			this.sessionInstantaneousReceivedBytesUDP = sessionInstantaneousReceivedBytesUDP;
		}
	
	}
}
