/*
 * Extends the V2 model so that hosts are exposed through hostsV2, whose entries add CPU and memory
 * usage, while the inherited hosts property is hidden from JSON. The shadowing field and the
 * overridden host accessors keep V2's own hosts field untouched on a V3 instance.
 */
package com.solbevo.vdi.rest.monitor.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema(description = "Monitoring information related to a Virtual Center")
public class VirtualCenterMonitorInfoV3 extends VirtualCenterMonitorInfoV2 {

    /**
     * Shadows the parent's private hosts field; JsonIgnore here drops the hosts property from
     * JSON, and the overrides below route getHosts and setHosts to this field.
     */
    @JsonIgnore
    private List<VirtualCenterMonitorInfo.VCMonitorHost> hosts;

    @Schema(description = "Information about the ESX hosts added in the Virtual Center.")
	private List<VCMonitorHostV2> hostsV2;

    @Override
    public List<VirtualCenterMonitorInfo.VCMonitorHost> getHosts() {
        return hosts;
    }

    @Override
    public void setHosts(List<VirtualCenterMonitorInfo.VCMonitorHost> hosts) {
        this.hosts = hosts;
    }

    @Schema(description = "Information about the host connected to a Virtual Center.")
	public static class VCMonitorHostV2 extends VirtualCenterMonitorInfo.VCMonitorHost {

		/**
		 * Boxed Integer rather than int, so a usage figure that was never set stays null instead
		 * of reading 0.
		 */
		@Schema(description = "Aggregated CPU usage across all cores on the host, in MHz.", example = "1209")
		private Integer overallCpuUsageMhz;

		@Schema(description = "Physical memory usage on the host, in MBs.", example = "66569")
	    private Integer overallMemoryUsageMB;

		public Integer getOverallCpuUsageMhz() {
			return overallCpuUsageMhz;
		}

		public void setOverallCpuUsageMhz(Integer overallCpuUsageMhz) {
			this.overallCpuUsageMhz = overallCpuUsageMhz;
		}

		public Integer getOverallMemoryUsageMB() {
			return overallMemoryUsageMB;
		}

		public void setOverallMemoryUsageMB(Integer overallMemoryUsageMB) {
			this.overallMemoryUsageMB = overallMemoryUsageMB;
		}

	}
	
	public List<VCMonitorHostV2> getHostsV2() {
        return hostsV2;
    }

    public void setHostsV2(List<VCMonitorHostV2> hostsV2) {
        this.hostsV2 = hostsV2;
    }
}
