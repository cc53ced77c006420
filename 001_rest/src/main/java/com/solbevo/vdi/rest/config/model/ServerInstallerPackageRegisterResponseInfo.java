/*
 * Wraps the single id returned after a server installer package is registered. The response is
 * therefore a JSON object with one named field rather than a bare string.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Response for server installer package register operation.")
public class ServerInstallerPackageRegisterResponseInfo {

    @Schema(description = "Id of the installer registered.", example = "d49e4ffa-2238-4bc7-a292-539b2ea96548")
    private String serverInstallerPackageId;

    public String getServerInstallerPackageId() {
        return serverInstallerPackageId;
    }

    public void setServerInstallerPackageId(String serverInstallerPackageId) {
        this.serverInstallerPackageId = serverInstallerPackageId;
    }
}
