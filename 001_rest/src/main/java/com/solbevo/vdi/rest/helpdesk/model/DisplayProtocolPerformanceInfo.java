/*
 * Holds display protocol statistics for a session as a plain data object, with one nested holder
 * per protocol. The outer object keeps two references, one to a Blast statistics holder and one to
 * a PCoIP statistics holder, and both stay null until a setter assigns them. Nothing here checks
 * that exactly one, or at least one, is set. Each nested holder is a flat set of private fields
 * behind matching getters and setters with no validation, conversion or cross-field logic, so
 * every value is returned exactly as it was stored. The Swagger @Schema annotations give each type
 * and field the description and example shown in the generated OpenAPI documentation.
 */
package com.solbevo.vdi.rest.helpdesk.model;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * The class holds data and has no behaviour of its own. Both nested references default to null, so
 * any reader must handle either one being absent. Setting one never clears the other, so both can
 * be filled at once.
 */
@Schema(description = "Information about display protocol performance.")
public class DisplayProtocolPerformanceInfo {
	/**
	 * Null unless setBlastPerformanceData is called. The setter stores the given reference itself,
	 * so later changes made to that object through another reference show up here too.
	 */
	@Schema(description = "The performance data when session is using BLAST protocol.")
	private BlastPerformanceData blastPerformanceData;
	/**
	 * Independent of the Blast field: setting or clearing one leaves the other unchanged.
	 */
	@Schema(description = "The performance data when session is using PCoIP protocol.")
	private PcoipPerformanceData pcoipPerformanceData;
	

	
	/**
	 * Returns the stored reference, or null when nothing was set. DisplayProtocolPerformanceInfoV2
	 * overrides this pair to use its own field instead of this one.
	 */
	public BlastPerformanceData getBlastPerformanceData() {
		return blastPerformanceData;
	}

	/**
	 * Accepts null, which clears any Blast data set earlier.
	 */
	public void setBlastPerformanceData(BlastPerformanceData blastPerformanceData) {
		this.blastPerformanceData = blastPerformanceData;
	}

	/**
	 * Returns null until a PCoIP holder has been set.
	 */
	public PcoipPerformanceData getPcoipPerformanceData() {
		return pcoipPerformanceData;
	}

	/**
	 * No check ties this to the Blast data, so a caller can leave both holders non-null together.
	 */
	public void setPcoipPerformanceData(PcoipPerformanceData pcoipPerformanceData) {
		this.pcoipPerformanceData = pcoipPerformanceData;
	}

	/**
	 * Holds twelve statistics for a Blast session: eleven primitive long values and one String
	 * codec name. Because the longs are primitives, a field that is never set reads as 0, so a
	 * zero cannot tell an unmeasured value from a measured zero. imagingEncoderType reads as null
	 * instead. The class is static, so it can be created without an outer instance, and
	 * BlastPerformanceDataV2 extends it.
	 */
	@Schema(description = "Information related to Blast Performance Data.")
	public static class BlastPerformanceData{
		
		/**
		 * Stored in milliseconds and the setter does no unit conversion, so a caller holding
		 * seconds must convert first; for example, 0.045 s becomes 45.
		 */
		@Schema(description = "The round trip time in milliseconds between the server and the client.", example = "1652079610000")
		private long sessionRoundTripTime;
		/**
		 * Measured in kilobits per second, unlike the byte counts below. Taking a kilobit as 1000
		 * bits, 1000 kbit/s equals 125000 bytes per second, so convert before comparing this with
		 * a byte field.
		 */
		@Schema(description = "Uplink bandwidth averaged over the sampling period, in kilobits per second.", example = "3872079619320")
		private long sessionBandwidthUplink;
		/**
		 * Held as a whole long with no unit or range check, so a fractional measurement must be
		 * rounded or scaled before it is set.
		 */
		@Schema(description = "Network packet loss for uplink.", example = "1652079610000")
		private long sessionPacketLossUplink;
		/**
		 * A single total kept apart from the imaging, audio and CDR byte pairs. Nothing here sums
		 * those parts or checks them against this total.
		 */
		@Schema(description = "Transmitted bytes on the connection.", example = "1652079610000")
		private long sessionBytesTransmitted;
		/**
		 * Whole frames per second, so a measured 29.97 must be rounded or truncated to fit the
		 * long.
		 */
		@Schema(description = "Number of image frames per second.", example = "1652079610000")
		private long imagingFramesPerSecond;
		@Schema(description = "The number of bytes of imaging data that have been received.", example = "1652079610000")
		private long imagingBytesReceived;
		@Schema(description = "The number of bytes of imaging data that have been transmitted.", example = "1652079610000")
		private long imagingBytesTransmitted;
		/**
		 * The only reference-typed statistic in this class. It defaults to null rather than 0 and
		 * is stored as given, with no check against a known set of codecs.
		 */
		@Schema(description = "The codec value for Blast Performance Data", example = "test")		
		private String imagingEncoderType;
		/**
		 * Received and transmitted counts are separate fields with separate accessors. No method
		 * derives one from the other or gives a combined total.
		 */
		@Schema(description = "The number of bytes of audio data that have been received.", example = "1652079610000")
		private long audioBytesReceived;
		@Schema(description = "The number of bytes of audio data that have been transmitted.", example = "1652079610000")
		private long audioBytesTransmitted;
		@Schema(description = "The number of bytes of CDR data that have been received.", example = "1652079610000")
		private long cdrBytesReceived;
		@Schema(description = "The number of bytes of CDR data that have been transmitted.", example = "1652079610000")
		private long cdrBytesTransmitted;
		
