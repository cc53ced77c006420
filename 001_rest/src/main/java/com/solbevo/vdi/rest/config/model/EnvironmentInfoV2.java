/*
 * Second version of the environment settings model. It inherits every field of EnvironmentInfo and
 * adds the deployment type and the local Connection Server version and build. The new fields are
 * plain properties with no checks.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information related to Environment Settings.")
public class EnvironmentInfoV2 extends EnvironmentInfo {

    /**
     * Holds the enum constant. EnvironmentEnums.DeploymentType.getValueOf turns a key such as
     * DELLEMC into it.
     */
    @Schema(description = "Indicates different environments that Horizon can be deployed into.")
    private EnvironmentEnums.DeploymentType deploymentType;

    /**
     * Kept as text and not parsed, so values are never compared or checked against a version
     * format here.
     */
    @Schema(description = "Local connection Server version number.", example = "8.1.0")
    private String localConnectionServerVersion;

    /**
     * Stored as a String even though the example is numeric, so leading zeros or non-digit builds
     * are kept as given.
     */
    @Schema(description = "Local connection Server build number.", example = "12345678")
    private String localConnectionServerBuild;

    public EnvironmentEnums.DeploymentType getDeploymentType() {
        return deploymentType;
    }

    public void setDeploymentType(EnvironmentEnums.DeploymentType deploymentType) {
        this.deploymentType = deploymentType;
    }

    public String getLocalConnectionServerVersion() {
        return localConnectionServerVersion;
    }

    public void setLocalConnectionServerVersion(String localConnectionServerVersion) {
        this.localConnectionServerVersion = localConnectionServerVersion;
    }

    public String getLocalConnectionServerBuild() {
        return localConnectionServerBuild;
    }

    public void setLocalConnectionServerBuild(String localConnectionServerBuild) {
        this.localConnectionServerBuild = localConnectionServerBuild;
    }
}
