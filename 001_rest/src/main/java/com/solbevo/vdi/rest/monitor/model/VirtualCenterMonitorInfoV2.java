/*
 * Carries the monitoring snapshot of one Virtual Center as a plain bean that a JSON mapper fills
 * through its setters and reads through its getters, with Schema annotations describing each
 * property for the generated API docs. Identity, connection, host, datastore and detail data sit
 * side by side with no logic linking them. The host, datastore and detail types come from
 * VirtualCenterMonitorInfo, while connection entries use the nested subclass that adds an update
 * timestamp. Subclasses replace several of these properties by shadowing the fields and overriding
 * the accessors, so on those instances the fields here may stay unset.
 */
package com.solbevo.vdi.rest.monitor.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;

import java.util.List;

@Schema(description = "Monitoring information related to a Virtual Center")
public class VirtualCenterMonitorInfoV2 {

    /**
     * Both id and name carry NotBlank, so bean validation rejects null, empty or whitespace-only
     * values, but only when the object is validated; the setters themselves accept anything.
     */
    @Schema(description = "Unique ID of the Virtual Center.", example = "d0325b13-2bf1-4fa4-b027-e780004f2d1e")
    @NotBlank
    private String id;

    @Schema(description = "Virtual Center server name or IP address.", example = "vc1.example.com")
    @NotBlank
    private String name;

    @Schema(description = "Information about the Virtual Center connections from each of the connection servers.")
    private List<VCMonitorConnectionServerV2> connectionServers;

    /**
     * A primitive int, so a count that was never set reads as 0 rather than null and cannot be
     * told apart from a real zero.
     */
    @Schema(description = "Number of Desktop Pools And Farms managed by the virtual center")
    private int desktopPoolsAndFarmsCount;

    @Schema(description = "Information about the ESX hosts added in the Virtual Center.")
    private List<VirtualCenterMonitorInfo.VCMonitorHost> hosts;

    @Schema(description = "Information about the datastores of the Virtual Center.")
    private List<VirtualCenterMonitorInfo.VCMonitorDatastore> datastores;

    @Schema(description = "Details about the Virtual Center.")
    private VirtualCenterMonitorInfo.VCMonitorDetails details;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<VCMonitorConnectionServerV2> getConnectionServers() {
        return connectionServers;
    }

    public void setConnectionServers(List<VCMonitorConnectionServerV2> connectionServers) {
        this.connectionServers = connectionServers;
    }

    public List<VirtualCenterMonitorInfo.VCMonitorHost> getHosts() {
        return hosts;
    }

    public void setHosts(List<VirtualCenterMonitorInfo.VCMonitorHost> hosts) {
        this.hosts = hosts;
    }

    public List<VirtualCenterMonitorInfo.VCMonitorDatastore> getDatastores() {
        return datastores;
    }

    public void setDatastores(List<VirtualCenterMonitorInfo.VCMonitorDatastore> datastores) {
        this.datastores = datastores;
    }

    public VirtualCenterMonitorInfo.VCMonitorDetails getDetails() {
        return details;
    }

    public void setDetails(VirtualCenterMonitorInfo.VCMonitorDetails details) {
        this.details = details;
    }

	public int getDesktopPoolsAndFarmsCount() {
		return desktopPoolsAndFarmsCount;
	}

	public void setDesktopPoolsAndFarmsCount(int desktopPoolsAndFarmsCount) {
		this.desktopPoolsAndFarmsCount = desktopPoolsAndFarmsCount;
	}

	/**
	 * Adds only an update timestamp to the inherited connection entry; being a long, it reads 0
	 * when setLastUpdatedTimestamp was never called, rather than null.
	 */
	@Schema(description = "Information about connection to Virtual Center from Connection Server.")
    public static class VCMonitorConnectionServerV2 extends VirtualCenterMonitorInfo.VCMonitorConnectionServer {
		@Schema(description = "The timestamp in milliseconds when the last update was obtained. Measured as epoch time.", example = "1582029025748")
        private long lastUpdatedTimestamp;
        
      
        public long getLastUpdatedTimestamp() {
			return lastUpdatedTimestamp;
		}

		public void setLastUpdatedTimestamp(long lastUpdatedTimestamp) {
			this.lastUpdatedTimestamp = lastUpdatedTimestamp;
		}

    }

}