		/**
		 * These accessors mirror the fields one to one. Tools that follow JavaBeans naming read
		 * and write each statistic through them by property name.
		 */
		public long getSessionRoundTripTime() {
			return sessionRoundTripTime;
		}
		/**
		 * No setter here validates its input, so negative values are stored unchanged.
		 */
		public void setSessionRoundTripTime(long sessionRoundTripTime) {
			this.sessionRoundTripTime = sessionRoundTripTime;
		}
		public long getSessionBandwidthUplink() {
			return sessionBandwidthUplink;
		}
		public void setSessionBandwidthUplink(long sessionBandwidthUplink) {
			this.sessionBandwidthUplink = sessionBandwidthUplink;
		}
		public long getSessionPacketLossUplink() {
			return sessionPacketLossUplink;
		}
		public void setSessionPacketLossUplink(long sessionPacketLossUplink) {
			this.sessionPacketLossUplink = sessionPacketLossUplink;
		}
		public long getSessionBytesTransmitted() {
			return sessionBytesTransmitted;
		}
		public void setSessionBytesTransmitted(long sessionBytesTransmitted) {
			this.sessionBytesTransmitted = sessionBytesTransmitted;
		}
		public long getImagingFramesPerSecond() {
			return imagingFramesPerSecond;
		}
		public void setImagingFramesPerSecond(long imagingFramesPerSecond) {
			this.imagingFramesPerSecond = imagingFramesPerSecond;
		}
		public long getImagingBytesReceived() {
			return imagingBytesReceived;
		}
		public void setImagingBytesReceived(long imagingBytesReceived) {
			this.imagingBytesReceived = imagingBytesReceived;
		}
		public long getImagingBytesTransmitted() {
			return imagingBytesTransmitted;
		}
		public void setImagingBytesTransmitted(long imagingBytesTransmitted) {
			this.imagingBytesTransmitted = imagingBytesTransmitted;
		}
		/**
		 * Returns null when no encoder type has been set.
		 */
		public String getImagingEncoderType() {
			return imagingEncoderType;
		}
		public void setImagingEncoderType(String imagingEncoderType) {
			this.imagingEncoderType = imagingEncoderType;
		}
		public long getAudioBytesReceived() {
			return audioBytesReceived;
		}
		public void setAudioBytesReceived(long audioBytesReceived) {
			this.audioBytesReceived = audioBytesReceived;
		}
		public long getAudioBytesTransmitted() {
			return audioBytesTransmitted;
		}
		public void setAudioBytesTransmitted(long audioBytesTransmitted) {
			this.audioBytesTransmitted = audioBytesTransmitted;
		}
		public long getCdrBytesReceived() {
			return cdrBytesReceived;
		}
		public void setCdrBytesReceived(long cdrBytesReceived) {
			this.cdrBytesReceived = cdrBytesReceived;
		}
		public long getCdrBytesTransmitted() {
			return cdrBytesTransmitted;
		}
		public void setCdrBytesTransmitted(long cdrBytesTransmitted) {
			this.cdrBytesTransmitted = cdrBytesTransmitted;
		}
	
	}
	
