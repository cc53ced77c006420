/*
 * Holds the request body for upgrading a connection server on a target machine: the installer
 * package id, the target host name and the domain, user name and password of the account that runs
 * the remote job. Jackson fills the fields through the setters and Bean Validation checks that
 * each is present and not blank.
 */
package com.vmware.vdi.rest.config.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotEmpty;

@Schema(description = "Information required to upgrade an connection Server")
public class ConnectionServerUpgradeSpec {

    @Schema(description = "Id of registered server installer package.", required = true, example = "a3768752-77c6-45d0-8e20-908227bce79f")
    @NotBlank(message = "attr.config.server_installer_package_id.blank")
    private String serverInstallerPackageId;

    @Schema(description = "FQDN of target machine where server to be upgraded.", required = true, example = "server.example.com")
    @NotBlank(message = "attr.config.target_server_fqdn.blank")
    private String targetServerFQDN;

    @Schema(description = "Domain of the account used to execute remote job.", required = true, example = "AD-TEST-DOMAIN")
    @NotBlank(message = "attr.config.domain.blank")
    private String domain;

    @Schema(description = "User name of the account used to execute remote job.", required = true, example = "Administrator")
    @NotBlank(message = "attr.config.username.blank")
    private String userName;

    @Schema(description = "Password of the account used to execute remote job.", required = true, example = "<password>")
    @NotEmpty(message = "attr.config.password.empty")
    @JsonDeserialize(as = char[].class)
    private char[] password;

    public String getServerInstallerPackageId() {
        return serverInstallerPackageId;
    }

    public void setServerInstallerPackageId(String serverInstallerPackageId) {
        this.serverInstallerPackageId = serverInstallerPackageId;
    }

    public String getTargetServerFQDN() {
        return targetServerFQDN;
    }

    public void setTargetServerFQDN(String targetServerFQDN) {
        this.targetServerFQDN = targetServerFQDN;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Returns the stored array itself, so a caller that overwrites its characters after use clears
     * them in this object too.
     */
    public char[] getPassword() {
        return password;
    }

    public void setPassword(char[] password) {
        this.password = password;
    }
}
