/*
 * Describes an ESXi host that can use storage accelerator by its name, host path and ESXi version,
 * each a plain string.
 */
package com.solbevo.vdi.rest.external.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information related to an ESXi host that can use storage accelerator.")
public class StorageAcceleratorHostInfo {

    @Schema(description = "Host name.", example = "esx1.example.com")
    private String name;

    @Schema(description = "Host path.", example = "/Datacenter/host/Cluster1/esx1.example.com")
    private String path;

    /**
     * Kept as text such as 8.0.2, so comparing versions needs parsing; sorting the strings as text
     * would put 10.0 before 8.0.
     */
    @Schema(description = "ESXi version of the host.", example = "8.0.2")
    private String version;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