	/**
	 * Every field here is a primitive long, so each unset statistic reads as 0. The prefixes
	 * general, network, usb, audio and imaging only group names: no method links or aggregates
	 * fields across groups. Running totals since session start and rates over a sampling period
	 * are both stored as plain numbers, and the class keeps no timestamp, so it cannot tell how
	 * old a sample is.
	 */
	@Schema(description = "Information related to PCoIP Performance Data.")
	public static class PcoipPerformanceData{
		
		/**
		 * Measured in seconds, so a session open for 2 minutes 5 seconds is stored as 125.
		 * Dividing generalBytesSent by this gives an average rate in bytes per second. That
		 * division must guard against 0, which is what an unset field holds.
		 */
		@Schema(description = "Total number of seconds that the PCoIP session has been open.", example = "1652079610000")
		private long generalDurationSeconds;
		@Schema(description = "Total number of bytes of PCoIP data that have been received since the PCoIP session started.", example = "3872079619320")
		private long generalBytesReceived;
		@Schema(description = "Total number of bytes of PCoIP data that have been transmitted since the PCoIP session started.", example = "1652079610000")
		private long generalBytesSent;
		/**
		 * Packet counts are not byte counts. Because packet sizes vary, bytes divided by packets
		 * gives only an average size; for example, 1500000 bytes over 1000 packets is 1500 bytes
		 * per packet.
		 */
		@Schema(description = "Total number of packets that have been received successfully since the PCoIP session started. Not all packets are the same size.\t", example = "1652079610000")
		private long generalPacketsReceived;
		@Schema(description = "Total number of packets that have been sent since the PCoIP session started. Not all packets are the same size.", example = "1652079610000")
		private long generalPacketsSent;
		/**
		 * Lost packets are counted apart from the packets received successfully, and this class
		 * stores no loss ratio. A caller can compute one; for example, 10 lost with 990 received
		 * is 10 of 1000, or 1 percent.
		 */
		@Schema(description = "Total number of received packets that have been lost since the PCoIP session started.", example = "1652079610000")
		private long generalRxPacketsLost;
		@Schema(description = "Total number of transmitted packets that have been lost since the PCoIP session started.", example = "1652079610000")
		private long generalTxPacketsLost;
		/**
		 * Milliseconds, matching the Blast round trip field, but stored in a separate holder. No
		 * method copies or compares the two.
		 */
		@Schema(description = "Round trip latency in milliseconds between the PCoIP server and the PCoIP client.", example = "1652079610000")
		private long networkRoundTripLatency;
		@Schema(description = "Overall bandwidth for incoming PCoIP packets averaged over the sampling period, in kilobits per second.", example = "1652079610000")
		private long networkRxBandwidth;
		@Schema(description = "Peak bandwidth in kilobits per second for incoming PCoIP packets over a one-second sampling period.", example = "1652079610000")
		private long networkRxBandwidthPeak;
		/**
		 * A percentage held as a whole long, so 2.5 percent cannot be stored exactly. It is set on
		 * its own and is not derived here from the running totals above.
		 */
		@Schema(description = "Percentage of incoming packets lost during a sampling period.", example = "1652079610000")
		private long networkRxPacketLoss;
		@Schema(description = "Overall bandwidth for outgoing PCoIP packets averaged over the sampling period, in kilobits per second.", example = "1652079610000")
		private long networkTxBandwidth;
		/**
		 * Uses the same kilobit-per-second unit as networkTxBandwidth, so the two can be compared
		 * directly. Nothing here keeps the used bandwidth below either limit.
		 */
		@Schema(description = "Estimated available network bandwidth in kilobits per second. This statistic is updated once per second.", example = "1652079610000")
		private long networkTxBandwidthActiveLimit;
		/**
		 * Nothing here computes the minimum that the description lists. The setter stores whatever
		 * it is given, so the value must already be that minimum when set.
		 */
		@Schema(description = "Transmission bandwidth limit in kilobits per second for outgoing packets. The limit is the minimum of the following values." + 
				"\n* GPO bandwidth limit for the PCoIP client.\n" + 
				"* GPO bandwidth limit for the PCoIP server.\n" + 
				"* Bandwidth limit for the local network connection.\n" + 
				"* Negotiated bandwidth limit for the Zero Client firmware based on encryption limits.", example = "3872079619320")
		private long networkTxBandwidthLimit;
		@Schema(description = "Percentage of transmitted packets lost during a sampling period.", example = "1652079610000")
		private long networkTxPacketLoss;
		/**
		 * The USB, audio and imaging groups share one shape: byte totals plus kilobit-per-second
		 * rates. Totals and rates use different units and are not converted here.
		 */
		@Schema(description = "Total number of bytes of USB data that have been received since the PCoIP session started.", example = "1652079610000")
		private long usbBytesReceived;
		@Schema(description = "Total number of bytes of USB data that have been sent since the PCoIP session started.", example = "1652079610000")
		private long usbBytesSent;
		@Schema(description = "Bandwidth for incoming USB packets averaged over the sampling period, in kilobits per second.", example = "1652079610000")
		private long usbRxBandwidth;
		@Schema(description = "Bandwidth for outgoing USB packets averaged over the sampling period, in kilobits per second.", example = "1652079610000")
		private long usbTxBandwidth;
		@Schema(description = "Total number of bytes of audio data that have been received since the PCoIP session started.", example = "1652079610000")
		private long audioBytesReceived;
		@Schema(description = "Total number of bytes of audio data that have been sent since the PCoIP session started.", example = "1652079610000")
		private long audioBytesSent;
		@Schema(description = "Bandwidth for incoming audio packets averaged over the sampling period, in kilobits per second.", example = "1652079610000")
		private long audioRxBandwidth;
		@Schema(description = "Bandwidth for outgoing audio packets averaged over the sampling period, in kilobits per second.", example = "1652079610000")
		private long audioTxBandwidth;
		/**
		 * Stored separately from audioTxBandwidth, and no check keeps the measured rate at or
		 * under this limit.
		 */
		@Schema(description = "Transmission bandwidth limit in kilobits per second for outgoing audio packets. The limit is defined by a GPO setting.", example = "1652079610000")
		private long audioTxBandwidthLimit;
		@Schema(description = "Total number of bytes of audio data that have been received since the PCoIP session started.\t", example = "1652079610000")
		private long imagingBytesReceived;
		@Schema(description = "Total number of bytes of audio data that have been sent since the PCoIP session started.", example = "3872079619320")
		private long imagingBytesSent;
		@Schema(description = "Bandwidth for incoming audio packets averaged over the sampling period, in kilobits per second.", example = "1652079610000")
		private long imagingRxBandwidth;
		@Schema(description = "Bandwidth for outgoing audio packets averaged over the sampling period, in kilobits per second.", example = "1652079610000")
		private long imagingTxBandwidth;
		/**
		 * Counted over a one-second window, so it is already a per-second figure and needs no
		 * division by generalDurationSeconds.
		 */
		@Schema(description = "Number of imaging frames that were encoded over a one-second sampling period..", example = "1652079610000")
		private long imagingEncodedFrames;
		/**
		 * The 0 to 100 scale is not enforced, and the setter stores any long. An unset field reads
		 * as 0, which is the bottom of that scale.
		 */
		@Schema(description = "Lowest encoded quality value on a scale from 0 to 100. This statistic is updated once per second. This counter does not correspond to the GPO setting for minimum quality.", example = "1652079610000")
		private long imagingActiveMinimumQuality;
		@Schema(description = "Estimated processing capability of the imaging decoder in kilobits per second. This statistic is updated once per second.", example = "1652079610000")
		private long imagingDecoderCapability;
		/**
		 * Whole megapixels in a long, so 2.4 megapixels must be rounded before it is set.
		 */
		@Schema(description = "Number of megapixel that were rendered over a one-second sampling period.", example = "1652079610000")
		private long imagingMegapixel;	
		@Schema(description = "Number of frames that were processed in SVGA devtap over one-second sampling.", example = "1652079610000")
		private long imagingSvgaDevTapFrames;
		@Schema(description = "Number of negative acknowledgements for incoming packets.", example = "1652079610000")
		private long imagingNegativeAcknowledgements;
		@Schema(description = "The number of times Apex2800 offloading is utilized over a one-second sampling period.", example = "1652079610000")
		private long imagingApex2800Offload;
		
		
		/**
		 * Each accessor below reads or writes exactly one field. Renaming a field means renaming
		 * its pair as well, or bean-based tools will expose a different property name.
		 */
		public long getGeneralDurationSeconds() {
			return generalDurationSeconds;
		}
		public void setGeneralDurationSeconds(long generalDurationSeconds) {
			this.generalDurationSeconds = generalDurationSeconds;
		}
		public long getGeneralBytesReceived() {
			return generalBytesReceived;
		}
		public void setGeneralBytesReceived(long generalBytesReceived) {
			this.generalBytesReceived = generalBytesReceived;
		}
		public long getGeneralBytesSent() {
			return generalBytesSent;
		}
		public void setGeneralBytesSent(long generalBytesSent) {
			this.generalBytesSent = generalBytesSent;
		}
		public long getGeneralPacketsReceived() {
			return generalPacketsReceived;
		}
		public void setGeneralPacketsReceived(long generalPacketsReceived) {
			this.generalPacketsReceived = generalPacketsReceived;
		}
		public long getGeneralPacketsSent() {
			return generalPacketsSent;
		}
		public void setGeneralPacketsSent(long generalPacketsSent) {
			this.generalPacketsSent = generalPacketsSent;
		}
		public long getGeneralRxPacketsLost() {
			return generalRxPacketsLost;
		}
		public void setGeneralRxPacketsLost(long generalRxPacketsLost) {
			this.generalRxPacketsLost = generalRxPacketsLost;
		}
		public long getGeneralTxPacketsLost() {
			return generalTxPacketsLost;
		}
		public void setGeneralTxPacketsLost(long generalTxPacketsLost) {
			this.generalTxPacketsLost = generalTxPacketsLost;
		}
		public long getNetworkRoundTripLatency() {
			return networkRoundTripLatency;
		}
		public void setNetworkRoundTripLatency(long networkRoundTripLatency) {
			this.networkRoundTripLatency = networkRoundTripLatency;
		}
		public long getNetworkRxBandwidth() {
			return networkRxBandwidth;
		}
		public void setNetworkRxBandwidth(long networkRxBandwidth) {
			this.networkRxBandwidth = networkRxBandwidth;
		}
		public long getNetworkRxBandwidthPeak() {
			return networkRxBandwidthPeak;
		}
		public void setNetworkRxBandwidthPeak(long networkRxBandwidthPeak) {
			this.networkRxBandwidthPeak = networkRxBandwidthPeak;
		}
		public long getNetworkRxPacketLoss() {
			return networkRxPacketLoss;
		}
		public void setNetworkRxPacketLoss(long networkRxPacketLoss) {
			this.networkRxPacketLoss = networkRxPacketLoss;
		}
		public long getNetworkTxBandwidth() {
			return networkTxBandwidth;
		}
		public void setNetworkTxBandwidth(long networkTxBandwidth) {
			this.networkTxBandwidth = networkTxBandwidth;
		}
		public long getNetworkTxBandwidthActiveLimit() {
			return networkTxBandwidthActiveLimit;
		}
		public void setNetworkTxBandwidthActiveLimit(long networkTxBandwidthActiveLimit) {
			this.networkTxBandwidthActiveLimit = networkTxBandwidthActiveLimit;
		}
		public long getNetworkTxBandwidthLimit() {
			return networkTxBandwidthLimit;
		}
		public void setNetworkTxBandwidthLimit(long networkTxBandwidthLimit) {
			this.networkTxBandwidthLimit = networkTxBandwidthLimit;
		}
		public long getNetworkTxPacketLoss() {
			return networkTxPacketLoss;
		}
		public void setNetworkTxPacketLoss(long networkTxPacketLoss) {
			this.networkTxPacketLoss = networkTxPacketLoss;
		}
		public long getUsbBytesReceived() {
			return usbBytesReceived;
		}
		public void setUsbBytesReceived(long usbBytesReceived) {
			this.usbBytesReceived = usbBytesReceived;
		}
		public long getUsbBytesSent() {
			return usbBytesSent;
		}
		public void setUsbBytesSent(long usbBytesSent) {
			this.usbBytesSent = usbBytesSent;
		}
		public long getUsbRxBandwidth() {
			return usbRxBandwidth;
		}
		public void setUsbRxBandwidth(long usbRxBandwidth) {
			this.usbRxBandwidth = usbRxBandwidth;
		}
		public long getUsbTxBandwidth() {
			return usbTxBandwidth;
		}
		public void setUsbTxBandwidth(long usbTxBandwidth) {
			this.usbTxBandwidth = usbTxBandwidth;
		}
		/**
		 * These audio accessors share names with those in the Blast holder but belong to a
		 * different class, so values set in one holder never appear in the other.
		 */
		public long getAudioBytesReceived() {
			return audioBytesReceived;
		}
		public void setAudioBytesReceived(long audioBytesReceived) {
			this.audioBytesReceived = audioBytesReceived;
		}
		public long getAudioBytesSent() {
			return audioBytesSent;
		}
		public void setAudioBytesSent(long audioBytesSent) {
			this.audioBytesSent = audioBytesSent;
		}
		public long getAudioRxBandwidth() {
			return audioRxBandwidth;
		}
		public void setAudioRxBandwidth(long audioRxBandwidth) {
			this.audioRxBandwidth = audioRxBandwidth;
		}
		public long getAudioTxBandwidth() {
			return audioTxBandwidth;
		}
		public void setAudioTxBandwidth(long audioTxBandwidth) {
			this.audioTxBandwidth = audioTxBandwidth;
		}
		public long getAudioTxBandwidthLimit() {
			return audioTxBandwidthLimit;
		}
		public void setAudioTxBandwidthLimit(long audioTxBandwidthLimit) {
			this.audioTxBandwidthLimit = audioTxBandwidthLimit;
		}
		public long getImagingBytesReceived() {
			return imagingBytesReceived;
		}
		public void setImagingBytesReceived(long imagingBytesReceived) {
			this.imagingBytesReceived = imagingBytesReceived;
		}
		public long getImagingBytesSent() {
			return imagingBytesSent;
		}
		public void setImagingBytesSent(long imagingBytesSent) {
			this.imagingBytesSent = imagingBytesSent;
		}
		public long getImagingRxBandwidth() {
			return imagingRxBandwidth;
		}
		public void setImagingRxBandwidth(long imagingRxBandwidth) {
			this.imagingRxBandwidth = imagingRxBandwidth;
		}
		public long getImagingTxBandwidth() {
			return imagingTxBandwidth;
		}
		public void setImagingTxBandwidth(long imagingTxBandwidth) {
			this.imagingTxBandwidth = imagingTxBandwidth;
		}
		public long getImagingEncodedFrames() {
			return imagingEncodedFrames;
		}
		public void setImagingEncodedFrames(long imagingEncodedFrames) {
			this.imagingEncodedFrames = imagingEncodedFrames;
		}
		public long getImagingActiveMinimumQuality() {
			return imagingActiveMinimumQuality;
		}
		public void setImagingActiveMinimumQuality(long imagingActiveMinimumQuality) {
			this.imagingActiveMinimumQuality = imagingActiveMinimumQuality;
		}
		public long getImagingDecoderCapability() {
			return imagingDecoderCapability;
		}
		public void setImagingDecoderCapability(long imagingDecoderCapability) {
			this.imagingDecoderCapability = imagingDecoderCapability;
		}
		public long getImagingMegapixel() {
			return imagingMegapixel;
		}
		public void setImagingMegapixel(long imagingMegapixel) {
			this.imagingMegapixel = imagingMegapixel;
		}
		public long getImagingSvgaDevTapFrames() {
			return imagingSvgaDevTapFrames;
		}
		public void setImagingSvgaDevTapFrames(long imagingSvgaDevTapFrames) {
			this.imagingSvgaDevTapFrames = imagingSvgaDevTapFrames;
		}
		public long getImagingNegativeAcknowledgements() {
			return imagingNegativeAcknowledgements;
		}
		public void setImagingNegativeAcknowledgements(long imagingNegativeAcknowledgements) {
			this.imagingNegativeAcknowledgements = imagingNegativeAcknowledgements;
		}
		public long getImagingApex2800Offload() {
			return imagingApex2800Offload;
		}
		/**
		 * Last PCoIP accessor pair. A new PCoIP statistic follows the same field, annotation,
		 * getter and setter pattern.
		 */
		public void setImagingApex2800Offload(long imagingApex2800Offload) {
			this.imagingApex2800Offload = imagingApex2800Offload;
		}
		
	
	}
}
