/*
 * Extends the V4 monitor model with host and datastore lists whose elements carry ids, and hides
 * the older datastores list from JSON. datastoresV2 and hostsV4 are the lists exposed through
 * accessors declared here. The inherited datastores accessors are overridden to use a field local
 * to this class.
 */
package com.solbevo.vdi.rest.monitor.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema(description = "Monitoring information related to a Virtual Center")
public class VirtualCenterMonitorInfoV5 extends VirtualCenterMonitorInfoV4 {

	@JsonIgnore
	@Schema(description = "Information about the datastores of the Virtual Center.")
	private List<VirtualCenterMonitorInfo.VCMonitorDatastore> datastores;

	@Schema(description = "Information about the datastores of the Virtual Center.")
	private List<VCMonitorDatastoreV2> datastoresV2;

	@JsonIgnore
	@Schema(description = "Information about the ESX hosts added in the Virtual Center.")
	private List<VirtualCenterMonitorInfoV4.VCMonitorHostV3> hostsV3;

	/**
	 * Each element is a VCMonitorHostV4, so every host entry carries an id alongside the inherited
	 * V3 fields.
	 */
	@Schema(description = "Information about the ESX hosts added in the Virtual Center.")
	private List<VCMonitorHostV4> hostsV4;

	public List<VCMonitorHostV4> getHostsV4() {
		return hostsV4;
	}

	public void setHostsV4(List<VCMonitorHostV4> hostsV4) {
		this.hostsV4 = hostsV4;
	}

	public List<VCMonitorDatastoreV2> getDatastoresV2() {
		return datastoresV2;
	}

	public void setDatastoresV2(List<VCMonitorDatastoreV2> datastoresV2) {
		this.datastoresV2 = datastoresV2;
	}

	/**
	 * Overriding both accessors makes datastores read and write the field declared in this class
	 * rather than any storage an ancestor keeps.
	 */
	@Override
	public List<VirtualCenterMonitorInfo.VCMonitorDatastore> getDatastores() {
		return datastores;
	}

	@Override
	public void setDatastores(List<VirtualCenterMonitorInfo.VCMonitorDatastore> datastores) {
		this.datastores = datastores;
	}

	/**
	 * Adds only an id to the V3 host record; every other host field comes from the parent class.
	 */
	@Schema(description = "Information about the host connected to a Virtual Center.")
	public static class VCMonitorHostV4 extends VirtualCenterMonitorInfoV4.VCMonitorHostV3 {
		@Schema(description = "ESX Host or cluster id in the vcenter", example = "d0325b13-2bf1-4fa4-b027-e780004f2d1e")
		private String id;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}
	}

	/**
	 * Adds the datastore id and the owning host or cluster id to the base datastore record.
	 * Status, type, sizes and details are inherited unchanged.
	 */
	@Schema(description = "Information about the datastore of the host(s) connected to the given Virtual Center.")
	public static class VCMonitorDatastoreV2 extends VirtualCenterMonitorInfo.VCMonitorDatastore {
		@Schema(description = "Datastore id.", example="datastore-1234")
		private String id;

		@Schema(description = "host or cluster id for the datastore.", example="domain-c123")
		private String hostOrClusterId;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getHostOrClusterId() {
			return hostOrClusterId;
		}

		public void setHostOrClusterId(String hostOrClusterId) {
			this.hostOrClusterId = hostOrClusterId;
		}
	}
}
