/*
 * Reports whether an application, identified by its executable path, is installed on every RDS
 * server or machine of a farm or desktop pool. It also lists the servers or machines that lack the
 * application.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema(description = "Information about the application installed on RDS server/machine of a farm/desktop pool based on a given application execution path.")
public class InstalledApplicationValidationInfo {

    @Schema(description = "Application executable path.", example = "C:\\ProgramData\\Microsoft\\Windows\\Start Menu\\Programs\\Accessibility\\Speech Recognition.lnk")
    private String applicationExePath;

    /**
     * Per the schema, this is filled only when status is NOT_INSTALLED and left unset for SUCCESS;
     * for example, it holds two ids when two machines lack the application. The setters do not tie
     * the two fields together.
     */
    @Schema(description = "Machine/RDS server ids on which this application has not been installed on. This will be populated only when application is not installed on one or more RDS servers/machines.", example = "[\"c617fd51-e118-4cae-970c-54a7144aaadc\", \"bbd1b4a2-d9ad-4ff0-aa4f-5626acdf590c\"]")
    private List<String> machineOrRdsServerIds;

    /**
     * Takes one of the two ApplicationInstallationStatus constants declared in InventoryEnums.
     */
    @Schema(description = "Status of application installation on all RDS servers/machines.", example = "SUCCESS")
    private InventoryEnums.ApplicationInstallationStatus status;

    public String getApplicationExePath() {
        return applicationExePath;
    }

    public void setApplicationExePath(String applicationExePath) {
        this.applicationExePath = applicationExePath;
    }

    public List<String> getMachineOrRdsServerIds() {
        return machineOrRdsServerIds;
    }

    public void setMachineOrRdsServerIds(List<String> machineOrRdsServerIds) {
        this.machineOrRdsServerIds = machineOrRdsServerIds;
    }

    public InventoryEnums.ApplicationInstallationStatus getStatus() {
        return status;
    }

    public void setStatus(InventoryEnums.ApplicationInstallationStatus status) {
        this.status = status;
    }
}
