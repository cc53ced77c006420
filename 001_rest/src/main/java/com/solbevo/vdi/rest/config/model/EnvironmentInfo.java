/*
 * Response model for environment settings: IP mode, FIPS flag, cluster name and GUID, local pod
 * name and time zone offset. Every field is a plain property with a getter and setter and no
 * checks. EnvironmentInfoV2 extends it with more fields.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information related to Environment Settings.")
public class EnvironmentInfo {

    /**
     * Null until it is set, because no default is assigned.
     */
    @Schema(description = "Indicates the IP mode of the environment.", example = "IPv4")
    private EnvironmentEnums.IPMode ipMode;

    /**
     * This is primitive, so it reads false when never set. The getter is named getFipsModeEnabled,
     * not isFipsModeEnabled.
     */
    @Schema(description = "Indicates if FIPS mode is enabled.", example = "false")
    private boolean fipsModeEnabled;

    @Schema(description = "The name of a group of Connection Servers sharing the same configuration.", example = "master-cluster")
    private String clusterName;

    @Schema(description = "The GUID of a group of Connection Servers sharing the same configuration.", example = "d0325b13-2bf1-4fa4-b027-e780004f2d1e")
    private String clusterGuid;

    /**
     * No constraint or default applies here, so the getter can return null.
     */
    @Schema(description = "The name of the current pod in the Multi-DataCenter Horizon Pod, the value will be null when PodFederation is not initialized.", example = "master-pod")
    private String localPodName;

    /**
     * With the example value, 19800 / 3600 = 5.5, which is five hours thirty minutes. As a
     * primitive it defaults to 0, which cannot be told apart from a real UTC offset.
     */
    @Schema(description = "Represents the clusters time zone offset from UTC in seconds.", example = "19800")
    private int timezoneOffset;

    public EnvironmentEnums.IPMode getIpMode() {
        return ipMode;
    }

    public void setIpMode(EnvironmentEnums.IPMode ipMode) {
        this.ipMode = ipMode;
    }

    public boolean getFipsModeEnabled() {
        return fipsModeEnabled;
    }

    public void setFipsModeEnabled(boolean fipsModeEnabled) {
        this.fipsModeEnabled = fipsModeEnabled;
    }

    public String getClusterName() {
        return clusterName;
    }

    public void setClusterName(String clusterName) {
        this.clusterName = clusterName;
    }

    public String getClusterGuid() {
        return clusterGuid;
    }

    public void setClusterGuid(String clusterGuid) {
        this.clusterGuid = clusterGuid;
    }

    public String getLocalPodName() {
        return localPodName;
    }

    public void setLocalPodName(String localPodName) {
        this.localPodName = localPodName;
    }

    public int getTimezoneOffset() {
        return timezoneOffset;
    }

    public void setTimezoneOffset(int timezoneOffset) {
        this.timezoneOffset = timezoneOffset;
    }
}
