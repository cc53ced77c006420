/*
 * Extends the V3 model again, swapping in newer subtypes: connectionServersV3 entries carry V2
 * certificate data, details gains an instance UUID plus desktop and machine counts, and hostsV3
 * entries add a per-host machine count. Each replaced property has a field declared in this class,
 * and the overridden getters read only these local fields, so values must be set on the V4
 * instance through the matching setters here. The inherited connectionServers list is marked
 * JsonIgnore and stays reachable only from Java.
 */
package com.solbevo.vdi.rest.monitor.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema(description = "Monitoring information related to a Virtual Center")
public class VirtualCenterMonitorInfoV4 extends VirtualCenterMonitorInfoV3 {

	@Schema(description = "Information about the Virtual Center connections from each of the connection servers.")
    private List<VCMonitorConnectionServerV3> connectionServersV3;
	
	@JsonIgnore
	@Schema(description = "Information about the Virtual Center connections from each of the connection servers.")
    private List<VCMonitorConnectionServerV2> connectionServers;
	
	@Schema(description = "Details about the Virtual Center.")
    private VCMonitorDetailsV2 details;
	
	@JsonIgnore
    @Schema(description = "Information about the ESX hosts added in the Virtual Center.")
	private List<VCMonitorHostV2> hostsV2;
	
	@Schema(description = "Information about the ESX hosts added in the Virtual Center.")
	private List<VCMonitorHostV3> hostsV3;
	
    public List<VCMonitorHostV3> getHostsV3() {
		return hostsV3;
	}

	public void setHostsV3(List<VCMonitorHostV3> hostsV3) {
		this.hostsV3 = hostsV3;
	}

	/**
	 * Covariant override: callers get VCMonitorDetailsV2 directly, read from this class's own
	 * field and not from the parent's.
	 */
	@Override
	public VCMonitorDetailsV2 getDetails() {
		return details;
	}

	/**
	 * Overloads rather than overrides the inherited setDetails(VCMonitorDetails); a call through
	 * the parent signature stores into the parent's field, which getDetails above does not read.
	 */
	public void setDetails(VCMonitorDetailsV2 details) {
		this.details = details;
	}
	
	@Schema(description = "Information about connection to Virtual Center from Connection Server.")
	public static class VCMonitorConnectionServerV3 extends VCMonitorConnectionServerV2 {
		@Schema(description = "The certificate data.")
		private CertificateMonitorInfoV2 certificate;

		/**
		 * Same pattern as details: a covariant getter over this class's own field, fed only by the
		 * setter below that takes CertificateMonitorInfoV2.
		 */
		@Override
		public CertificateMonitorInfoV2 getCertificate() {
			return certificate;
		}

		public void setCertificate(CertificateMonitorInfoV2 certificate) {
			this.certificate = certificate;
		}

	}

	/**
	 * Overridden with its setter so the inherited connectionServers list lives in this class's
	 * JsonIgnore field; it remains usable in Java but is left out of JSON.
	 */
	@Override
	public List<VCMonitorConnectionServerV2> getConnectionServers() {
		return connectionServers;
	}

	@Override
	public void setConnectionServers(List<VCMonitorConnectionServerV2> connectionServers) {
		this.connectionServers = connectionServers;
	}

	public List<VCMonitorConnectionServerV3> getConnectionServersV3() {
		return connectionServersV3;
	}

	public void setConnectionServersV3(List<VCMonitorConnectionServerV3> connectionServersV3) {
		this.connectionServersV3 = connectionServersV3;
	}
	
	@Schema(description = "Details about the Virtual Center.")
    public static class VCMonitorDetailsV2 extends VirtualCenterMonitorInfo.VCMonitorDetails {
		
		
		@Schema(description = "Virtual center instanceUuid.", example = "3")
		private String  instanceUuid;
		
		/**
		 * numDesktops and numMachines are primitive ints, so both read 0 when not set.
		 */
		@Schema(description = "Number of Desktops managed by the virtual center.", example = "3")
		private int numDesktops;
		
		@Schema(description = "Number of Machines managed by the virtual center.")
		private int numMachines;

		public String getInstanceUuid() {
			return instanceUuid;
		}

		public void setInstanceUuid(String instanceUuid) {
			this.instanceUuid = instanceUuid;
		}

		public int getNumDesktops() {
			return numDesktops;
		}

		public void setNumDesktops(int numDesktops) {
			this.numDesktops = numDesktops;
		}

		public int getNumMachines() {
			return numMachines;
		}

		public void setNumMachines(int numMachines) {
			this.numMachines = numMachines;
		}

	}
	
	@Schema(description = "Information about the host connected to a Virtual Center.")
	public static class VCMonitorHostV3 extends VCMonitorHostV2{
		/**
		 * A per-host count, separate from the Virtual Center-wide numMachines in
		 * VCMonitorDetailsV2; it reads 0 when not set.
		 */
		@Schema(description = "Number of machines provisioned on the host. ", example = "1")
		private int numMachines;

		public int getNumMachines() {
			return numMachines;
		}

		public void setNumMachines(int numMachines) {
			this.numMachines = numMachines;

		}
	}
}
